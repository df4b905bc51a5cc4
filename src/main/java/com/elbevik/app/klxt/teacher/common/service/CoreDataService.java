/*
 * Background Service that runs started commands off the main thread. The extras and action of each
 * Intent are packed into one Bundle and queued as an ActionRunnable on a cached thread pool. The
 * runnable maps the action to a ReceiverAction and sends it to temp-file cleanup, polling or push
 * handling, and each handler branches on the integer extra.id. Push token binding and receipts go
 * through a PushBindPresenter and unread loading goes through an UnreadBadgePresenter; onCreate
 * creates both, and every queued task shares them.
 */
package com.elbevik.app.klxt.teacher.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.enums.ReceiverAction;
import com.elbevik.app.klxt.teacher.common.mvp.PushBindPresenter;
import com.elbevik.app.klxt.teacher.common.mvp.UnreadBadgePresenter;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 *      desc    : 后台数据服务，处理基础数据、轮询与推送
 * </pre>
 */
public class CoreDataService extends Service {

    final String TAG = this.getClass().getSimpleName();

    /**
     * Created in onCreate and shut down in onDestroy; onStartCommand queues work only while it is
     * not shut down.
     */
    private ExecutorService executor;

    //消息推送
    private PushBindPresenter pushManager;

    //未读提醒
    private UnreadBadgePresenter reminderManager;

    /**
     * Only extra.id 294 does any work: it passes the serialized HashSet of temp paths and the flag
     * (false when absent) to MediaFileUtils.clearTempFiles. A wrong extra type throws a
     * ClassCastException, which is caught and logged like any other exception.
     */
    private void handleBasicData(Bundle data) {
        try {
            int extraId = data.getInt("extra.id");
            UserInfoStore.isLoggedIn(this);

            if (extraId == 294) {
                //删除临时文件
                HashSet<String> tempfile = (HashSet) data.getSerializable("extra.service.param.tempfile");
                boolean clearAll = data.getBoolean("extra.service.param.flag",false);
                MediaFileUtils.clearTempFiles(CoreDataService.this, tempfile, clearAll);
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    private void handlePolling(Bundle data) {
        try {
            // Polling work is skipped unless the app package is running and a user is logged in.
            if (DisplayUtil.isPackageRunning(this, this.getPackageName()) && UserInfoStore.isLoggedIn(this)) {
                int extraId = data.getInt("extra.id");

                // 定时获取消息
                if (extraId == 279) {

                } else if (extraId == 293) {
                    //未读消息
                    String remindType = data.getString("extra.service.param.remind");
                    reminderManager.loadUnread(remindType);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    private void handlePush(Bundle data) {
        try {
            int extraId = data.getInt("extra.id");
            // 264 binds a non-empty registration token; 263 sends a receipt only when both msgId
            // and pushTime are non-empty.
            if (extraId == 264) {
                // 注册成功
                Log.d(TAG, "[JPushMessageReceiver] 绑定Token.....");
                String registrationID = data.getString("token");
                if (!StringUtils.isEmpty(registrationID)) {
                    pushManager.bindToken(registrationID);
                }
            } else if (extraId == 263) {
                Log.d(TAG, "[JPushMessageReceiver] 推送回执.....");
                String pushTime = data.getString("pushTime");
                String msgId = data.getString("msgId");
                if (!StringUtils.isEmpty(pushTime) && !StringUtils.isEmpty(msgId)) {
                    pushManager.pushBack(msgId, pushTime);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A cached pool starts a thread for a command when no idle thread is free, so commands can
        // run at the same time and finish out of order.
        executor = Executors.newCachedThreadPool();
        pushManager = new PushBindPresenter(this);
        reminderManager = new UnreadBadgePresenter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; such calls queue
        // nothing.
        if (intent != null && executor != null && !executor.isShutdown()) {
            final Bundle data;
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The action goes in the same Bundle under "action" because ActionRunnable receives
            // only the Bundle.
            bundle.putString("action", intent.getAction());
            data = bundle;

            executor.submit(new ActionRunnable(data));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    final class ActionRunnable implements Runnable {
        private Bundle extras;

        public ActionRunnable(Bundle bundle) {
            this.extras = bundle;
        }

        @Override
        public void run() {
            String action = extras.getString("action");
            ReceiverAction rAction = null;
            if (!StringUtils.isEmpty(action)) {
                rAction = ReceiverAction.getEnum(action);
            }
            // A missing action, or one that getEnum maps to null, throws here. Because the task
            // was queued through submit, the exception is held in the returned Future, which is
            // not kept, instead of crashing the process.
            if (rAction == null) {
                throw new IllegalArgumentException(
                        "请在" + ReceiverAction.class.getSimpleName() + "中定义要执行的动作类别");
            }
            if (AppConfig.isDebug()) {
                Log.d(TAG, "@@execute action--->" + action);
            }

            // Any other ReceiverAction constant matches no case and does nothing.
            switch (rAction) {
                case ACTION_BASICDATA:
                    // 基础数据服务（临时文件清理）
                    handleBasicData(extras);
                    break;
                case ACTION_POLLING:
                    // 系统轮询服务
                    handlePolling(extras);
                    break;
                case ACTION_PUSH:
                    handlePush(extras);
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued tasks finish but rejects new ones, which is why
        // onStartCommand checks isShutdown first.
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, not bound.
        return null;
    }
}
