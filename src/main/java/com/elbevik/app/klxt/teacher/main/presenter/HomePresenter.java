/*
 * Drives the home screen from push events, connectivity changes and server responses. init
 * subscribes to RxBus events 2, 3 and 19 on the main thread and registers a connectivity receiver
 * that feeds the presenter's handler, and onDestroy removes both. Push events flow through
 * onModulePush and onNavigatePush into badge storage and refreshTabBadge, which asks the view to
 * draw counts or dots. Event 19 with true triggers loadActivityConfig. Its response is stored,
 * announced as event 22 and applied entry by entry, which may in turn request login credit.
 */
package com.elbevik.app.klxt.teacher.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.enums.AppModuleType;
import com.elbevik.app.klxt.teacher.common.enums.ReceivedModule;
import com.elbevik.app.klxt.teacher.common.listener.ValueCallback;
import com.elbevik.app.klxt.teacher.common.model.ActivityADAtom;
import com.elbevik.app.klxt.teacher.common.model.ActivityConfigAtom;
import com.elbevik.app.klxt.teacher.common.model.ActivityConfigDto;
import com.elbevik.app.klxt.teacher.common.model.ActivitySetting;
import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.JPushModel;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.receiver.NetworkRecevier;
import com.elbevik.app.klxt.teacher.common.util.BadgeNumberTreeManager;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.main.R;
import com.elbevik.app.klxt.teacher.main.api.ActivityConfigApi;
import com.elbevik.app.klxt.teacher.main.constants.ActivityType;
import com.elbevik.app.klxt.teacher.main.constants.RequestCodes;
import com.elbevik.app.klxt.teacher.main.login.LoginCounter;
import com.elbevik.app.klxt.teacher.main.model.PushMessage;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.util.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BasePresenter<MainContract.MainView> implements MainContract.MainCallback {

    private Activity activity;
    private CommonApi commonManager;
    private ActivityConfigApi activityConfigApi;
    /**
     * Shared by the connectivity receiver, which sends it messages, and by onNotificationClicked,
     * which posts a delayed task on it.
     */
    private Handler handler;
    /**
     * Supplies the user id for every request, badge lookup and login count, so it must not be
     * null.
     */
    private UserInfo userInfo;
    private NetworkRecevier networkReceiver;

    public HomePresenter(MainContract.MainView view, Activity activity, UserInfo userInfo) {
        super(view);
        this.activity = activity;
        this.commonManager = CommonApi.getInstance();
        this.activityConfigApi = new ActivityConfigApi();
        this.userInfo = userInfo;
        // Handler's no-argument constructor binds to the constructing thread's Looper, so the
        // presenter must be built on a thread that has one, normally the main thread.
        handler = new MessageHandler(HomePresenter.this);
    }

    @Override
    public void init() {
        registerListeners();
    }

    public void clearBadges() {
        commonManager.checkAppUpdate(activity, false);
        // An empty module array polls the launcher's default modules (homework and push messages).
        CoreDataLauncher.startPolling(activity, new AppModuleType[]{});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are unregistered after super.onDestroy(); events already queued may still arrive
        // and are guarded by the weak references.
        unregisterListeners();
    }

    @Override
    public void onNotificationClicked(final Intent intent) {
        // The extras are read on the handler's thread about 1.5 s later, and the intent is kept
        // until then; an intent with no "bundle" extra is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle == null) {
                    return;
                }
                // 获取 actionType 与 msg_id
                int actionType = intent.getIntExtra("actionType", 0);
                String msg = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
                String msgId = bundle.getString("cn.jpush.android.MSG_ID");
                // actionType is 0 when the intent lacks it, and msg or msgId is null when the
                // bundle lacks its key; handlePushMessage receives them as they are.
                MediaFileUtils.handlePushMessage(activity, msg, msgId, actionType);
            }
        }, 1500);
    }

    @Override
    public void onPushMessage(String msg) {
        PushMessage message = null;
        try {
            message = JSONObject.parseObject(msg, PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(tag, "推送参数错误:" + msg);
        }
        // A failed parse is logged and swallowed, so both that and a parse yielding null show
        // nothing.
        if (message == null) {
            return;
        }

        // The view gets both the parsed message and the raw JSON text.
        getView().showPushMessage(message, msg);
    }

    @Override
    public void onModulePush(String module, JPushModel model) {
        // module must be non-null because equals is called on it; any module other than the
        // push-notification one is ignored.
        if (module.equals(ReceivedModule.RECV_MUDULE_PUSH_NOTIFICATION.getModule())) {
            int type = model.getActionType();
            String jsonStr = model.getXgMessage();
            // Action type 0 counts the push as one unread badge for its module, type 1 shows it as
            // a message, and any other type does nothing.
            switch (type) {
                case 0:
                    PushMessage message = null;
                    try {
                        message = JSONObject.parseObject(jsonStr, PushMessage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(tag, "推送参数错误:" + jsonStr);
                    }
                    if (message == null) {
                        return;
                    }
                    // Example: a message for module M yields a BadgeNumber of count 1 for the
                    // current user and M; a null result skips the update.
                    BadgeNumber badgeNumber = BadgeNumber.getBadgeNumber(userInfo.getUserId(), message.getModule(), 1);
                    if (badgeNumber != null) {
                        BadgeNumberTreeManager.getInstance().updateBadgeNumber(badgeNumber, new ValueCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean success) {
                                if (success != null && success) {
                                    // Only a confirmed successful update publishes the
                                    // navigation-module event; a null or false result does
                                    // nothing.
                                    MediaFileUtils.publishModuleEvent(activity, ReceivedModule.RECV_MUDULE_NAV);
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    // Reuses onPushMessage, so the same parse and null rules apply.
                    onPushMessage(jsonStr);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNavigatePush(String module, JPushModel model) {
        if (module.equals(ReceivedModule.RECV_MUDULE_NAV.getModule())) {
            // Navigation pushes refresh only the homework tab badge.
            refreshTabBadge(R.id.i_tab_zy);
        }
    }

    private void registerListeners() {
        // Each listener carries the event id it was subscribed for, which selects its branch in
        // RxEventListener.onResult; the presenter itself is the subscriber key later passed to
        // unregister.
        RxBus.getInstance().subscribe(this, 2, ThreadMode.MAIN, JPushModel.class, new RxEventListener<JPushModel>(HomePresenter.this, 2));
        RxBus.getInstance().subscribe(this, 3, ThreadMode.MAIN, JPushModel.class, new RxEventListener<JPushModel>(HomePresenter.this, 3));
        RxBus.getInstance().subscribe(this, 19, ThreadMode.MAIN, Boolean.class, new RxEventListener<Boolean>(HomePresenter.this, 19));
        // The receiver is built once and reused, so a second init registers the same instance
        // again rather than a new one.
        if (networkReceiver == null) {
            networkReceiver = new NetworkRecevier(handler);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, filter);
    }

    private void unregisterListeners() {
        RxBus.getInstance().unregister(HomePresenter.this);
        // The null check skips unregistering when init never ran, since the receiver is created
        // only there.
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Static, so it holds no implicit reference to the presenter; the weak reference lets the
     * presenter be collected while messages are queued, and such messages are then dropped.
     */
    private static class MessageHandler extends Handler {

        WeakReference<HomePresenter> presenterRef;

        MessageHandler(HomePresenter presenter) {
            presenterRef = new WeakReference<HomePresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenterRef == null) {
                return;
            }
            HomePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            presenter.dispatchMessage(msg);
        }
    }

    // 处理 NetworkRecevier 发来的消息
    private void dispatchMessage(Message msg) {
        int what = msg.what;
        // what -100 calls onInitialized and 100 calls onRefreshed; any other value is ignored.
        switch (what) {
            case -100:
                getView().onInitialized();
                break;
            case 100:
                getView().onRefreshed();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshTabBadge(int tabId) {
        // Only i_tab_zy and i_tab_wd build a query; any other tab id leaves the list empty, so no
        // lookup runs and the view is not touched.
        List<BadgeNumberTreeManager.BadgeQuery> conditions = new ArrayList<>();
        if (tabId == R.id.i_tab_zy) {
            BadgeNumberTreeManager.BadgeQuery condition = new BadgeNumberTreeManager.BadgeQuery();
            condition.setBadgeType(BadgeNumber.CATEGORY_NAV_HOMEWORK_MIN);
            condition.setSubjectCode(BadgeNumber.CATEGORY_NAV_HOMEWORK_MAX);
            conditions.add(condition);
        } else if (tabId == R.id.i_tab_wd) {
            BadgeNumberTreeManager.BadgeQuery condition = new BadgeNumberTreeManager.BadgeQuery();
            condition.setBadgeType(131072);
            condition.setSubjectCode(131072);
            conditions.add(condition);
        }

        if (conditions.size() > 0) {
            BadgeNumberTreeManager.getInstance().getTotalBadgeCount(conditions, userInfo.getUserId(), new ValueCallback<BadgeNumberTreeManager.BatchCountResult>() {

                @Override
                public void onResult(BadgeNumberTreeManager.BatchCountResult result) {
                    // Type 1 with a positive count shows a numbered badge (dot false) and type 0
                    // shows a dot; e.g. type 0 with count 3 gives showBadge(tabId, 3, true).
                    if (result.getType() == 1 && result.getCount() > 0) {
                        getView().showBadge(tabId, result.getCount(), false);
                    } else if (result.getType() == 0 && result.getCount() > 0) {
                        getView().showBadge(tabId, result.getCount(), true);
                    } else {
                        // Any other result, such as a zero count, clears both the dot and the
                        // numbered form by sending 0 for each.
                        getView().showBadge(tabId, 0, true);
                        getView().showBadge(tabId, 0, false);
                    }
                }

            });
        }
    }

    /**
     * eventType decides how the posted object is cast and which presenter method handles it;
     * events arriving after the presenter is collected are dropped.
     */
    static class RxEventListener<T> implements ResultCallback<T> {

        WeakReference<HomePresenter> presenterRef;

        int eventType;

        public RxEventListener(HomePresenter presenter, int eventType) {
            presenterRef = new WeakReference<>(presenter);
            this.eventType = eventType;
        }

        @Override
        public void onResult(T result) throws Exception {
            if (presenterRef == null) {
                return;
            }

            HomePresenter presenter = presenterRef.get();

            if (presenter == null) {
                return;
            }

            if (eventType == 2) {// 收到通知及更新徽章
                JPushModel model = (JPushModel) result;
                if (model == null) {
                    return;
                }
                presenter.onModulePush(model.getMoudle(), model);
            } else if (eventType == 3) {// 收到更新徽章通知
                JPushModel model = (JPushModel) result;
                if (model == null) {
                    return;
                }
                presenter.onNavigatePush(model.getMoudle(), model);
            } else if (eventType == 19) {
                // Configuration is loaded only for true; false is ignored.
                if ((Boolean) result) {
                    presenter.loadActivityConfig();
                }
            }
        }
    }

    /**
     * An inner class, so it reads the presenter's tag, activity and userInfo; requestCode routes
     * both outcomes, 325 for login credit and REQUEST_CODE_ACTIVITY_CONFIG for configuration.
     */
    private class ApiCallback extends ParsedCallback {

        private int requestCode;

        ApiCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int code, String message, String backInfo) {
            switch (requestCode) {
                // Only the credit request logs its failure; a failed configuration request leaves
                // stored settings unchanged.
                case 325:
                    Log.d(tag, "@@== onError" + backInfo);
                    break;
                case RequestCodes.REQUEST_CODE_ACTIVITY_CONFIG:

                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        @Override
        public void onResponse(Object result) {
            // The value type is unknown here; each branch below casts the value to the type its
            // request expects.
            ApiResult<?> apiResult = (ApiResult<?>) result;
            handleResponse(apiResult);
        }

        <T> void handleResponse(ApiResult<T> result) {
            switch (requestCode) {

                case 325:
                    CreditAndCount creditAndCount = null;
                    try {
                        // A value of another type makes the cast throw; the exception is printed
                        // and the null value is then treated as missing.
                        creditAndCount = (CreditAndCount)result.getValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (creditAndCount == null) {
                        Log.d(tag, "@@== login credit Count null");
                        return;
                    }
                    // Saves the server's day count under the user id and today's date as
                    // yyyy-MM-dd, the same key applyActivityConfigs reads to decide whether
                    // another credit request is due.
                    LoginCounter.saveLoginCount(activity, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"), creditAndCount.getDaycount());
                    getView().showCredit(creditAndCount);
                    break;

                case RequestCodes.REQUEST_CODE_ACTIVITY_CONFIG:
                    handleActivityConfigResponse(result);
                    break;

                default:
                    break;
            }
        }


    }

    /**
     * Settings are stored before event 22 is posted, so they are in place before any subscriber
     * runs, and the list is applied last; a cast failure or null value ends the method silently.
     */
    private <T> void handleActivityConfigResponse(ApiResult<T> result) {
        ActivityConfigDto configDto = null;
        try {
            configDto = (ActivityConfigDto) result.getValue();
        } catch (Exception e) {

        }
        if (configDto == null) {
            return;
        }
        saveActivityConfig(configDto);
        RxBus.getInstance().post(22, true);
        applyActivityConfigs(configDto.getActivityConfigList());
    }

    /**
     * The server's user score URL and score become the points-mall values.
     */
    private void saveActivityConfig(ActivityConfigDto configDto) {
        //投诉地址
        UserInfoStore.setComplaintsUrl(configDto.getComplaintsUrl());
        // 注销账号地址
        UserInfoStore.setCancellationUrl(configDto.getCancellationUrl());
        //快乐悦读地址
        UserInfoStore.setHappyReadUrl(configDto.getHappyReadUrl());
        //积分商城地址
        UserInfoStore.setPointsMallUrl(configDto.getUserScoreUrl());
        //商城积分
        UserInfoStore.setPointsMallScore(configDto.getUserScore());
    }

    /**
     * Each entry is matched by activity name; names matching none of the three types are skipped,
     * and repeated names are each applied.
     */
    private void applyActivityConfigs(List<ActivityConfigAtom> configDtoList) {
        // A null list returns before the flag below is reset, so its previous value stays.
        if (configDtoList == null || configDtoList.size() < 0) {
            return;
        }
        // The flag is reset first and set again only by an open sign-credit or pop-up entry. A
        // closed or unparsable sign entry skips itself only.
        MmkvSettings.setConfigOpen(false);
        for (ActivityConfigAtom item : configDtoList) {
            if (ActivityType.TEACHER_SIGN_CREDIT.getValue().equals(item.getActivityName())) {
                if (!item.getIsOpen()) {
                    continue;
                }
                MmkvSettings.setConfigOpen(true);
                //登录加分
                ActivitySetting signAtom = null;
                try {
                    signAtom = JSONObject.parseObject(item.getActivitySetting(), ActivitySetting.class);
                } catch (Exception e) {
                    Log.d(tag, e.getMessage());
                }
                if (signAtom == null) {
                    continue;
                }
                // Share and send-work targets are stored before the login check, so they persist
                // even when no credit is requested.
                MmkvSettings.setConfigShareNum(signAtom.getShareNum());
                MmkvSettings.setConfigSendWorkNum(signAtom.getSendWorkNum());
                int loginNum = LoginCounter.getLoginCount(activity, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"));
                // Example: dayLoginNum 2 with a stored count of 1 gives 2 > 1, so one credit is
                // requested; once a response stores a day count of 2 the check is false.
                if (signAtom.getDayLoginNum() > loginNum) {
                    loadLoginCredit(1);
                }
            } else if (ActivityType.POP.getValue().equals(item.getActivityName())) {
                ArrayList<ActivityADAtom> list = item.getActivityAD();
                if (item.getIsOpen() && list != null && list.size() > 0) {
                    MmkvSettings.setConfigOpen(true);
                    // Each open pop-up entry with ads passes its whole list to the view.
                    getView().showActivityAds(list);
                }
            } else if (ActivityType.POETRY_CUBE.getValue().equals(item.getActivityName())) {
                List<ActivityADAtom> list = item.getActivityAD();
                if (item.getIsOpen() && item.getShowInAppLayer() && list != null && list.size() > 0) {
                    // Only the first ad is used; its image and then its URL go to showCubeAd.
                    ActivityADAtom ad = list.get(0);
                    getView().showCubeAd(ad.getActivityImage(), ad.getActivityUrl());
                } else {
                    // Event 20 is posted with a null payload whenever the cube entry is closed,
                    // hidden from the app layer or has no ads.
                    RxBus.getInstance().post(20, null);
                }
            }
        }
    }

    @Override
    public void loadLoginCredit(int credit) {
        // Tagged 325, so the response is saved as today's login count and shown as credit.
        commonManager.addTeacherWorkCredit(tag, userInfo.getUserId(), credit, new ApiCallback(325));
    }

    @Override
    public void loadActivityConfig() {
        // The response is handled by handleActivityConfigResponse through the
        // REQUEST_CODE_ACTIVITY_CONFIG branch.
        activityConfigApi.fetchActivityConfig(tag, userInfo.getUserId(), new ApiCallback(RequestCodes.REQUEST_CODE_ACTIVITY_CONFIG));
    }
}
