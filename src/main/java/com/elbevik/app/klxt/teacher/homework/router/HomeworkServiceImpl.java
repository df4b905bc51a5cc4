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
 * Router entry points into the homework module; every launcher casts or uses the given context as
 * an Activity.
 */
@Route(path = ServicePaths.HOMEWORK)
public class HomeworkServiceImpl implements HomeworkService {
    @Override
    public Fragment getHomeworkFragment() {
        return HomeworkFragment.newInstance();
    }
    @Override
    public void launchHomeworkByClass(Context context, String data) {
        // The context must be an Activity or the cast throws; data is JSON that fastjson maps onto
        // HomeWorkListInfo.
        CheckDetailAct.start((Activity) context, JSON.parseObject(data, HomeWorkListInfo.class));
    }
    @Override
    public void launchHomeworkByClassAndSubject(Context context, String classCode, String subjectCode) {
        PublishedMissionDetailAct.launch((Activity) context, classCode, subjectCode);
    }

    @Override
    public void launchHomeworkList(Context context) {
        HomeWorkListAct.start((Activity) context, false);
    }

    @Override
    public void launchHomeworkDetail(Activity activity, String data) {
        // Same JSON contract as launchHomeworkByClass, but opens the English check detail screen.
        HomeWorkListInfo info = JSON.parseObject(data, HomeWorkListInfo.class);
        EngCheckDetailAct.start(activity, info);
    }

    @Override
    public void launchHomework(Activity activity) {
        WorkNoticeAct.start(activity);
    }

    @Override
    public void launchHomeworkPublish(Activity activity, String title, String url, String source, boolean toCreate, boolean override) {
        RecodeVoiceWebviewAct.start(activity, title, url, source, toCreate, override);
    }

    @Override
    public void init(Context context) {

    }
}
