/*
 * Describes four homework task kinds, each with a Chinese name, a one-line description, and a
 * drawable resource id that serves as its value. getPeriod and getPeriodName find a kind by that
 * drawable id, scanning values() in declaration order and taking the first match.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

import com.elbevik.app.klxt.teacher.homework.R;

public enum HomeworkTaskType {
	/**
	 * getValue() returns an R.drawable id, not an ordinal or a fixed code. Android generates
	 * resource ids at build time, so compare these values only within one build of the app rather
	 * than storing them.
	 */
	WORD{
        @Override
        public String getName() {
            return "家校通知单";
        }
        @Override
        public int getValue() {
           return R.drawable.homework_task_icon_a;
        }
        @Override
        public String getDesc() {
            return "由学生回复文字完成";
        }
    },PHOTO{

        @Override
        public String getName() {
            return "图片云学习";
        }
        @Override
        public int getValue() {
           return R.drawable.homework_task_icon_img;
        }
        @Override
        public String getDesc() {
            return "由学生拍摄图片完成";
        } 
    
    },AUDIO{

        @Override
        public String getName() {
            return "音频云学习";
        }
        @Override
        public int getValue() {
           return R.drawable.homework_task_icon_more;
        }
        @Override
        public String getDesc() {
            return "由学生朗读一段声音完成";
        } 
    
    },VIDEO{

        @Override
        public String getName() {
            return "视频云学习";
        }
        @Override
        public int getValue() {
           return R.drawable.homework_task_icon_video;
        }
        @Override
        public String getDesc() {
            return "由学生拍一段视频完成";
        } 
    
    };

    public abstract int getValue();
    public abstract String getName();
    public abstract String getDesc();
    
    /**
     * Returns null when no kind uses the given drawable id.
     */
    public static HomeworkTaskType getPeriod(int value) {
        for (HomeworkTaskType item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }
    /**
     * Returns an empty string rather than null for an unmatched id.
     */
    public static String getPeriodName(int value) {
        for (HomeworkTaskType item : values()) {
            if (item.getValue() == value) {
                return item.getName();
            }
        }
        return "";
    }
    
}
