/*
 * Defines the event keys used to count clicks on, and total visit time for, each numbered module,
 * plus a few feature click counters. Every module has a matching pair named Md_<n>_ClickNum and
 * Md_<n>_VisitTime, so adding a module means adding both keys with the same number.
 */
package com.elbevik.app.klxt.teacher.common.constants;

/**
 * Description :统计常量
 */
public class StatKeys {
  //模块访问次数
  public static final String MODULE_10_CLICK_NUM = "Md_10_ClickNum";//阅读
  //用户访问总时间统计
  public static final String MODULE_10_VISIT_TIME = "Md_10_VisitTime";//阅读

  //用户访问总时间统计
  public static final String MODULE_7_VISIT_TIME = "Md_7_VisitTime";//手机同步课堂
  public static final String MODULE_7_CLICK_NUM = "Md_7_ClickNum";//手机同步课堂

  public static final String MODULE_4_VISIT_TIME = "Md_4_VisitTime";//学情调查
  public static final String MODULE_4_CLICK_NUM = "Md_4_ClickNum";//学情调查

  public static final String MODULE_5_VISIT_TIME = "Md_5_VisitTime";//教学
  public static final String MODULE_5_CLICK_NUM = "Md_5_ClickNum";//教学

  public static final String MODULE_9_VISIT_TIME = "Md_9_VisitTime";//学习
  public static final String MODULE_9_CLICK_NUM = "Md_9_ClickNum";//学习

  public static final String MODULE_8_VISIT_TIME = "Md_8_VisitTime";//家校
  public static final String MODULE_8_CLICK_NUM = "Md_8_ClickNum";//家校

  public static final String MODULE_6_VISIT_TIME = "Md_6_VisitTime";//同步练习
  public static final String MODULE_6_CLICK_NUM = "Md_6_ClickNum";//同步练习

  /**
   * These _Reg keys track single features rather than numbered modules and have no visit-time
   * counterpart.
   */
  public static final String NEWWORDS_CLICK_NUM_REG = "NewwordsClickNum_Reg";//单元词汇
  public static final String ANIMETEXT_CLICK_NUM_REG = "AnimetextClickNum_Reg";//动画互动阅读
  public static final String MATHEMATICAL_THINKING_REG = "MathematicalThinking_Reg";//数学思维发展训练
  public static final String DISCOVERY_CLICK_NUM_REG = "DiscoveryClickNum_Reg";//发现列表
}
