/*
 * Lists interaction actions, each constant giving a display name and an int code through its own
 * overrides, with lookups from a code to a constant or to a name. Every constant returns code 0.
 */
package com.elbevik.app.klxt.teacher.common.enums;

public enum InteractionType {

    RECOMMEND {
        @Override
        public String getName() {
            return "推荐";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    SHARE {
        @Override
        public String getName() {
            return "分享";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    COMMENT {
        @Override
        public String getName() {
            return "评论";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    UNPRAISE {
        @Override
        public String getName() {
            return "赞";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    PRAISED {
        @Override
        public String getName() {
            return "已赞";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    TOP {
        @Override
        public String getName() {
            return "置顶推荐";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    CANCELTOP {
        @Override
        public String getName() {
            return "取消推荐";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    REVIEW {
        @Override
        public String getName() {
            return "写点评";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    COPY {
        @Override
        public String getName() {
            return "复制";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    COLLECTION {
        @Override
        public String getName() {
            return "收藏";
        }

        @Override
        public int getValue() {
            return 0;
        }
    };

    /**
     * Returns the first constant in declaration order whose code equals value. Since every code is
     * 0, getItem(0) gives RECOMMEND and any other value gives null.
     */
    public static InteractionType getItem(int value) {
        for (InteractionType item : InteractionType.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same scan as getItem, but it yields the name, or an empty string instead of null when
     * nothing matches, so getItemName(0) returns RECOMMEND's name.
     */
    public static String getItemName(int value) {
        for (InteractionType item : InteractionType.values()) {
            if (item.getValue() == value) {
                return item.getName();
            }
        }
        return "";
    }

    public abstract String getName();

    /**
     * Codes must differ for either lookup to reach any constant after the first one that shares a
     * code.
     */
    public abstract int getValue();
}
