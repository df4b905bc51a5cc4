/*
 * Adapts ImageItem to the grid adapter library's section entries. It adds a checked flag that
 * header entries get from their constructor or setChecked.
 */
package com.elbevik.app.library.image.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One entry of the grouped image grid: either a date header (with its select-all check state) or
 * an image (t), the camera tile being an image whose ImageItem reports isShowCamera().
 */
public class ImageGridItem extends SectionEntity<ImageItem> {

    private boolean checked;

    public ImageGridItem(ImageItem item) {
        super(item);
    }

    public ImageGridItem(boolean isHeader, String header, boolean checked) {
        super(isHeader, header);
        this.checked = checked;
    }

    /**
     * header is the SectionEntity field filled by the header constructor.
     */
    public String getHeader() {
        return header;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
