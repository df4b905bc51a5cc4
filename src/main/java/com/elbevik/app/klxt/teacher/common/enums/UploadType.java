/*
 * Lists upload kinds, each returning a description and the string value that identifies it; FILE
 * and AVATAR are marked deprecated.
 */
package com.elbevik.app.klxt.teacher.common.enums;

public enum UploadType {
    /**
     * 【过时】普通的文件
     */
    @Deprecated
    FILE {
        @Override
        public String getDesc() {
            return "普通的文件";
        }

        @Override
        public String getValue() {
            return "file";
        }
    },
    /**
     * 【过时】头像文件
     */
    @Deprecated
    AVATAR {
        @Override
        public String getDesc() {
            return "头像文件";
        }

        @Override
        public String getValue() {
            return "avatar";
        }
    },
    /**
     * 普通上传  默认值
     */
    DEFUALT {
        @Override
        public String getDesc() {
            return "普通上传 默认值";
        }

        // Values are strings, not ints: DEFUALT gives "0", GROW_BATCH "1" and CLASSPHOTO_BATCH
        // "2", while the deprecated kinds give words instead, so compare them as strings with
        // equals.
        @Override
        public String getValue() {
            return "0";
        }
    },
    /**
     * 成长足迹批量上传
     */
    GROW_BATCH {
        @Override
        public String getDesc() {
            return "成长足迹批量上传";
        }

        @Override
        public String getValue() {
            return "1";
        }
    },
    /**
     * 班级相册批量上传
     */
    CLASSPHOTO_BATCH {
        @Override
        public String getDesc() {
            return "班级相册批量上传";
        }

        @Override
        public String getValue() {
            return "2";
        }
    };



    public abstract String getDesc();

    public abstract String getValue();
}
