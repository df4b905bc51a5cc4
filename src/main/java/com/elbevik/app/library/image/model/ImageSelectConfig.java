/*
 * Carries the image picker's settings: how many images and in which count mode, whether camera,
 * edit, clip, compress, drag and the original-size button are offered, the aspect ratio, the root
 * and compress directories, and the images already selected. Instances come only from
 * Builder.build, which creates a config with the private constructor's defaults and then copies
 * every builder field over them. The config exposes getters only, so its settings are fixed once
 * built, apart from the selected-image list, which is shared by reference.
 */
package com.elbevik.app.library.image.model;

import com.elbevik.app.library.image.constant.SelectCountMode;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageSelectConfig implements Serializable {
    /**
     * Upper limit on selected images; 9 unless the builder sets another value.
     */
    private int maxSelectount;
    /**
     * Holds the int from SelectCountMode.getValue(), not the enum itself.
     */
    private int mSelectCountMode;
    private boolean mIsShowCamera;
    private boolean isEnableEdit;
    private String imageRootDir;
    private boolean isEnableClip;
    private boolean enableCompress;
    private float aspectRatioX;
    private float aspectRatioY;
    private boolean isEnableDrag;
    private boolean showOriginalBtn;
    private String imageCompressDir;
    /**
     * The same list instance the builder held, not a copy.
     */
    private ArrayList<ImageItem> selectImageList;

    /**
     * Private, so Builder.build is the only way to get an instance; applyTo then overwrites every
     * one of these values, and imageRootDir and imageCompressDir, left null here, are always set
     * from the builder.
     */
    private ImageSelectConfig() {
        maxSelectount = 9;
        mSelectCountMode = SelectCountMode.MODE_SINGLE.getValue();
        mIsShowCamera = true;
        isEnableEdit = true;
        isEnableClip = false;
        enableCompress = false;
        aspectRatioX = 0;
        aspectRatioY = 0;
        isEnableDrag = false;
        showOriginalBtn = false;
        selectImageList = new ArrayList<>();
    }

    public int getMaxSelectount() {
        return maxSelectount;
    }

    public int getSelectCountMode() {
        return mSelectCountMode;
    }

    public boolean isShowCamera() {
        return mIsShowCamera;
    }

    public boolean isEnableEdit() {
        return isEnableEdit;
    }

    public String getImageRootDir() {
        return imageRootDir;
    }

    public String getImageCompressDir() {
        return imageCompressDir;
    }

    public boolean isEnableClip() {
        return isEnableClip;
    }

    public boolean isEnableCompress() {
        return enableCompress;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }

    public boolean isEnableDrag() {
        return isEnableDrag;
    }

    public boolean isShowOriginalBtn() {
        return showOriginalBtn;
    }

    /**
     * Returns the live list, so changes made through it show in this config and in any other
     * config built from the same builder.
     */
    public ArrayList<ImageItem> getSelectImageList() {
        return selectImageList;
    }

    /**
     * Gathers settings through chainable setters that each return this, then produces a config
     * with build(); fields not set keep the defaults from the constructor below.
     */
    public static class Builder {

        private int maxSelectCount;
        private int selectCountMode;
        private boolean showCamera;
        private boolean enableEdit;
        private String rootDir;
        private boolean enableClip;
        private boolean enableCompress;
        private float aspectRatioX;
        private float aspectRatioY;
        private boolean enableDrag;
        private boolean showOriginalBtn;
        private String compressDir;
        /**
         * Each builder starts with its own empty list.
         */
        private ArrayList<ImageItem> selectImageList = new ArrayList<>();

        public Builder() {
            maxSelectCount = 9;
            selectCountMode = SelectCountMode.MODE_SINGLE.getValue();
            showCamera = true;
            enableEdit = true;
            // Both directory defaults are relative strings ending in a slash; they are passed on
            // as given.
            rootDir = "medias/image/";
            enableClip = false;
            enableCompress = false;
            aspectRatioX = 0;
            aspectRatioY = 0;
            enableDrag = false;
            showOriginalBtn = false;
            compressDir = "medias/image/compress/";
        }

        /**
         * No range check: zero or negative counts are stored unchanged.
         */
        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        /**
         * Takes the raw int; the default comes from SelectCountMode.MODE_SINGLE.getValue().
         */
        public Builder setSelectCountMode(int selectCountMode) {
            this.selectCountMode = selectCountMode;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        public Builder setRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        public Builder setEnableClip(boolean enableClip) {
            this.enableClip = enableClip;
            return this;
        }

        public Builder setEnableCompress(boolean enableCompress) {
            this.enableCompress = enableCompress;
            return this;
        }

        public Builder setAspectRatioX(float aspectRatioX) {
            this.aspectRatioX = aspectRatioX;
            return this;
        }

        public Builder setAspectRatioY(float aspectRatioY) {
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        public Builder setEnableDrag(boolean enableDrag) {
            this.enableDrag = enableDrag;
            return this;
        }

        public Builder setShowOriginalBtn(boolean showOriginalBtn) {
            this.showOriginalBtn = showOriginalBtn;
            return this;
        }

        public Builder setCompressDir(String compressDir) {
            this.compressDir = compressDir;
            return this;
        }

        /**
         * Returns void, so unlike the other setters it cannot sit in a call chain and must be a
         * separate statement.
         */
        public void setSelectImageList(ArrayList<ImageItem> selectImageList) {
            this.selectImageList = selectImageList;
        }

        /**
         * Copies each builder field into the config; the list is assigned, not copied, so two
         * configs built from one builder share the same selected-image list.
         */
        private void applyTo(ImageSelectConfig config) {
            config.maxSelectount = this.maxSelectCount;
            config.mSelectCountMode = this.selectCountMode;
            config.mIsShowCamera = this.showCamera;
            config.isEnableEdit = this.enableEdit;
            config.imageRootDir = this.rootDir;
            config.isEnableClip = this.enableClip;
            config.enableCompress = this.enableCompress;
            config.aspectRatioX = this.aspectRatioX;
            config.aspectRatioY = this.aspectRatioY;
            config.isEnableDrag = this.enableDrag;
            config.showOriginalBtn = this.showOriginalBtn;
            config.imageCompressDir = this.compressDir;
            config.selectImageList = this.selectImageList;
        }

        /**
         * Each call creates a new config, so a builder can be changed and built again without
         * altering configs built earlier.
         */
        public ImageSelectConfig build() {
            ImageSelectConfig config = new ImageSelectConfig();
            applyTo(config);
            return config;
        }
    }
}
