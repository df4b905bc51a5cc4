/*
 * Builds badge records whose type packs a navigation category into the upper 16 bits and a module
 * value into the lower 16 bits. The getBadgeNumber factory maps an AppModuleType to one of the
 * packed type constants and to a display mode. The MIN/MAX constants give the range of packed
 * types for each category.
 */
package com.elbevik.app.klxt.teacher.common.model;

import com.elbevik.app.klxt.teacher.common.enums.AppModuleType;

public class BadgeNumber {

    public static final int DISPLAY_MODE_ON_PARENT_DOT = 0;//标示位，加在父类导航栏上面
    public static final int DISPLAY_MODE_ON_PARENT_NUMBER = 1;//标示位，加在父类导航栏上面

    /**
     * Category ids are shifted left by 16 to form the upper half of a packed type; for example
     * category 1 gives 0x10000.
     */
    public static final int CATEGORY_NAV_HOMEWOK = 1;//嗨学习  (取模块值 0xFFFF)
    public static final int CATEGORY_NAV_ME = 2;//我的 (取模块值)0xFFFF


    /**
     * Packed as 0x10000 plus the HOMEWORK module value, so the low 16 bits hold the module and the
     * high bits hold category 1.
     */
    public static final int TYPE_HOMEWORK_WORK = (CATEGORY_NAV_HOMEWOK << 16) + AppModuleType.HOMEWORK.getValue();//作业crm-个人-我的作业
    public static final int TYPE_MESSAGE = (CATEGORY_NAV_HOMEWOK << 16) + AppModuleType.PUSH_MESSAGE.getValue();//小红点crm-个人-消息中心

    /**
     * Equals CATEGORY_NAV_ME << 16 with a zero module part, i.e. getType(2, 0).
     */
    public static final int TYPE_ME_ALL = 0X20000;//我的-全部

    /**
     * Range bounds for category 1, taken from the two homework-category types above.
     */
    public static final int CATEGORY_NAV_HOMEWORK_MIN = TYPE_HOMEWORK_WORK;//嗨学习  (取模块值 0xFFFF)
    public static final int CATEGORY_NAV_HOMEWORK_MAX = TYPE_MESSAGE;//嗨学习  (取模块值)0xFFFF

    /**
     * Category 2 has a single packed type, so its minimum and maximum are the same value.
     */
    public static final int CATEGORY_NAV_ME_MIN = TYPE_ME_ALL;//我的 (取模块值 0xFFFF)
    public static final int CATEGORY_NAV_ME_MAX = TYPE_ME_ALL;//我的 (取模块值)0xFFFF

    private String userCode;
    private Integer displayMode;//display模式
    private Integer count;//数量
    private Integer module;
    private Integer type;//类型value

    /**
     * Shifts module into the upper 16 bits and adds type. Example: module 1, type 5 gives 65536 +
     * 5 = 65541. A type above 0xFFFF carries into the module bits, and a module of 0x8000 or more
     * makes the int negative.
     */
    public static Integer getType(int module, int type) {
        int newNum = module << 16;
        newNum += type;
        return newNum;
    }

    /**
     * Returns null when AppModuleType.get yields null for the module, and also for any known
     * module other than HOMEWORK or PUSH_MESSAGE. For those two it fills in the user code, the raw
     * module and the count, sets the matching packed type, and always uses the dot display mode.
     */
    public static BadgeNumber getBadgeNumber(String userCode, int module, int count) {
        AppModuleType appModuleType = AppModuleType.get(module);
        BadgeNumber badgeNumber = null;
        if (appModuleType != null) {
            badgeNumber = new BadgeNumber();
            badgeNumber.setUserCode(userCode);
            badgeNumber.setModule(module);
            badgeNumber.setCount(count);
            if (appModuleType == AppModuleType.HOMEWORK) {
                badgeNumber.setType(TYPE_HOMEWORK_WORK);
                badgeNumber.setDisplayMode(DISPLAY_MODE_ON_PARENT_DOT);
            } else if (appModuleType == AppModuleType.PUSH_MESSAGE) {
                badgeNumber.setType(TYPE_MESSAGE);
                badgeNumber.setDisplayMode(DISPLAY_MODE_ON_PARENT_DOT);
            } else {
                // Known but unsupported modules are dropped here, so a partly filled object is
                // discarded and never returned.
                return null;
            }
        }
        return badgeNumber;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(Integer displayMode) {
        this.displayMode = displayMode;
    }

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

}
