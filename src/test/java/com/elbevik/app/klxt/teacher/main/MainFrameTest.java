package com.elbevik.app.klxt.teacher.main;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.klxt.teacher.account.view.activity.MyInfoAct;
import com.elbevik.app.klxt.teacher.account.view.fragment.MeFragment;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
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

import stubserver.StubServer;

/**
 * The main frame (MainFrameAct, HomePresenter) of a logged-in teacher: the start from the launcher,
 * its two tabs, the title bar's buttons, the daily-login credit and the update offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest extends ServerTest {

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreedAndGranted() {
        UserInfoStore.setUserAgreed(true);
        shadowOf(app).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
    }

    /** Logs wanglihua in, then starts the app from the launcher and gives the main frame it opens. */
    private MainFrameAct loggedInStart() {
        screens.login("wanglihua", "wang123456");
        Screens.started();
        Screens.launch();
        return screens.start(awaitStarted(MainFrameAct.class));
    }

    @Test
    public void aLoggedInStartShowsBothTabsAndTheBottomBarSwitchesThem() {
        MainFrameAct main = loggedInStart();
        ViewPager vp = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        Fragment first = (Fragment) vp.getAdapter().instantiateItem(vp, 0);
        Fragment second = (Fragment) vp.getAdapter().instantiateItem(vp, 1);
        assertTrue(first instanceof HomeworkFragment);
        assertTrue(second instanceof MeFragment);
        BottomNavigationViewEx bar = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.bnve);
        bar.setSelectedItemId(com.elbevik.app.klxt.teacher.main.R.id.i_tab_wd);
        assertEquals(1, vp.getCurrentItem());
        bar.setSelectedItemId(com.elbevik.app.klxt.teacher.main.R.id.i_tab_zy);
        assertEquals(0, vp.getCurrentItem());

        BGATitleBar titleBar = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.titlebar);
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
        assertEquals(1, count("AddTeacherWorkCredit"));
        assertEquals(125, StubServer.user("T10001").getIntValue("Score"));
        Dialog ads = ShadowDialog.getLatestDialog();

        Screens.launch();
        MainFrameAct again = screens.start(awaitStarted(MainFrameAct.class));
        // the activity pop-up comes after the credit entry in the same answer
        await(() -> ShadowDialog.getLatestDialog() != ads);
        assertNull(Screens.dialog(again));
        assertEquals(1, count("AddTeacherWorkCredit"));
    }

    @Test
    public void aNewerServerVersionIsOfferedInADialog() {
        // with notifications allowed the offer would go to the notification bar
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        loggedInStart();
        AlertDialog[] offer = new AlertDialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog) offer[0] = (AlertDialog) d;
            }
            return offer[0] != null;
        });
        assertTrue(offer[0].isShowing());
        assertTrue(Screens.texts(offer[0].getWindow().getDecorView()).contains("1. Faster homework publishing\n2. Bug fixes"));
    }
}
