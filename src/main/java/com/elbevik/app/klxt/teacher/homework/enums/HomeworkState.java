/*
 * Lists the homework states 0 to 3 with Chinese labels. A stored number is converted back to a
 * state, or to its label, by scanning values() in declaration order.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

public enum HomeworkState {
	
	STATE_NONE{//缺省
        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String getName() {
            return "缺省";
        }
    },STATE_DOING{//进行中
        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String getName() {
            return "进行中";
        }
        
    },STATE_TO_PUBLISH{//待发布
        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String getName() {
            return "代发布";
        }
        
    },STATE_END{//已截止
        @Override
        public int getValue() {
            return 3;
        }

        @Override
        public String getName() {
            return "已截止";
        }
        
    };
    public abstract int getValue();
    public abstract String getName();
	
    /**
     * Returns null for any number outside 0 to 3, such as 4 or -1.
     */
    public static HomeworkState getItem(int value) {
        for (HomeworkState item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }
    /**
     * Returns an empty string instead of null when no state matches, so the result is never null.
     */
    public static String getItemName(int value) {
        for (HomeworkState item : values()) {
            if (item.getValue() == value) {
                return item.getName();
            }
        }
        return "";
    }
}
