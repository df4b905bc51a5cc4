/*
 * Immutable value for one chunk of a file split for upload; every value is fixed at construction
 * and read back through getters.
 */
package com.elbevik.app.library.network.model;

/**
 * One part of a file cut for a multi-part upload: its number, name, and the byte range it covers.
 */
public class FilePart {
    private final int partId;
    private final String partFile;
    private final int startPosition;
    private final int length;
    private final int endPosition;

    /**
     * Values are stored as given, with no check that endPosition agrees with startPosition plus
     * length, so the caller must pass a consistent range.
     */
    public FilePart(int partId, String partFile, int startPosition, int length, int endPosition) {
        this.partId = partId;
        this.partFile = partFile;
        this.startPosition = startPosition;
        this.length = length;
        this.endPosition = endPosition;
    }

    public int getPartId() {
        return partId;
    }

    public String getPartFile() {
        return partFile;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getLength() {
        return length;
    }
}
