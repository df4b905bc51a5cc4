/*
 * Lists the share targets. Each constant overrides getValue for a numeric code and getName for a
 * display label, and parsePlatform maps a SHARE_MEDIA back onto a constant by its name.
 */
package com.elbevik.app.component.share.platform;

import com.umeng.socialize.bean.SHARE_MEDIA;

public enum SharePlatform {
    /**
     * Codes do not follow declaration order (QQ has ordinal 0 but value 4), and no constant
     * returns 3, so store and compare getValue rather than ordinal().
     */
    QQ {
        @Override
        public int getValue() {
            return 4;
        }

        @Override
        public String getName() {
            return "QQ";
        }
    },
    QZONE {
        @Override
        public int getValue() {
            return 5;
        }

        @Override
        public String getName() {
            return "QQ空间";
        }
    },
    WEIXIN {
        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String getName() {
            return "微信";
        }
    },
    WEIXIN_CIRCLE {
        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String getName() {
            return "微信朋友圈";
        }
    };
    public abstract int getValue();

    public abstract String getName();

    /**
     * Compares platform.toString() with four names, so SHARE_MEDIA.QZONE gives QZONE, while null
     * or any other media gives null.
     */
    public static SharePlatform parsePlatform(SHARE_MEDIA platform){
        if (platform != null) {
            if ("QQ".equals(platform.toString())) {
                return QQ;
            }else if ("QZONE".equals(platform.toString())) {
                return QZONE;
            }else if ("WEIXIN".equals(platform.toString())) {
                return WEIXIN;
            }else if ("WEIXIN_CIRCLE".equals(platform.toString())) {
                return WEIXIN_CIRCLE;
            }
        }
        return null;
    }
}
