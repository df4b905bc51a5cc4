/*
 * Covers the main frame of a logged-in teacher, started the way the launcher starts it after
 * login. The tests cover tab and title-bar navigation, and the daily-login credit dialog together
 * with its server call and score. They also cover the optional and the required update dialogs,
 * the activity pop-up when the credit entry is closed, and the order of DialogQueue when the
 * poetry cube comes first. The last tests check the cube's page and the homework tab's entries.
 * Several tests change the server's seed data before logging in, to choose which dialogs appear.
 */
package com.elbevik.app.klxt.teacher.main;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.account.view.activity.MyInfoAct;
import com.elbevik.app.klxt.teacher.account.view.fragment.MeFragment;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogQueue;
import com.elbevik.app.klxt.teacher.common.enums.InClassModule;
import com.elbevik.app.klxt.teacher.homework.presenter.InClassAppPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.activity.HomeWorkListAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishTypeSelectAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.RecodeVoiceWebviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkNoticeAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeworkFragment;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.message.view.activity.MessageAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import cn.bingoogolapple.titlebar.BGATitleBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The main frame (MainFrameAct, HomePresenter) of a logged-in teacher: the start from the launcher,
 * its two tabs, the title bar's buttons, the daily-login credit, the poetry cube and the update offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest extends ServerTest {

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreedAndGranted() {
        // Runs before each test so a launch skips both the agreement dialog and the permission
        // prompt.
        UserInfoStore.setUserAgreed(true);
        shadowOf(app).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
    }

    /** Logs wanglihua in, then starts the app from the launcher and gives the main frame it opens. */
    private MainFrameAct loggedInStart() {
        // Login stores the session; its own starts are then drained, so the launch's start of
        // MainFrameAct is the one awaited.
        screens.login("wanglihua", "wang123456");
        Screens.started();
        Screens.launch();
        return screens.start(awaitStarted(MainFrameAct.class));
    }

    /** The main frame's page at the position. */
    static Fragment tab(MainFrameAct main, int position) {
        ViewPager vp = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        // Asks the pager's adapter for the fragment at that position, without needing the page to
        // be shown.
        return (Fragment) vp.getAdapter().instantiateItem(vp, position);
    }

    @Test
    public void aLoggedInStartShowsBothTabsAndTheBottomBarSwitchesThem() {
        MainFrameAct main = loggedInStart();
        assertTrue(tab(main, 0) instanceof HomeworkFragment);
        assertTrue(tab(main, 1) instanceof MeFragment);
        ViewPager vp = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        BottomNavigationViewEx bar = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.bnve);
        // Selecting the "me" item moves the pager to page 1; the homework item moves it back to
        // page 0.
        bar.setSelectedItemId(com.elbevik.app.klxt.teacher.main.R.id.i_tab_wd);
        assertEquals(1, vp.getCurrentItem());
        bar.setSelectedItemId(com.elbevik.app.klxt.teacher.main.R.id.i_tab_zy);
        assertEquals(0, vp.getCurrentItem());

        BGATitleBar titleBar = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.titlebar);
        // Drains earlier starts, so each title-bar click is matched to its own start.
        Screens.started();
        titleBar.getLeftCtv().performClick();
        awaitStarted(MyInfoAct.class);
        titleBar.getRightCtv().performClick();
        awaitStarted(MessageAct.class);
    }

    @Test
    public void theFirstStartOfADayGivesTheLoginCreditAndTheSecondDoesNot() {
        MainFrameAct main = loggedInStart();
        await(() -> Screens.dialog(main) instanceof ActivityIntegralDialog);
        // The dialog shows the 5 points earned for the day.
        assertTrue("the points earned", Screens.texts(Screens.dialog(main).getDialog().getWindow().getDecorView()).contains("+5"));
        assertEquals(1, count("AddTeacherWorkCredit"));
        // Exactly one credit call, and the server's record for that user now has 125.
        assertEquals(125, StubServer.user("T10001").getIntValue("Score"));
        // Kept so the second start can tell when a newer dialog has appeared.
        Dialog ads = ShadowDialog.getLatestDialog();

        Screens.launch();
        MainFrameAct again = screens.start(awaitStarted(MainFrameAct.class));
        // the activity pop-up comes after the credit entry in the same answer
        await(() -> ShadowDialog.getLatestDialog() != ads);
        // The second start of the day shows no credit dialog, and the credit call count stays at
        // 1.
        assertNull(Screens.dialog(again));
        assertEquals(1, count("AddTeacherWorkCredit"));
    }

    /** Waits for the update offer's dialog and gives it. */
    private static AlertDialog offer() {
        // A one-element array lets the lambda hand its find back out.
        AlertDialog[] offer = new AlertDialog[1];
        await(() -> {
            // Every shown AlertDialog is scanned, and the last one found is the one kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog) offer[0] = (AlertDialog) d;
            }
            return offer[0] != null;
        });
        return offer[0];
    }

    @Test
    public void aNewerServerVersionIsOfferedInADialogThatCanBePutOff() {
        // with notifications allowed the offer would go to the notification bar
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        loggedInStart();
        AlertDialog offer = offer();
        assertTrue(offer.isShowing());
        assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains("1. Faster homework publishing\n2. Bug fixes"));
        // Back closes an offer that is not required.
        offer.onBackPressed();
        assertFalse(offer.isShowing());
    }

    @Test
    public void aRequiredVersionIsOfferedInADialogEvenWithNotificationsAllowedAndCannotBeDismissed() throws IOException {
        // Marks the first listed version as required; notifications stay enabled in this test, yet
        // the offer still comes as a dialog.
        serveChangedSeed(data -> data.getJSONArray("appVersions").getJSONObject(0).put("IsReq", "1"));
        loggedInStart();
        AlertDialog offer = offer();
        // Back is ignored and touching outside does nothing, and the negative ("later") button is
        // hidden.
        offer.onBackPressed();
        assertTrue(offer.isShowing());
        assertFalse(shadowOf(offer).isCancelableOnTouchOutside());
        assertEquals(View.GONE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void aClosedSignCreditEntryLeavesTheAdPopUpAfterIt() throws IOException {
        // Closes the first activity entry of the second config, leaving the ad pop-up.
        serveChangedSeed(data -> data.getJSONArray("appConfigs").getJSONObject(1).getJSONArray("ActivityConfigList").getJSONObject(0).put("IsOpen", false));
        loggedInStart();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The pop-up's pager holds 2 pages, and no credit call is made.
        assertEquals(2, Screens.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class, new ArrayList<>())
                .get(0).getAdapter().getCount());
        assertEquals(0, count("AddTeacherWorkCredit"));
    }

    @Test
    public void theLoginCreditQueuedBehindThePoetryCubeClosesItselfOnceShown() throws IOException {
        // Copies the third config's first activity entry to the front of the second config's list,
        // so the cube comes before the credit.
        serveChangedSeed(data -> data.getJSONArray("appConfigs").getJSONObject(1).getJSONArray("ActivityConfigList")
                .add(0, data.getJSONArray("appConfigs").getJSONObject(2).getJSONArray("ActivityConfigList").getJSONObject(0)));
        MainFrameAct main = loggedInStart();
        // Reads DialogQueue's private field by reflection to see that the credit dialog is
        // waiting.
        List<?> queued = ReflectionHelpers.getField(DialogQueue.getInstance(), "dialogQueue");
        await(() -> Screens.dialog(main) != null && !queued.isEmpty()); // the cube shows, the credit waits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the cube is read for a while
        Screens.dialog(main).dismiss();
        // Idling after the dismiss lets the queue show the next dialog, the credit dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.dialog(main) instanceof ActivityIntegralDialog);
        // Four more seconds pass and the credit dialog closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(Screens.dialog(main));
    }

    @Test
    public void anOpenPoetryCubeEntryShowsItsDialogWhoseTapOpensTheCube() {
        // A different teacher, whose seed data has an open cube entry; the login's intent is
        // started directly, not through the launcher.
        MainFrameAct main = screens.start(screens.login("liming01", "li123456"));
        await(() -> Screens.dialog(main) != null);
        Screens.started();
        // Tapping the image opens the cube page with the teacher's id and closes the dialog.
        click(Screens.dialog(main).getDialog().findViewById(com.elbevik.app.klxt.teacher.main.R.id.iv_activity));
        assertEquals(StubServer.current().getBaseUrl() + "/files/page-web/poetry-cube.html?userid=T10002",
                awaitStarted(RecodeVoiceWebviewAct.class).getStringExtra("extra.webUrl"));
        assertNull(Screens.dialog(main));
    }

    @Test
    public void theHomeworkTabOpensTheServersInClassAppsAndItsEntries() {
        MainFrameAct main = loggedInStart();
        HomeworkFragment tab = (HomeworkFragment) tab(main, 0);
        // Waits until the server's in-class app list includes YYDD, and until the happy-read
        // address, with grade 3, is stored.
        await(() -> ((InClassAppPresenterImpl) tab.getPresenter()).findInClassApp(InClassModule.INCLASS_YYDD) != null);
        String happyRead = StubServer.current().getBaseUrl() + "/files/page-web/happy-read.html?userid=T10001&grade=3";
        await(() -> happyRead.equals(UserInfoStore.getHappyReadUrl()));
        // Drains earlier starts, so each tap below is matched to its own start.
        Screens.started();
        View view = tab.getView();

        // Each entry is tapped in turn and must start its own screen; the web entries also carry
        // their address.
        click(view.findViewById(R.id.iv_inclass_yydd));
        assertEquals(StubServer.current().getBaseUrl() + "/files/page-web/yydd.html?appid=3&userId=T10001",
                awaitStarted(RecodeVoiceWebviewAct.class).getStringExtra("extra.webUrl"));
        click(view.findViewById(R.id.layout_happy_read));
        assertEquals(happyRead, awaitStarted(RecodeVoiceWebviewAct.class).getStringExtra("extra.webUrl"));
        click(view.findViewById(R.id.layout_work_publish));
        awaitStarted(PublishTypeSelectAct.class);
        click(view.findViewById(R.id.layout_work_check));
        awaitStarted(HomeWorkListAct.class);
        click(view.findViewById(R.id.layout_work_notice));
        awaitStarted(WorkNoticeAct.class);
    }
}
