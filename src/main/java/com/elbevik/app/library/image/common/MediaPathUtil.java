/*
 * Relative media directory paths, plus rewriting of an image path to its small, medium or
 * full-size variant.
 */
package com.elbevik.app.library.image.common;

import com.elbevik.app.library.support.util.StringUtils;

public class MediaPathUtil {

    public static final String MEDIA_ROOT = "medias/";

    public static final String IMAGE_DIR = MEDIA_ROOT
            + "image/";

    public static final String COMPRESS_DIR = IMAGE_DIR
            + "compress/";

    /**
     * 根据缩略图尺寸，还原不同尺寸图片路径.
     *
     * @param path 压缩后图片路径
     * @param size 缩略图尺寸
     * @return 对应尺寸的图片路径
     */
    public static String resolveSizedPath(String path, ThumbnailSize size) {
        // Null or empty input gives "", not null.
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        // For "a-100_200-p.jpg": SMALL keeps it, MID gives "a-100_200-s.jpg", BIG gives "a.jpg".
        switch (size) {
            case SMALL:
                path = path.replaceFirst("-[p|s]\\.", "-p.");
                break;
            case MID:
                path = path.replaceFirst("-[p|s]\\.", "-s.");
                break;
            case BIG:
                path = path.replaceFirst("-\\d+_\\d+-[p|s]", "");
                break;
        }
        return path;
    }
}
