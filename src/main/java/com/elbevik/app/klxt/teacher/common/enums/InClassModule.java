/*
 * Lists the in-class modules, each constant supplying a display name, an int code and two event
 * key strings through its own overrides. Codes run from 1 to 11 in declaration order, and getEnum
 * maps a code back to its constant. The event keys are plain strings handed out as they stand, and
 * their numbering does not follow the codes, so a key can't be derived from getValue and must be
 * read from the constant.
 */
package com.elbevik.app.klxt.teacher.common.enums;

/**
 * Description：课堂分类
 */
public enum InClassModule {
    /**
     * Code 1. Its click and visit keys are the same strings INCLASS_CGZBZLDBP returns, so events
     * from the two modules carry the same keys.
     */
    INCLASS_ZLDBP {
        @Override
        public String getName() {
            return "智力大比拼";
        }

        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String getClickEventValue() {
            return "Md_8_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_8_VisitTime";
        }
    },
    INCLASS_JDSD {
        @Override
        public String getName() {
            return "经典诵读";
        }

        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String getClickEventValue() {
            return "Md_4_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_4_VisitTime";
        }
    },
    INCLASS_YYDD {
        @Override
        public String getName() {
            return "英语点读";
        }

        @Override
        public int getValue() {
            return 3;
        }

        @Override
        public String getClickEventValue() {
            return "Md_6_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_6_VisitTime";
        }
    },
    INCLASS_YYSST {
        @Override
        public String getName() {
            return "英语随身听";
        }

        @Override
        public int getValue() {
            return 4;
        }

        @Override
        public String getClickEventValue() {
            return "Md_7_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_7_VisitTime";
        }
    },
    INCLASS_BD {
        @Override
        public String getName() {
            return "伴读";
        }

        @Override
        public int getValue() {
            return 5;
        }

        @Override
        public String getClickEventValue() {
            return "Md_9_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_9_VisitTime";
        }
    },
    INCLASS_CYGS {
        @Override
        public String getName() {
            return "成语故事";
        }

        @Override
        public int getValue() {
            return 6;
        }

        @Override
        public String getClickEventValue() {
            return "Md_10_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_10_VisitTime";
        }
    },
    INCLASS_KS {
        @Override
        public String getName() {
            return "口算游乐场";
        }

        @Override
        public int getValue() {
            return 7;
        }

        @Override
        public String getClickEventValue() {
            return "Md_5_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_5_VisitTime";
        }
    }, INCLASS_CGZBZLDBP {
        @Override
        public String getName() {
            return "初高中版智力大比拼";
        }

        @Override
        public int getValue() {
            return 8;
        }

        @Override
        public String getClickEventValue() {
            return "Md_8_ClickNum";
        }

        @Override
        public String getVisitEventValue() {
            return "Md_8_VisitTime";
        }
    }, INCLASS_SZLX {
        @Override
        public String getName() {
            return "生字练习";
        }

        @Override
        public int getValue() {
            return 9;
        }

        @Override
        public String getClickEventValue() {
            return "NewwordsClickNum_Reg";
        }

        @Override
        public String getVisitEventValue() {
            return "";
        }
    }, INCLASS_DMKW {
        @Override
        public String getName() {
            return "动漫课文";
        }

        @Override
        public int getValue() {
            return 10;
        }

        @Override
        public String getClickEventValue() {
            return "AnimetextClickNum_Reg";
        }

        @Override
        public String getVisitEventValue() {
            return "";
        }
    }, INCLASS_SXSWK {
        @Override
        public String getName() {
            return "数学思维课";
        }

        @Override
        public int getValue() {
            return 11;
        }

        @Override
        public String getClickEventValue() {
            return "MathematicalThinking_Reg";
        }

        @Override
        public String getVisitEventValue() {
            return "";
        }
    };
    /**
     * Scans values() in declaration order and returns the constant whose getValue equals value.
     * Any code outside 1 to 11 gives null, so callers need a null check: getEnum(8) returns
     * INCLASS_CGZBZLDBP and getEnum(0) returns null.
     */
    public static InClassModule getEnum(int value) {
        for (InClassModule item : InClassModule.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * Each constant returns its own name string; no field backs it.
     */
    public abstract String getName();

    /**
     * The code that getEnum matches on. Codes must stay distinct, or getEnum only ever returns the
     * first constant declared with that code.
     */
    public abstract int getValue();

    /**
     * Key for the module's click event. A new constant must override this and the other three
     * abstract methods, or the enum won't compile.
     */
    public abstract String getClickEventValue();

    public abstract String getVisitEventValue();


}
