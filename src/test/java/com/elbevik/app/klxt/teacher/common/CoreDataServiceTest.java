package com.elbevik.app.klxt.teacher.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.constants.PreferenceKeys;
import com.elbevik.app.klxt.teacher.common.enums.AppModuleType;
import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;
import com.elbevik.app.klxt.teacher.common.service.CoreDataService;
import com.elbevik.app.klxt.teacher.common.util.BadgeNumberTreeManager;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.support.util.MmkvUtil;
import com.tencent.mmkv.MMKV;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The background data service (CoreDataService) as CoreDataLauncher and the push receiver start
 * it: POLLING puts the server's unread counts on the badges, PUSH binds the registration id and
 * confirms an arrived message.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDataServiceTest extends ServerTest {

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric keeps statics from test to test: the CommonApi singleton would keep an earlier
     * test's application, whose push registration id is another.
     */
    @Before
    public void forgetCommonApi() {
        ReflectionHelpers.setStaticField(CommonApi.class, "instance", null);
    }

    /** Delivers what is queued (broadcasts), then runs each service start the app asked for, as the system would. */
    private void runStartedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(CoreDataService.class, intent).create().startCommand(0, 1);
        }
    }

    private static int badgeCount(int type) {
        int[] count = {-1};
        BadgeNumberTreeManager.getInstance().getBadgeCount(type, "T10001", c -> count[0] = c);
        await(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void pollingPutsTheServersUnreadCountsOnTheBadgesOnce() {
        screens.login("wanglihua", "wang123456");
        runStartedServices();
        int messages = badgeCount(BadgeNumber.TYPE_MESSAGE);
        int homework = badgeCount(BadgeNumber.TYPE_HOMEWORK_WORK);

        CoreDataLauncher.startPolling(app);
        runStartedServices();
        await(() -> badgeCount(BadgeNumber.TYPE_MESSAGE) == messages + 6
                && badgeCount(BadgeNumber.TYPE_HOMEWORK_WORK) == homework + 2);

        // a module counts as synced up to its last poll: the next poll adds nothing counted before
        MMKV store = MmkvUtil.getMmkv(PreferenceKeys.ACCOUNT_MMKV_ID);
        String synced = String.format(PreferenceKeys.SYNC_USER_UNREAD_COUNT_TIME, "T10001", AppModuleType.PUSH_MESSAGE.getValue());
        long lastPoll = store.decodeLong(synced, 0);
        CoreDataLauncher.startPolling(app, AppModuleType.PUSH_MESSAGE);
        runStartedServices();
        await(() -> store.decodeLong(synced, 0) > lastPoll);
        List<JSONObject> polls = StubServer.requests();
        assertEquals(lastPoll, polls.get(polls.size() - 1).getJSONObject("Params").getLongValue("lastVisitDate"));
        assertEquals(messages + 6, badgeCount(BadgeNumber.TYPE_MESSAGE));
    }

    @Test
    public void pushBindsTheRegistrationIdAndConfirmsAnArrivedMessage() {
        screens.login("wanglihua", "wang123456");
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) {
            // the login's own starts: this test sends the registration itself
        }

        String registrationId = JPushInterface.getRegistrationID(app);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, registrationId));
        runStartedServices();
        await(() -> StubServer.pushToken("T10001") != null);
        assertEquals(registrationId, StubServer.pushToken("T10001").getString("token"));

        JSONObject extras = new JSONObject();
        extras.put("PushTime", "2026-01-05 08:00:00");
        extras.put("Custom", "{\"Module\":3}");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "M1002").putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString()));
        runStartedServices();
        await(() -> StubServer.records("pushReceipts").size() == 1);
        JSONObject receipt = StubServer.records("pushReceipts").getJSONObject(0);
        assertEquals("M1002", receipt.getString("MessageId"));
        assertEquals("2026-01-05 08:00:00", receipt.getString("PushTime"));
    }
}
