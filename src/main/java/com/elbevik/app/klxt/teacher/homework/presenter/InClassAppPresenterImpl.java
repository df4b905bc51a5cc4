/*
 * Backs the in-class app screen: loadInClassApps fetches the app list into inClassApps, which
 * findInClassApp searches by module value. refresh subscribes to two bus events, one carrying
 * activity settings for the view and one that triggers refreshBadgeCounts. refreshBadgeCounts asks
 * the badge manager for the homework and push-message counts. onDestroy empties the list and
 * unregisters the bus listeners.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.enums.AppModuleType;
import com.elbevik.app.klxt.teacher.common.enums.InClassModule;
import com.elbevik.app.klxt.teacher.common.listener.ValueCallback;
import com.elbevik.app.klxt.teacher.common.model.ActivitySettingAtom;
import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;
import com.elbevik.app.klxt.teacher.common.util.BadgeNumberTreeManager;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.InClassApp;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园应用列表
 */
public class InClassAppPresenterImpl extends BasePresenter<InClassAppContract.InClassAppView> implements InClassAppContract.InClassAppPresenter {
    private Context context;

    private HomeWorkApi homeWorkApi;
    /**
     * Filled only by a successful app-list answer and empty until then, so findInClassApp returns
     * null before the first load.
     */
    private List<InClassApp> inClassApps = new ArrayList<>();

    public InClassAppPresenterImpl(InClassAppContract.InClassAppView view, Context context) {
        super(view);

        this.context = context;
        homeWorkApi = new HomeWorkApi();
    }

    @Override
    public void refresh() {
        // refresh registers bus listeners; calling it twice may register them twice, and only
        // onDestroy removes them.
        registerEventBus();
    }

    private void registerEventBus() {
        // Event 20 delivers ActivitySettingAtom values in the MAIN thread mode, and null values
        // are dropped.
        RxBus.getInstance().subscribe(this, 20, ThreadMode.MAIN, ActivitySettingAtom.class, new ResultCallback<ActivitySettingAtom>() {
            @Override
            public void onResult(ActivitySettingAtom value) throws Exception {
                if (value != null) {
                    getView().showActivitySetting(value);
                }
            }
        });
        // Event 17 only triggers refreshBadgeCounts; the Boolean it carries is ignored.
        RxBus.getInstance().subscribe(this, 17, ThreadMode.MAIN, Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean obj) throws Exception {
                refreshBadgeCounts();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        inClassApps.clear();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void loadInClassApps(String userId) {
        // Answers are handled under code 323. The user id comes from the caller here, unlike
        // refreshBadgeCounts, which reads it from UserInfoStore.
        homeWorkApi.getInClassApps(tag, userId, new AppListCallback(323));
    }

    @Override
    public InClassApp findInClassApp(InClassModule moduleType) {
        // A linear scan that returns the first app whose id equals the module's value, or null
        // when none matches.
        for (InClassApp item : inClassApps) {
            if (item.getId() == moduleType.getValue()) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void refreshBadgeCounts() {
        // Both lookups use TYPE_HOMEWORK_WORK and differ only in the module value: HOMEWORK for
        // the homework badge and PUSH_MESSAGE for the push badge. Each lookup answers through its
        // own callback.
        BadgeNumberTreeManager.getInstance().getBadgeCount(BadgeNumber.getType(BadgeNumber.TYPE_HOMEWORK_WORK, AppModuleType.HOMEWORK.getValue()).intValue(), UserInfoStore.getUserId(context), new ValueCallback<Integer>() {
            @Override
            public void onResult(Integer newCount) {
                getView().showHomeworkBadge(newCount.intValue());
            }
        });
        BadgeNumberTreeManager.getInstance().getBadgeCount(BadgeNumber.getType(BadgeNumber.TYPE_HOMEWORK_WORK, AppModuleType.PUSH_MESSAGE.getValue()).intValue(), UserInfoStore.getUserId(context), new ValueCallback<Integer>() {
            @Override
            public void onResult(Integer newCount) {
                getView().showPushBadge(newCount.intValue());
            }
        });
    }

    /**
     * requestCode is fixed per request, and only 323 is used. For any other code, the handlers
     * still hide loading and reset the view.
     */
    class AppListCallback<T> extends ParsedCallback {
        // 323: 应用列表
        private int requestCode;

        public AppListCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        @Override
        public void onStart() {
            if (getView().isActive()) {
                return;
            }
        }

        @Override
        public void onResponse(Object object) {
            handleResponse((ApiResult) object);
        }

        @Override
        public void onFailure(int errorCode, String errorString, String msg) {
            if (!getView().isActive()) {
                return;
            }

            // A failed load hides loading and resets the view but keeps the apps already held.
            getView().hideLoading();
            getView().resetView();
        }

        public void handleResponse(ApiResult<T> result) {
            if (!getView().isActive()) {
                return;
            }

            // These calls run for any code before the branch, matching the failure path.
            getView().hideLoading();
            getView().resetView();

            if (requestCode == 323) {
                try {
                    List<InClassApp> list = (List<InClassApp>) result.getValue();

                    // A list that StringUtils reports as empty keeps the previous apps. A
                    // wrong-typed value throws, the exception is swallowed, and the previous apps
                    // are kept as well.
                    if (!StringUtils.isEmpty(list)) {
                        inClassApps.clear();
                        inClassApps.addAll(list);
                    }
                } catch (Exception e) {
                }
            }
        }

    }
}
