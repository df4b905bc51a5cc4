/*
 * Gives other modules a router-discoverable entry into the homework screens without compile-time
 * links to their activities. Each method either returns the homework fragment or forwards its
 * arguments to a static start or launch method of one activity. Methods that take a Context cast
 * it to Activity, so callers must pass an Activity there. Data strings are JSON that fastjson
 * turns into HomeWorkListInfo before the screen opens.
 */
package com.elbevik.app.klxt.teacher.homework.router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elbevik.app.klxt.teacher.common.router.ServicePaths;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.EngCheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishedMissionDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.RecodeVoiceWebviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeworkFragment;

/**
 * Registers this implementation under the homework service path, so callers look it up by that
 * path instead of naming this class.
 */
@Route(path = ServicePaths.HOMEWORK)
public class HomeworkServiceImpl implements HomeworkService {
    @Override
    public Fragment getHomeworkFragment() {
        return HomeworkFragment.newInstance();
    }
    @Override
    public void openCheckDetail(Context context, String data) {
        // Throws ClassCastException if context is not an Activity; data must be JSON that maps
        // onto HomeWorkListInfo.
        CheckDetailAct.start((Activity) context, JSON.parseObject(data, HomeWorkListInfo.class));
    }
    @Override
    public void openPublishedDetail(Context context, String missionId, String userMissionId) {
        PublishedMissionDetailAct.launch((Activity) context, missionId, userMissionId);
    }

    @Override
    public void launchHomeworkList(Context context) {
        // Always opens the list with the flag false; callers here cannot choose true.
        HomeWorkListAct.start((Activity) context, false);
    }

    @Override
    public void openEnglishCheckDetail(Activity activity, String data) {
        // Same JSON contract as openCheckDetail, but opens the English check detail screen.
        HomeWorkListInfo info = JSON.parseObject(data, HomeWorkListInfo.class);
        EngCheckDetailAct.start(activity, info);
    }

    @Override
    public void openWorkNotices(Activity activity) {
        WorkNoticeAct.start(activity);
    }

    @Override
    public void openWebPage(Activity activity, String webUrl, String webTitle, String statisticsId, boolean isShowClose, boolean isNeedAudioPermission) {
        // All arguments pass straight through; isNeedAudioPermission is only handed to the web
        // screen, which decides what to do with it.
        RecodeVoiceWebviewAct.start(activity, webUrl, webTitle, statisticsId, isShowClose, isNeedAudioPermission);
    }

    /**
     * Left empty, so looking up the service needs no setup step before its methods are used.
     */
    @Override
    public void init(Context context) {

    }
}
