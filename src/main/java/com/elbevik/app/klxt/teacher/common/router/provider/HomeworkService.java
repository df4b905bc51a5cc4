package com.elbevik.app.klxt.teacher.common.router.provider;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <pre>
 *      desc    : 作业模块提供服务
 * </pre>
 */
public interface HomeworkService extends IProvider {

    /** 跳转作业首页 */
    void launchHomework(Activity activity);

    /** 跳转作业布置 */
    void launchHomeworkPublish(Activity activity, String classId, String subjectId, String subjectName, boolean isParentView, boolean isSetting);

    /** 跳转作业列表 */
    void launchHomeworkList(Context ctx);

    /** 跳转作业列表（按班级） */
    void launchHomeworkByClass(Context ctx, String classId);

    /** 跳转作业列表（按班级和科目） */
    void launchHomeworkByClassAndSubject(Context ctx, String classId, String subjectId);

    /** 查看作业 */
    void launchHomeworkDetail(Activity activity, String homeworkId);

    /** 获取首页(作业模块)Fragment */
    Fragment getHomeworkFragment();

}
