/*
 * Tests the background service by first running Robolectric's main looper and then replaying each
 * service start the application queued, all into one CoreDataService instance, so each test
 * decides when broadcasts and starts happen. A test logs in through ScreenRule, triggers polling
 * or a push broadcast, and then waits on the shared stub server's recorded requests or on badge
 * counts. The CommonApi singleton is cleared before each test. Badge counts are read back through
 * BadgeNumberTreeManager's asynchronous callback.
 */
package com.elbevik.app.klxt.teacher.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;
import com.elbevik.app.klxt.teacher.common.service.CoreDataService;
import com.elbevik.app.klxt.teacher.common.util.BadgeNumberTreeManager;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import cn.jpush.android.api.JPushInterface;

import java.util.concurrent.atomic.AtomicInteger;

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
        // Setting the static field to null forces the next CommonApi use to build a new instance
        // for this test's application.
        ReflectionHelpers.setStaticField(CommonApi.class, "instance", null);
    }

    /** Delivers what is queued (broadcasts), then hands the service each start the app asked for, as the system would. */
    private void runStartedServices() {
        // Idling the main looper first lets queued broadcast receivers run, because they are what
        // ask for service starts; without it the start queue could still be empty here.
        shadowOf(Looper.getMainLooper()).idle();
        // One created service takes every start, with startId counting up from 1, so two
        // overlapping starts reach the same service state, as two onStartCommand calls would on a
        // device.
        CoreDataService service = Robolectric.buildService(CoreDataService.class).create().get();
        Intent intent;
        // The queue is read again after each call, so a start asked for while an earlier one is
        // handled is also delivered, until getNextStartedService returns null.
        for (int startId = 1; (intent = shadowOf(app).getNextStartedService()) != null; startId++) {
            service.onStartCommand(intent, 0, startId);
        }
    }

    private static int badgeCount(int type, String userId) {
        // A one-element array lets the lambda write the answer; -1 stays until the callback runs,
        // and the wait ends on any value of zero or more.
        int[] count = {-1};
        BadgeNumberTreeManager.getInstance().getBadgeCount(type, userId, c -> count[0] = c);
        await(() -> count[0] >= 0);
        return count[0];
    }

    @Test
    public void pollingPutsEachTeachersUnreadCountsOnTheBadgesOnceHoweverPollsOverlap() {
        screens.login("wanglihua", "wang123456");
        runStartedServices();
        // The counter is taken after the login's own starts have run.
        AtomicInteger updates = ScreenRule.badgeUpdates();
        // the main frame's start sends two polls at once
        CoreDataLauncher.startPolling(app);
        CoreDataLauncher.startPolling(app);
        runStartedServices();
        // The two polls together must bring the shared update counter to exactly 4.
        await(() -> updates.get() == 4);
        // A lastVisitDate of 0 marks a request made with no earlier visit, so the overlapping
        // second poll must not add such a request for any module.
        long fromStart = StubServer.requests().stream()
                .filter(r -> "GetUserLazyStatisticsMessageCountList".equals(r.getString("Cmd")))
                .filter(r -> r.getJSONObject("Params").getLongValue("lastVisitDate") == 0).count();
        assertEquals("each module is asked for all its messages once", 2, fromStart);
        assertEquals(6, badgeCount(BadgeNumber.TYPE_MESSAGE, "T10001"));
        assertEquals(2, badgeCount(BadgeNumber.TYPE_HOMEWORK_WORK, "T10001"));

        // the next teacher has no unread homework: the last one's count is not theirs
        screens.login("liming01", "li123456");
        // The new login's own starts are handled before its poll, so the poll runs for the new
        // teacher.
        runStartedServices();
        CoreDataLauncher.startPolling(app);
        runStartedServices();
        // This single poll brings the counter from 4 to 6.
        await(() -> updates.get() == 6);
        // Reading under T10002 shows that the homework count kept for T10001 was not carried over
        // to the new teacher.
        assertEquals(0, badgeCount(BadgeNumber.TYPE_HOMEWORK_WORK, "T10002"));
        assertEquals(1, badgeCount(BadgeNumber.TYPE_MESSAGE, "T10002"));
    }

    @Test
    public void theFirstLoginOfAnInstallBindsItsRegistrationAndAnArrivedMessageIsConfirmed() {
        screens.login("wanglihua", "wang123456");
        // the push SDK tells the app once it has registered the install with its server
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        runStartedServices();
        // The token arrives only after the service has handled that start, so the test waits until
        // the server holds one for T10001.
        await(() -> StubServer.pushToken("T10001") != null);
        assertEquals(JPushInterface.getRegistrationID(app), StubServer.pushToken("T10001").getString("token"));

        JSONObject extras = new JSONObject();
        extras.put("PushTime", "2026-01-05 08:00:00");
        extras.put("Custom", "{\"Module\":3}");
        // setPackage makes the broadcast explicit to this app's receivers; it carries the message
        // id and the extras JSON that end up in the receipt.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "M1002").putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString()));
        runStartedServices();
        // The receipt is written only after the service handles the receiver's start, so the test
        // waits for exactly one record.
        await(() -> StubServer.records("pushReceipts").size() == 1);
        JSONObject receipt = StubServer.records("pushReceipts").getJSONObject(0);
        assertEquals("M1002", receipt.getString("MessageId"));
        assertEquals("2026-01-05 08:00:00", receipt.getString("PushTime"));
    }
}
