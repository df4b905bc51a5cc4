/*
 * Holds one image folder: its display name, path, cover image, image list and a selected flag, and
 * is Serializable so a folder can be passed whole, images included. Equality depends only on the
 * path, so two folders with the same path compare equal even if their names or images differ.
 */
package com.elbevik.app.library.image.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {

    private String name;
    private String path;
    /**
     * Starts as an empty ImageItem, so getCover returns a non-null item unless setCover is given
     * null.
     */
    private ImageItem cover = new ImageItem();
    private ArrayList<ImageItem> images;
    private boolean isSelected;

    @Override
    public boolean equals(Object o) {
        try {
            // A non-ImageFolder argument throws ClassCastException on this cast, which is caught
            // and logged; the method then falls back to Object's identity comparison.
            ImageFolder other = (ImageFolder) o;
            // TextUtils.equals treats two null paths as equal.
            return TextUtils.equals(other.path, path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageItem getCover() {
        return cover;
    }

    public void setCover(ImageItem cover) {
        this.cover = cover;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    
}
