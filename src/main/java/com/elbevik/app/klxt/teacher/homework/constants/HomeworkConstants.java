/*
 * Gathers the module's numeric and string codes: status and option numbers with short-letter
 * names, one activity tag, the local database file name and its int version, a block of request
 * codes, and numbers for selection lists and read-after recordings. It holds only constants, with
 * no methods or mutable state.
 */
package com.elbevik.app.klxt.teacher.homework.constants;

/**
 * Many fields share one number. VALUE_2_A, VALUE_2_D, VALUE_2_H, VALUE_2_K, VALUE_2_Q, VALUE_2_U
 * and VALUE_2_W all equal 2, so an int by itself cannot show which of them was meant; the meaning
 * comes from where it is compared.
 */
public class HomeworkConstants {

    public static final int VALUE_2_A = 2; //已退回
    public static final int VALUE_3_B = 3; //重做或删除
    public static final int VALUE_4_C = 4;
    public static final int VALUE_2_D = 2;  //跟读/朗读取消进度查询限制
    public static final int VALUE_0_E = 0;
    public static final int VALUE_4_F = 4; //已修改
    public static final int VALUE_1_G = 1;
    public static final int VALUE_2_H = 2;
    public static final int VALUE_3_I = 3;
    public static final int VALUE_1_J = 1;
    public static final int VALUE_2_K = 2;
    public static final int VALUE_3_L = 3;
    public static final int VALUE_1_M = 1;
    /**
     * These are string forms of the digits 2 and 1. "2".equals(2) is false in Java, so they only
     * match other strings.
     */
    public static final String VALUE_STR_2_N = "2";
    public static final String VALUE_STR_1_O = "1";
    public static final String KEHOU_WORK_ACTIVITY = "KeHouWorkAct";
    public static final int VALUE_2_Q = 2; //任务状态专属 已截止
    public static final int VALUE_3_R = 3; //任务状态专属 新建

    public static final int DB_VERSION = 20210428; //数据库版本号
    public static final String DATABASE_NAME = "klxt_teacher_home.db"; //数据库名

    /**
     * 请求码
     */
    public static final int REQUEST_CODE_C = 0x0025;
    /**
     * REQUEST_CODE_C and the codes below are hex literals, so 0x0025 is 37 in decimal, not 25. All
     * eighteen values are distinct, and a new code must differ from each of them to stay
     * distinguishable.
     */
    public static final int REQUEST_CODE_D = 0x0026;
    public static final int REQUEST_CODE_E = 0x0088;
    public static final int REQUEST_CODE_F = 0x0129;
    public static final int REQUEST_CODE_G = 0x0143;
    public static final int REQUEST_CODE_H = 0x0139;
    public static final int REQUEST_CODE_I = 0x0146;
    public static final int REQUEST_CODE_J = 0x0147;
    public static final int REQUEST_CODE_K = 0x0140;
    public static final int REQUEST_CODE_L = 0x0137;
    public static final int REQUEST_CODE_M = 0x0050;
    public static final int REQUEST_CODE_N = 0x0133;
    public static final int REQUEST_CODE_O = 0x0134;
    public static final int REQUEST_CODE_P = 0x0135;
    public static final int REQUEST_CODE_Q = 0x0136;
    public static final int REQUEST_CODE_R = 0x0138;
    public static final int REQUEST_CODE_S = 0x0148;
    public static final int REQUEST_CODE_T = 0x0149;

    /**
     * VALUE_1_V and VALUE_1_Z are both 1, and VALUE_2_U and VALUE_2_W are both 2, so only context
     * separates them.
     */
    public static final int VALUE_2_U = 2; // 精选
    public static final int VALUE_1_V = 1; // 精选表
    public static final int VALUE_2_W = 2; // 跟读精选表
    public static final int VALUE_3_X = 3; // 跟读精选表语音单词录音
    public static final int VALUE_4_Y = 4; // 跟读精选表语音句子录音
    public static final int VALUE_1_Z = 1; // 跟读指定列表

}
