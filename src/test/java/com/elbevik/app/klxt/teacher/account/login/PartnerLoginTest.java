/*
 * Covers the account screens opened from their own intents rather than from the phone login.
 * openPlatforms waits until the platform list shows its three rows, cached counts the rows Room
 * keeps, openScan places ScanActivity over a password screen, and scan feeds a decoded QR text
 * through AppQrCodeScanAct and back as an activity result. The platform test stops the server and
 * restarts it on the same port to show that the list then comes from the cache.
 */
package com.elbevik.app.klxt.teacher.account.login;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.account.AccountDatabase;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.FindPwdInputPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.HJYListTypeAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPassAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.SSTLoginAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.ScanActivity;
import com.elbevik.app.klxt.teacher.account.login.view.activity.UserListSelectorAct;
import com.elbevik.app.klxt.teacher.account.model.HjyInfo;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppQrCodeScanAct;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.support.AppHelper;
import com.king.zxing.OnCaptureCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The account screens that run from their own intents: the password login with its quick entries
 * (KLXTLoginByPassAct), the partner platform list kept in AccountDatabase (HJYListTypeAct), and
 * logging in by a platform's QR code (ScanActivity, through AppQrCodeScanAct).
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerLoginTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void passwordScreenLeadsToTheOtherLoginsAndLogsInWithThePasswordOfItsIntent() {
        // The password arrives in the "psd" extra, so only the username is typed; the login tap at
        // the end relies on it.
        KLXTLoginByPassAct screen = screens.start(new Intent(app, KLXTLoginByPassAct.class).putExtra("psd", "wang123456"));
        ((EditText) screen.findViewById(R.id.et_login_username)).setText("wanglihua");
        // The quick entries and the forgot link are tapped first; the screen stays open, so the
        // same instance then logs in.
        click(screen.findViewById(R.id.login_fast_sst));
        awaitStarted(SSTLoginAct.class);
        click(screen.findViewById(R.id.login_fast_hjy));
        awaitStarted(HJYListTypeAct.class);
        click(screen.findViewById(R.id.btn_forgot_pwd));
        FindPwdRequest find = (FindPwdRequest) awaitStarted(FindPwdInputPhoneAct.class).getSerializableExtra(FindPwdInputPhoneAct.EXTRA_REQUEST_PARAMS);
        assertEquals("wanglihua", find.mobile);

        click(screen.findViewById(R.id.btn_login));
        awaitStarted(MainFrameAct.class);
        // This screen sends the Login command, not SSTLogin, and one request is enough.
        assertEquals(1, count("Login"));
        assertEquals("T10001", UserInfoStore.getUserId(app));
        assertTrue(screen.isFinishing());
    }

    /** The list's rows once the refresh it starts is over. */
    private RecyclerView openPlatforms() {
        HJYListTypeAct screen = screens.start(new Intent(app, HJYListTypeAct.class));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Each check first moves the main looper on by 50 ms so posted and delayed work runs, then
        // looks for the three rows.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getChildCount() == 3;
        });
        return list;
    }

    @Test
    public void platformsComeFromTheServerThenFromTheCacheAndATapOpensTheScan() throws Exception {
        // Clearing the singleton makes the next getInstance build the database anew, so the first
        // open has nothing cached and must ask the server.
        ReflectionHelpers.setStaticField(AccountDatabase.class, "instance", null); // a fresh install keeps none
        // Granted before the screen opens, so it does not stop at a permission prompt.
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        openPlatforms();
        assertEquals(1, count("GetHJYList"));
        // Storing may end after the rows are shown, so the test waits for all three rows to be
        // kept.
        await(() -> cached() == 3);

        // The port is kept so the finally block can start the server again on it for the rest of
        // the test.
        int port = StubServer.current().getPort();
        StubServer.stop();
        try {
            // With the server down the refresh fails with the load-failure toast, yet the three
            // rows still come up, which only the cache can give.
            RecyclerView list = openPlatforms();
            await(() -> app.getString(R.string.common_load_data_failure).equals(ShadowToast.getTextOfLatestToast()));
            TextView second = list.getChildAt(1).findViewById(R.id.tv_name);
            assertEquals("District Learning Platform", second.getText().toString());
            click(second);
        } finally {
            StubServer.start(port);
        }
        // ScanActivity gets the chosen HjyInfo under extra_hjyInfo, with the second row's login
        // URL.
        HjyInfo chosen = (HjyInfo) awaitStarted(ScanActivity.class).getSerializableExtra("extra_hjyInfo");
        assertEquals("http://learn.district.example/login", chosen.getLoginUrl());
    }

    /** The platforms AccountDatabase keeps, read off the main thread as Room demands. */
    private int cached() {
        // A one-element array lets the lambda pass the count out; it stays -1 if the read ends
        // before assigning, and join makes the write visible here.
        int[] n = {-1};
        Thread reader = new Thread(() -> n[0] = AccountDatabase.getInstance(app).hjyDao().getAll().size());
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return n[0];
    }

    /** Taps scan, lets the scanner decode the text, and hands its result back to the scan screen. */
    private void scan(ScanActivity screen, String text) {
        click(screen.findViewById(R.id.btn_scan));
        Intent request = awaitStarted(AppQrCodeScanAct.class);
        AppQrCodeScanAct scanner = screens.start(request);
        // The decode callback is taken from the scanner's captureManager so the test can feed text
        // as if the camera had read it.
        OnCaptureCallback decoded = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "captureManager"), "onCaptureCallback");
        decoded.onResultCallback(text);
        // The scanner's result code and intent go back to ScanActivity as the answer to that same
        // request, which is how it gets the text.
        shadowOf(screen).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The scan screen of a platform, opened over the password login whose presenter finishes the login. */
    private ScanActivity openScan() {
        // Camera and storage permissions are granted before any scanner starts.
        shadowOf(app).grantPermissions(AppHelper.CAMERA_STORAGE_PERMISSIONS);
        KLXTLoginByPassAct login = screens.start(new Intent(app, KLXTLoginByPassAct.class));
        HjyInfo platform = new HjyInfo();
        platform.setName("City Education Cloud");
        platform.setLoginUrl("http://cloud.edu-city.example/login");
        // Opened through ScanActivity.start from the login screen, so that screen's presenter gets
        // the scan and finishes the login.
        ScanActivity.start(login, platform);
        return screens.startNext(ScanActivity.class);
    }

    @Test
    public void aScannedKeyLogsItsTeacherInAndAnUnknownKeyIsRefused() {
        ScanActivity screen = openScan();
        scan(screen, "http://cloud.edu-city.example/login?key=qk-00000000");
        // The first key is refused with the scan-login failure toast and no main frame.
        await(() -> app.getString(R.string.account_scan_login_load_fail).equals(ShadowToast.getTextOfLatestToast()));

        scan(screen, "http://cloud.edu-city.example/login?key=qk-7f3a91c2");
        awaitStarted(MainFrameAct.class);
        // Both scans reached the server as CheckScanQRCode, the refused one and the accepted one.
        assertEquals(2, count("CheckScanQRCode"));
        assertEquals("T10001", UserInfoStore.getUserId(app));
    }

    @Test
    public void aKeyOfTwoAccountsLogsInTheChosenOne() {
        // This key belongs to two accounts, so the chooser opens; the second row logs in T10003
        // with exactly one LoginCallBack.
        scan(openScan(), "http://cloud.edu-city.example/login?key=qk-52be08d4");
        UserListSelectorAct chooser = screens.startNext(UserListSelectorAct.class);
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        click(list.getChildAt(1).findViewById(R.id.layout_content));
        awaitStarted(MainFrameAct.class);
        assertEquals("T10003", UserInfoStore.getUserId(app));
        assertEquals(1, count("LoginCallBack"));
    }
}
