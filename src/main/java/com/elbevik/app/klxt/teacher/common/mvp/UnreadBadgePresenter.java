package com.elbevik.app.klxt.teacher.common.mvp;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.constants.PreferenceKeys;
import com.elbevik.app.klxt.teacher.common.enums.ReceivedModule;
import com.elbevik.app.klxt.teacher.common.listener.ValueCallback;
import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;
import com.elbevik.app.klxt.teacher.common.model.UnreadRemind;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.BadgeNumberTreeManager;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.MmkvUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Unread polling of the background data service: for each module asks the server how many
 * messages arrived since the module was last asked (GetUserLazyStatisticsMessageCountList), adds
 * them to the user's badge counter of the module (made at the first answer, even with none) and
 * tells the tabs to refresh their badges (RxBus event 3).
 */
public class UnreadBadgePresenter {

    private static final String TAG = "UnreadBadgePresenter";

    private final Context context;
    private final CommonApi commonApi;
    private final Deque<BadgeNumber> pendingAdds = new ArrayDeque<>();

    public UnreadBadgePresenter(Context context) {
        this.context = context.getApplicationContext();
        this.commonApi = CommonApi.getInstance();
    }

    /**
     * remindType lists the module values to poll, joined with "|" (e.g. "1|3"). Without a
     * logged-in user or modules nothing is asked.
     */
    public void loadUnread(String remindType) {
        UserInfo userInfo = UserInfoStore.getUserInfo(context);
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId()) || StringUtils.isEmpty(remindType)) {
            return;
        }
        String classCode = "";
        List<String> classList = userInfo.getClassList();
        if (classList != null && classList.size() > 0) {
            classCode = StringUtils.join(classList, ",");
        }
        for (String module : remindType.split("\\|")) {
            if (StringUtils.isEmpty(module)) {
                continue;
            }
            String syncKey = String.format(PreferenceKeys.SYNC_USER_UNREAD_COUNT_TIME, userInfo.getUserId(), module);
            long lastSyncTime;
            long requestTime = System.currentTimeMillis();
            // Polls run on the service's threads: one that starts before this one's answer asks
            // from here, so no message counts twice.
            synchronized (UnreadBadgePresenter.class) {
                lastSyncTime = getMmkv().decodeLong(syncKey, 0);
                getMmkv().encode(syncKey, requestTime);
            }
            commonApi.getUnreadMessageCountList(TAG, userInfo.getUserId(), classCode, userInfo.getSchoolCode(),
                    userInfo.getUserType(), module, lastSyncTime,
                    new UnreadCallback(userInfo.getUserId(), syncKey, lastSyncTime, requestTime));
        }
    }

    private static MMKV getMmkv() {
        return MmkvUtil.getMmkv(PreferenceKeys.ACCOUNT_MMKV_ID);
    }

    /**
     * Adds count to the user's counter of the module; a counter not stored yet is created. The adds
     * are written one after another (pendingAdds, main thread), so a counter that one answer
     * creates is added to by the next instead of being created again over it.
     */
    private void addToBadge(BadgeNumber badgeNumber) {
        pendingAdds.add(badgeNumber);
        if (pendingAdds.size() == 1) {
            addNext();
        }
    }

    private void addNext() {
        final BadgeNumber badgeNumber = pendingAdds.peek();
        if (badgeNumber == null) {
            return;
        }
        final BadgeNumberTreeManager manager = BadgeNumberTreeManager.getInstance();
        manager.updateBadgeNumber(badgeNumber, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean updated) {
                if (updated != null && updated) {
                    added(true);
                } else {
                    manager.saveBadgeNumber(badgeNumber, new ValueCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean saved) {
                            added(saved != null && saved);
                        }
                    });
                }
            }
        });
    }

    private void added(boolean written) {
        if (written) {
            MediaFileUtils.publishModuleEvent(context, ReceivedModule.RECV_MUDULE_NAV);
        }
        pendingAdds.poll();
        addNext();
    }

    private class UnreadCallback extends ParsedCallback<ApiResult<List<UnreadRemind>>> {
        private final String userId;
        private final String syncKey;
        private final long lastSyncTime;
        private final long requestTime;

        UnreadCallback(String userId, String syncKey, long lastSyncTime, long requestTime) {
            this.userId = userId;
            this.syncKey = syncKey;
            this.lastSyncTime = lastSyncTime;
            this.requestTime = requestTime;
        }

        @Override
        public void onStart() {
        }

        /**
         * Modules unknown to BadgeNumber leave the badges alone; a zero count still makes the
         * user's counter, which a push then adds to.
         */
        @Override
        public void onResponse(ApiResult<List<UnreadRemind>> result) {
            List<UnreadRemind> reminds = result == null ? null : result.getValue();
            if (reminds == null) {
                return;
            }
            for (UnreadRemind remind : reminds) {
                if (remind.getAppId() == null || remind.getUnReadCount() < 0) {
                    continue;
                }
                BadgeNumber badgeNumber = BadgeNumber.getBadgeNumber(userId, remind.getAppId(), remind.getUnReadCount());
                if (badgeNumber != null) {
                    addToBadge(badgeNumber);
                }
            }
        }

        /**
         * The next poll asks again from where this one began, unless a later poll has started.
         */
        @Override
        public void onFailure(int code, String msg, String error) {
            synchronized (UnreadBadgePresenter.class) {
                if (getMmkv().decodeLong(syncKey, 0) == requestTime) {
                    getMmkv().encode(syncKey, lastSyncTime);
                }
            }
            Log.d(TAG, "GetUserLazyStatisticsMessageCountList failed: " + code + " " + msg);
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }
    }
}
