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

    /** 跳转作业通知列表 */
    void openWorkNotices(Activity activity);

    /** 打开网页 */
    void openWebPage(Activity activity, String webUrl, String webTitle, String statisticsId, boolean isShowClose, boolean isNeedAudioPermission);

    /** 跳转作业列表 */
    void launchHomeworkList(Context ctx);

    /** 打开作业批改详情 */
    void openCheckDetail(Context ctx, String data);

    /** 打开已布置任务详情 */
    void openPublishedDetail(Context ctx, String missionId, String userMissionId);

    /** 打开英语作业批改详情 */
    void openEnglishCheckDetail(Activity activity, String data);

    /** 获取首页(作业模块)Fragment */
    Fragment getHomeworkFragment();

}
