/*
 * Holds the string keys under which the app stores and reads local values such as avatar change
 * time, the selected grade, book and volume, and per-user counters. Keys containing %s are format
 * templates that must be filled with String.format, in order, before use, so each user, and for
 * some keys each time or module, gets its own entry.
 */
package com.elbevik.app.klxt.teacher.common.constants;

import java.io.Serializable;

/**
 * Name: 动态变量常量类 Description: 动态变量
 */
public class PreferenceKeys implements Serializable {

    public static final String AVATAR_CHANGE_TIME = "avatar.change.time"; // 图像修改时间

    public static final String HOMEWORK_LIST_NEED_REFRESH = "homework.list.need.refresh"; // 作业列表是否需要刷新

    /**
     * These keys are not final, so any code can reassign them at runtime, unlike the final
     * constants around them.
     */
    public static String ACCOUNT_NEW_VERSION = "app.newVersion"; // 版本更新的新版本
    public static String ACCOUNT_UPDATE_VERSION = "app.updateVersion"; // 最后一次版本更新的版本号

    public static String ACCOUNT_MMKV_ID = "userInfo"; // 用户信息存储id

    public static String MISSION_SEND_SMS = "mission_send_sms";

    public static String FEED_BACK_SEND_SMS = "mission_send_sms";

    public static final String SELECT_GRADE_GBK = "select_grade_gbk";
    public static final String SELECT_GRADE_CODE = "select_grade_code";
    public static final String SELECT_GRADE_NAME = "select_grade_name";
    public static final String SELECT_GRADE_SCHOOL = "select_grade_school";

    public static final String SELECT_BOOK_PICS = "select_book_pics";
    public static final String SELECT_BOOK_ID = "select_book_id";
    public static final String SELECT_BOOK_NAME = "select_book_name";

    public static final String SELECT_VOLUMS_ID = "select_volums_id";
    public static final String SELECT_VOLUMS_NAME = "select_volums_name";

    /**
     * The single %s follows user_, so this state is stored separately for each value filled in
     * there.
     */
    public static final String USER_HOMEWORK_SEND_SMS_STATE = "user_%s.homework.send.sms.state";
    public static final String USER_HOMEWORK_PUBLISH_WORK_SUCCESS = "user_%s.homework.publish.work.success";

    /**
     * 用户每日数据统计
     */
    public static final String USER_TODAY_LOGIN_COUNT = "user_%s_time_%s_login_count";
    public static final String USER_TODAY_SEND_HOMEWORK_COUNT = "user_%s_time_%s_send_homeWork";
    public static final String USER_TODAY_SHARE_HOMEWORK_COUNT = "user_%s_time_%s_share_homeWork";
    /**
     * The first %s follows user_ and the second follows module_, giving one last-sync time per
     * user and module pair.
     */
    public static final String SYNC_USER_UNREAD_COUNT_TIME = "user_%s_module_%s.sync_unread_count_lasttime"; // 同步用户每个模块未读消息数时间
}
