package com.elbevik.app.library.support.widget.tag;

import java.util.List;

/**
 * An adapter of tags for a FlowTagLayout.
 */
public interface FlowTagAdapter<T> {

    /**
     * Replaces the tags shown with the given items.
     */
    void setItems(List<T> items);
}
