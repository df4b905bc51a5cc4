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

import java.util.List;

/**
 * Unread polling of the background data service: for each module asks the server how many
 * messages arrived since the module was last synced (GetUserLazyStatisticsMessageCountList), adds
 * them to the module's badge counter and tells the tabs to refresh their badges (RxBus event 3).
 */
public class UnreadBadgePresenter {

    private static final String TAG = "UnreadBadgePresenter";

    private final Context context;
    private final CommonApi commonApi;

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
            long lastSyncTime = getMmkv().decodeLong(syncKey, 0);
            commonApi.getUnreadMessageCountList(TAG, userInfo.getUserId(), classCode, userInfo.getSchoolCode(),
                    userInfo.getUserType(), module, lastSyncTime,
                    new UnreadCallback(userInfo.getUserId(), syncKey, System.currentTimeMillis()));
        }
    }

    private static MMKV getMmkv() {
        return MmkvUtil.getMmkv(PreferenceKeys.ACCOUNT_MMKV_ID);
    }

    /**
     * Adds count to the user's counter of the module; a counter not stored yet is created.
     */
    private void addToBadge(final BadgeNumber badgeNumber) {
        final BadgeNumberTreeManager manager = BadgeNumberTreeManager.getInstance();
        manager.updateBadgeNumber(badgeNumber, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean updated) {
                if (updated != null && updated) {
                    MediaFileUtils.publishModuleEvent(context, ReceivedModule.RECV_MUDULE_NAV);
                } else {
                    manager.saveBadgeNumber(badgeNumber, new ValueCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean saved) {
                            if (saved != null && saved) {
                                MediaFileUtils.publishModuleEvent(context, ReceivedModule.RECV_MUDULE_NAV);
                            }
                        }
                    });
                }
            }
        });
    }

    private class UnreadCallback extends ParsedCallback<ApiResult<List<UnreadRemind>>> {
        private final String userId;
        private final String syncKey;
        private final long requestTime;

        UnreadCallback(String userId, String syncKey, long requestTime) {
            this.userId = userId;
            this.syncKey = syncKey;
            this.requestTime = requestTime;
        }

        @Override
        public void onStart() {
        }

        /**
         * The module counts as synced up to the time of this request; modules unknown to
         * BadgeNumber and zero counts leave the badges alone.
         */
        @Override
        public void onResponse(ApiResult<List<UnreadRemind>> result) {
            getMmkv().encode(syncKey, requestTime);
            List<UnreadRemind> reminds = result == null ? null : result.getValue();
            if (reminds == null) {
                return;
            }
            for (UnreadRemind remind : reminds) {
                if (remind.getAppId() == null || remind.getUnReadCount() <= 0) {
                    continue;
                }
                BadgeNumber badgeNumber = BadgeNumber.getBadgeNumber(userId, remind.getAppId(), remind.getUnReadCount());
                if (badgeNumber != null) {
                    addToBadge(badgeNumber);
                }
            }
        }

        @Override
        public void onFailure(int code, String msg, String error) {
            Log.d(TAG, "GetUserLazyStatisticsMessageCountList failed: " + code + " " + msg);
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }
    }
}
