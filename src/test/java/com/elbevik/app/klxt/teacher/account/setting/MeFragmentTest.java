/*
 * Tests the Me tab inside a real MainFrameAct: openMeTab agrees to the terms, grants the main
 * permissions, logs in through ScreenRule and takes page 1 of the ViewPager as MeFragment. Each
 * test then taps one row and checks what follows: the logout dialog and login screen, the update
 * toast, the hidden password row, the cache size and its clearing, and a scanned page opening in
 * the web screen.
 */
package com.elbevik.app.klxt.teacher.account.setting;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.account.view.fragment.MeFragment;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppQrCodeScanAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.RecodeVoiceWebviewAct;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.support.AppHelper;
import com.king.zxing.OnCaptureCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The Me tab (MeFragment, SettingPresenterImpl) of the main frame: the teacher shown, logging out
 * through its confirm dialog, the version row's update check, clearing the cache and the
 * change-password row.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends ServerTest {

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept so tests can reach the main frame's dialogs and give it activity results.
     */
    private MainFrameAct main;

    /** Logs the teacher in and gives the main frame's Me tab. */
    private MeFragment openMeTab(String username, String password) {
        // Agreement and permissions are set before starting so the main frame opens straight onto
        // its tabs.
        UserInfoStore.setUserAgreed(true);
        shadowOf(app).grantPermissions(PermissionConstants.APP_MAIN_PERMISSIONS);
        main = screens.start(screens.login(username, password));
        ViewPager vp = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        // instantiateItem gives the fragment the adapter holds at page 1, the Me tab.
        return (MeFragment) vp.getAdapter().instantiateItem(vp, 1);
    }

    /** Logs zhaomin in and gives the view of the main frame's Me tab. */
    private View openMeTab() {
        return openMeTab("zhaomin", "zhao123456").getView();
    }

    @Test
    public void confirmedLogoutOpensTheLoginScreenAndSoDoesTheNextStart() {
        View me = openMeTab();
        assertEquals("赵敏", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_change_password).getVisibility());

        click(me.findViewById(R.id.tv_exit_login));
        Screens.started();
        // Logout only takes place once the dialog's confirm button is pressed.
        click(Screens.dialog(main).getView().findViewById(R.id.confirm_btn));
        awaitStarted(KLXTLoginByPhoneAct.class);
        assertFalse(UserInfoStore.isLoggedIn(app));
        assertTrue(main.isFinishing());

        // A new launch must go to the login screen as well, since the session was cleared.
        Screens.launch();
        awaitStarted(KLXTLoginByPhoneAct.class);
    }

    @Test
    public void theVersionRowChecksTheServerAndSaysWhenTheAppIsNewest() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both the old and the long version code are set to 2, so whichever one the app reads, the
        // server is expected to answer that it is the newest.
        info.versionCode = 2;
        info.setLongVersionCode(2);
        View me = openMeTab();
        click(me.findViewById(R.id.layout_version));
        await(() -> "This is the newest version".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theChangePasswordRowIsHiddenForATeacherTheSchoolImported() {
        // This teacher's account cannot change its password, so the row is gone rather than shown.
        View me = openMeTab("liming01", "li123456").getView();
        assertEquals(View.GONE, me.findViewById(R.id.tv_change_password).getVisibility());
    }

    @Test
    public void theCacheSizeIsShownAndClearingItAfterTheConfirmDialogDeletesTheFiles() throws IOException {
        File cached = new File(AppConfig.getAppDirPath(app, "caches/"), "page.bin");
        // 300 × 1024 bytes is 300 KB, which the tab shows with two decimals as 300.00KB.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        MeFragment tab = openMeTab("zhaomin", "zhao123456");
        TextView size = tab.getView().findViewById(R.id.tv_clear_cache);
        await(() -> "300.00KB".equals(size.getText().toString()));

        click(tab.getView().findViewById(R.id.layout_cache));
        DialogFragment confirm = (DialogFragment) tab.getChildFragmentManager().getFragments().get(0);
        ListView choices = confirm.getDialog().findViewById(R.id.dialog_list);
        // Position 1, because row 0 of the list is the dialog's title.
        choices.performItemClick(null, 1, 0); // the clear row, under the dialog's title row
        // After clearing, the size reads 0KB and the file is gone.
        await(() -> "0KB".equals(size.getText().toString()));
        assertFalse(cached.exists());
    }

    @Test
    public void aCodeScannedFromTheScanButtonOpensItsPage() {
        View me = openMeTab();
        click(me.findViewById(R.id.tv_scan));
        Intent scan = awaitStarted(AppQrCodeScanAct.class);
        // Granted after the scan is requested but before the scanner starts, so it can open the
        // camera.
        shadowOf(app).grantPermissions(AppHelper.CAMERA_STORAGE_PERMISSIONS);
        Activity scanner = screens.start(scan);

        // the camera helper's decode callback, as when a frame holds a code
        OnCaptureCallback decoded = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "captureManager"), "onCaptureCallback");
        // A page on the test server, which the main frame must open in the web screen.
        String page = StubServer.current().getBaseUrl() + "/files/page-web/yydd.html?appid=3";
        decoded.onResultCallback(page);
        ShadowActivity result = shadowOf(scanner);
        // The result goes to the main frame, which started the scanner from its Me tab.
        shadowOf(main).receiveResult(scan, result.getResultCode(), result.getResultIntent());
        assertEquals(page, awaitStarted(RecodeVoiceWebviewAct.class).getStringExtra("extra.webUrl"));
    }
}
