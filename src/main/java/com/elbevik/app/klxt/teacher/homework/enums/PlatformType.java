/*
 * Names two platforms: value 0, whose description marks it as the default, and value 1. Each
 * carries a Chinese description. The enum has no lookup from number to constant.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

public enum PlatformType {
    Klxt{//快乐学堂
        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String getDesc() {
            return "缺省快乐学堂";
        }
    },SST{//师生通
        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String getDesc() {
            return "师生通";
        }
    };
    public abstract int getValue();
    public abstract String getDesc();

}
