/*
 * Rewrites an image URL's size suffix to pick the small, mid or original variant, and returns an
 * empty string for empty input.
 */
package com.elbevik.app.klxt.teacher.common.widget;

import com.elbevik.app.klxt.teacher.common.enums.ScaleLevel;
import com.elbevik.app.library.support.util.StringUtils;

public class MultiImageUtil {

    /**
     * 显示不同比例下的图片
     */
    public static String getImageForType(String item, ScaleLevel isFlag) {
        if (StringUtils.isEmpty(item)) {
            return "";
        }
        // Only the first match is replaced; a URL without a matching suffix comes back unchanged.
        switch (isFlag) {
            case SMALL: {
                // 小图：后缀替换为 -p.
                item = item.replaceFirst("-[p|s]\\.", "-p.");
                break;
            }
            case MID: {
                // 中图：后缀替换为 -s.
                item = item.replaceFirst("-[p|s]\\.", "-s.");
                break;
            }
            case BIG: {
                // 得到原图 -128_32-p.jpg
                item = item.replaceFirst("-\\d+_\\d+-[p|s]", "");
                break;
            }
            default: {
                break;
            }
        }
        return item;
    }

}
