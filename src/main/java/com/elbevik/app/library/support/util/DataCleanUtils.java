/*
 * Empties or measures several folders given as path strings, leaving the recursive work to
 * FileUtils. Each path is handled on its own, and no work is shared between the two methods.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;

import java.io.File;

/**
 * Measures and empties the app's cache folders.
 */
public class DataCleanUtils {

    /**
     * Deletes everything inside each folder; the folders themselves stay.
     */
    public static void cleanDirectories(Context context, String... dirs) {
        for (String dir : dirs) {
            File[] children = new File(dir).listFiles();
            // listFiles gives null when the path is missing or is not a folder, so that path is
            // skipped instead of failing the whole call.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    FileUtils.deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
    }

    /**
     * The total size in bytes of all files under the folders.
     */
    public static long getDirectoriesSize(Context context, String... dirs) {
        long size = 0;
        for (String dir : dirs) {
            // getFolderSize returns 0 for a missing path, so an absent folder adds nothing to the
            // total.
            size += FileUtils.getFolderSize(new File(dir));
        }
        return size;
    }
}
