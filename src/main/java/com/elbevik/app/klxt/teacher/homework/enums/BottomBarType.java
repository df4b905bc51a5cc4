/*
 * Maps each bottom-bar entry to a drawable resource id, returned by getValue(), and a Chinese
 * label. Both static lookups scan values() in declaration order and use the first entry whose
 * getValue() equals the given id.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

import com.elbevik.app.klxt.teacher.homework.R;

public enum BottomBarType {

    XIAOXUE_PHOTO{//相机取图片
        @Override
        public int getValue() {
            return R.drawable.homework_botbar_photo;
        }

        @Override
        public String getName() {
            return "照片";
        }
    }, AUDIO{//录音
        @Override
        public int getValue() {
            return R.drawable.homework_botbar_video;
        }

        @Override
        public String getName() {
            return "音频";
        }
    }, XIAOXUE_VIDEO{//录像
        @Override
        public int getValue() {
            return R.drawable.homework_botbar_audio;
        }

        @Override
        public String getName() {
            return "视频";
        }
    }, XIAOXUE_LOCALVIDEO{//相册取视频
        @Override
        public int getValue() {
            return R.drawable.homework_botbar_upload;
        }

        @Override
        public String getName() {
            return "上传";
        }
    };

    public abstract int getValue();
    public abstract String getName();

    /**
     * Returns null when no entry uses the given drawable id, so the result must be checked before
     * use.
     */
    public static BottomBarType getItem(int value) {
        for (BottomBarType item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }
    /**
     * Unlike getItem, an unmatched id gives an empty string rather than null.
     */
    public static String getItemName(int value) {
        for (BottomBarType item : values()) {
            if (item.getValue() == value) {
                return item.getName();
            }
        }
        return "";
    }

}
