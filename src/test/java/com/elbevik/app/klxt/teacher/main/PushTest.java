/*
 * Sends the broadcasts the push SDK would send. A received notification must raise the message
 * badge or the homework badge, according to its Module. An opened notification must start
 * MainFrameAct, which then routes to a page or a screen: a Url opens a web page with the teacher's
 * id and school added, and homework of category 4 opens the class notices. The badge test first
 * runs one polling pass of CoreDataService, so the server's counts are in place before the pushes.
 */
package com.elbevik.app.klxt.teacher.main;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.BadgeNumber;
import com.elbevik.app.klxt.teacher.common.service.CoreDataService;
import com.elbevik.app.klxt.teacher.common.util.BadgeNumberTreeManager;
import com.elbevik.app.klxt.teacher.common.util.CoreDataLauncher;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeAct;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Push as the push SDK's broadcasts reach the manifest's JPushMessageReceiver: an arrived
 * notification counts on the badges (HomePresenter); an opened one starts the main frame with its
 * extras, which routes it (HomePresenter.onNotificationClicked, MainFrameAct.showPushMessage).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the push SDK's broadcast of a notification whose extras carry the message's Custom JSON. */
    private void push(String action, String msgId, String custom) {
        // The Custom JSON is put as a string inside the extras JSON, and the whole extras object
        // goes into EXTRA_EXTRA as a string.
        JSONObject extras = new JSONObject();
        extras.put("PushTime", "2026-01-05 08:00:00");
        extras.put("Custom", custom);
        // setPackage sends the broadcast only to this app's receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, msgId).putExtra(JPushInterface.EXTRA_EXTRA, extras.toJSONString()));
        // Idling runs the receiver before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int badgeCount(int type) {
        // -1 marks the count as not yet given, because the callback may come later; real counts
        // are never below zero.
        int[] count = {-1};
        BadgeNumberTreeManager.getInstance().getBadgeCount(type, "T10002", c -> count[0] = c);
        await(() -> count[0] >= 0);
        return count[0];
    }

    /** Opens the notification and starts the main frame it asks for; gives the start its routing asks for. */
    private Intent open(String msgId, String custom, Class<? extends Activity> routed) {
        shadowOf(app).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
        screens.login("wanglihua", "wang123456");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, msgId, custom);
        // The opened notification makes the receiver start MainFrameAct; startNext starts that
        // activity, and the idle gives its routing time to run.
        screens.startNext(MainFrameAct.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return awaitStarted(routed);
    }

    @Test
    public void anArrivedMessageCountsOnTheBadgeTheFirstOfItsModuleToo() {
        screens.start(screens.login("liming01", "li123456"));
        while (shadowOf(app).getNextStartedService() != null) {
            // the main frame's own polls: this test runs one of its own
        }
        AtomicInteger updates = ScreenRule.badgeUpdates();
        // Polling is started by hand, and the service is built from the intent it started, so
        // exactly one pass runs.
        CoreDataLauncher.startPolling(app);
        Robolectric.buildService(CoreDataService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Two badge updates come from that single pass.
        await(() -> updates.get() == 2);
        // The server gives 1 message and no homework.
        assertEquals(1, badgeCount(BadgeNumber.TYPE_MESSAGE));
        assertEquals(0, badgeCount(BadgeNumber.TYPE_HOMEWORK_WORK));

        // Module 3 counts as a message, raising that badge from 1 to 2.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "M3003", "{\"Module\":3}");
        await(() -> badgeCount(BadgeNumber.TYPE_MESSAGE) == 2);
        // Module 1 counts as homework, and this is the first homework badge, which goes from 0 to
        // 1.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "M3004", "{\"Module\":1}");
        await(() -> badgeCount(BadgeNumber.TYPE_HOMEWORK_WORK) == 1);
    }

    @Test
    public void anOpenedMessageWithAUrlOpensItsPageForTheTeacher() {
        Intent page = open("M1003", "{\"Module\":3,\"Url\":\"http://127.0.0.1/page.html\"}", CommonWebViewAct.class);
        // The teacher's id and school are added to the push's URL as query parameters.
        assertEquals("http://127.0.0.1/page.html?userid=T10001&school=S4401001", page.getStringExtra("extra.webUrl"));
    }

    @Test
    public void anOpenedHomeworkMessageOfCategory4StartsTheClassNotices() {
        // Nothing else is asserted: awaitStarted inside open fails unless WorkNoticeAct is
        // started.
        open("M1001", "{\"Module\":1,\"WorkCategory\":4}", WorkNoticeAct.class);
    }
}
