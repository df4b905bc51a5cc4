/*
 * Enumerates four app modules, each giving a display name and an int code through its own
 * overrides; get turns a code back into a constant.
 */
package com.elbevik.app.klxt.teacher.common.enums;

public enum AppModuleType {

    HOMEWORK {
        @Override
        public String getName() {
            return "云学习";
        }

        @Override
        public int getValue() {
            return 1;
        }
    },
    WX_STUDY_TRACK {
        @Override
        public String getName() {
            return "微信学习记录";
        }

        @Override
        public int getValue() {
            return 2;
        }
    },
    PUSH_MESSAGE {
        @Override
        public String getName() {
            return "快乐学堂萌米App消息";
        }

        @Override
        public int getValue() {
            return 3;
        }
    },
    MAIN_FRAME {
        @Override
        public String getName() {
            return "快乐学堂主界面";
        }

        @Override
        public int getValue() {
            return 10000;
        }
    };

    /**
     * Scans values() in order; the first constant whose code equals value wins and unknown codes
     * give null, so get(10000) returns MAIN_FRAME and get(4) returns null.
     */
    public static AppModuleType get(int value) {
        for (AppModuleType item : AppModuleType.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }

    public abstract String getName();

    public abstract int getValue();
}
