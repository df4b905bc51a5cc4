/*
 * Drives the login screens as a user would, with ScreenRule helpers that start activities, tap
 * views and wait for the next screen, while the server from ServerTest answers and records each
 * command. openPhoneLogin, askForCode and openPasswordLogin build the shared paths into the phone,
 * code and password screens, and lastRequest reads back what a command carried. Each test then
 * checks which screens were started, how many requests each command got, and what UserInfoStore
 * kept.
 */
package com.elbevik.app.klxt.teacher.account.login;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.FindPwdInputPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginCheckCodeActAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.SSTLoginAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.UserListSelectorAct;
import com.elbevik.app.klxt.teacher.common.util.AppInitializer;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.view.activity.RecodeVoiceWebviewAct;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.support.widget.CheckCodeView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * The login jobs through their screens and presenters against the server stand-in: by phone code
 * (KLXTLoginByPhoneAct, KLXTLoginCheckCodeActAct), by password (SSTLoginAct), choosing one of
 * several accounts (UserListSelectorAct), and what LoginBasePresenter refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    /**
     * The phone most tests log in with; askForCode waits until it shows in the code screen's
     * title.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call starts a new phone screen through the rule, so a test can reopen it to see what an
     * earlier login left behind.
     */
    private KLXTLoginByPhoneAct openPhoneLogin() {
        return screens.start(new Intent(app, KLXTLoginByPhoneAct.class));
    }

    /** Types the phone, ticks the agreement and taps login; gives the code screen it opens. */
    private KLXTLoginCheckCodeActAct askForCode(KLXTLoginByPhoneAct screen, String phone) {
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(phone);
        ((CheckBox) screen.findViewById(R.id.cb_choose_agument)).setChecked(true);
        // Asserted before the tap so that a disabled button is reported here, not later as a code
        // screen that never opens.
        assertTrue(screen.findViewById(R.id.btn_login).isEnabled());
        click(screen.findViewById(R.id.btn_login));
        KLXTLoginCheckCodeActAct codeScreen = screens.startNext(KLXTLoginCheckCodeActAct.class);
        TextView title = codeScreen.findViewById(R.id.tv_head_center_title);
        // Waits rather than reading once, because the title may only hold the phone after the code
        // screen has set itself up.
        await(() -> title.getText().toString().contains(phone));
        return codeScreen;
    }

    private SSTLoginAct openPasswordLogin() {
        // SSTLoginAct is reached by the link on the phone screen, not started directly, so this
        // navigation is covered too.
        click(openPhoneLogin().findViewById(R.id.tv_login_by_pass));
        return screens.startNext(SSTLoginAct.class);
    }

    private static void loginWithPassword(SSTLoginAct screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.et_login_username)).setText(username);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cb_choose_agument)).setChecked(true);
        click(screen.findViewById(R.id.btn_login));
    }

    /**
     * Walks the recorded requests from newest to oldest, so a repeated command gives its latest
     * Params; null when the command was never sent.
     */
    private static JSONObject lastRequest(String cmd) {
        List<JSONObject> all = StubServer.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (cmd.equals(all.get(i).getString("Cmd"))) return all.get(i).getJSONObject("Params");
        }
        return null;
    }

    @Test
    public void phoneCodeLoginSavesTheTeacherBindsPushAndOpensTheMainFrame() {
        // Push is set up before login so that binding the registration id to the teacher can
        // happen as part of this login.
        AppInitializer.getInstance().initJPush(app); // as the main frame of an earlier run did
        KLXTLoginByPhoneAct phoneScreen = openPhoneLogin();
        KLXTLoginCheckCodeActAct codeScreen = askForCode(phoneScreen, PHONE);
        // The code request shares its command with password recovery and is marked by its cmd
        // parameter being "login".
        assertEquals("login", lastRequest("ForgetPassSendSms").getString("cmd"));

        // Resend is tapped while the countdown runs; the request count checked after login shows
        // it sent nothing.
        click(codeScreen.findViewById(R.id.tv_send_code)); // while counting down

        ((EditText) codeScreen.findViewById(R.id.et_code)).setText(StubServer.lastSmsCode(PHONE));
        // Typing the code is enough to log in, with no button tapped, and the main frame starting
        // is the proof.
        awaitStarted(MainFrameAct.class);
        assertEquals("no resend while counting down", 1, count("ForgetPassSendSms"));
        // Both login screens must be closing so that back from the main frame does not lead to
        // them.
        assertTrue(phoneScreen.isFinishing() && codeScreen.isFinishing());
        assertEquals("T10001", UserInfoStore.getUserId(app));
        String registrationId = JPushInterface.getRegistrationID(app);
        // The push token reaches the server some time after login, so the test waits for it before
        // comparing it with the local registration id.
        await(() -> StubServer.pushToken("T10001") != null);
        assertEquals(registrationId, StubServer.pushToken("T10001").getString("token"));
        // The teacher id must also be set as the push alias, read back from the preferences that
        // record it.
        assertEquals("T10001", app.getSharedPreferences("jpush.stand-in", 0).getString("alias.1", null));

        // Reopened after a login, the phone screen must show the remembered phone with login
        // already enabled.
        KLXTLoginByPhoneAct again = openPhoneLogin();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_login_phone)).getText().toString());
        assertTrue(again.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void agreementLinksOpenThePrivacyPolicyAndTheServiceAgreementPagesWithTheirTitles() {
        CheckBox agreement = openPhoneLogin().findViewById(R.id.cb_choose_agument);
        Spanned text = (Spanned) agreement.getText();
        // Clicks every clickable span of the agreement text in order; exactly two pages must
        // start, in the same order.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(agreement);
        }
        List<Intent> started = Screens.started();
        assertEquals(2, started.size());
        for (Intent page : started) {
            assertEquals(RecodeVoiceWebviewAct.class.getName(), page.getComponent().getClassName());
        }
        // The first span opens the privacy policy page and the second the service agreement.
        assertEquals("https://www.edu-portal.example/privacy.html", started.get(0).getStringExtra("extra.webUrl"));
        assertEquals("http://www.edu-portal.example/agreement.htm", started.get(1).getStringExtra("extra.webUrl"));
        // Starting the first page checks that the web screen shows the privacy policy title for
        // that intent.
        TextView title = screens.start(started.get(0)).findViewById(R.id.tv_head_center_title);
        assertEquals(app.getString(R.string.account_privacy_policy), title.getText().toString());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndLetsTheRightOneIn() {
        SSTLoginAct screen = openPasswordLogin();
        loginWithPassword(screen, "wanglihua", "wrong123456");
        // A wrong password gives this toast after one SSTLogin request and does not open the main
        // frame.
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("SSTLogin"));
        assertFalse(Screens.names(Screens.started()).contains(MainFrameAct.class.getName()));

        // The same screen is used again; the second try sends a second SSTLogin, stores T10001 and
        // closes the screen.
        loginWithPassword(screen, "wanglihua", "wang123456");
        awaitStarted(MainFrameAct.class);
        assertEquals(2, count("SSTLogin"));
        assertEquals("T10001", UserInfoStore.getUserId(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginScreensLeadToEachOther() {
        SSTLoginAct screen = openPasswordLogin();
        ((EditText) screen.findViewById(R.id.et_login_username)).setText(PHONE);
        // Forgot-password hands what is in the username field to FindPwdInputPhoneAct as the
        // mobile of its FindPwdRequest.
        click(screen.findViewById(R.id.btn_forgot_pwd));
        Intent findPwd = awaitStarted(FindPwdInputPhoneAct.class);
        assertEquals(PHONE, ((FindPwdRequest) findPwd.getSerializableExtra(FindPwdInputPhoneAct.EXTRA_REQUEST_PARAMS)).mobile);

        // Going back to phone login closes the password screen rather than keeping it under the
        // new one.
        click(screen.findViewById(R.id.tv_login_by_phone));
        awaitStarted(KLXTLoginByPhoneAct.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneWithTwoTeacherAccountsLogsInTheChosenOne() {
        KLXTLoginByPhoneAct phoneScreen = openPhoneLogin();
        // This phone has two teacher accounts, so after the code a chooser opens instead of the
        // main frame.
        KLXTLoginCheckCodeActAct codeScreen = askForCode(phoneScreen, "13800000002");
        ((EditText) codeScreen.findViewById(R.id.et_code)).setText(StubServer.lastSmsCode("13800000002"));

        UserListSelectorAct chooser = screens.startNext(UserListSelectorAct.class);
        assertTrue(codeScreen.isFinishing());
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        assertEquals(2, list.getChildCount());
        // Nothing is confirmed to the server before a choice; LoginCallBack is sent only for the
        // chosen row.
        assertEquals(0, count("LoginCallBack"));
        // The second row is the account T10003, which must then reach both LoginCallBack and
        // UserInfoStore.
        click(list.getChildAt(1).findViewById(R.id.layout_content));

        awaitStarted(MainFrameAct.class);
        assertEquals("T10003", lastRequest("LoginCallBack").getString("userId"));
        assertEquals("T10003", UserInfoStore.getUserId(app));
    }

    @Test
    public void pictureCodeIsCheckedBeforeThePhoneIsSent() {
        KLXTLoginByPhoneAct phoneScreen = openPhoneLogin();
        // Three code requests for one phone, each left through the back button, make the phone
        // screen ask for a picture code.
        for (int i = 0; i < 3; i++) {
            click(askForCode(phoneScreen, PHONE).findViewById(R.id.iv_back));
        }
        View codeRow = phoneScreen.findViewById(R.id.layout_code);
        assertEquals("three codes in five minutes ask for the picture code", View.VISIBLE, codeRow.getVisibility());
        assertFalse("no sending without a picture code", phoneScreen.findViewById(R.id.btn_login).isEnabled());

        EditText code = phoneScreen.findViewById(R.id.et_code);
        // A code that does not match the picture is refused on the device, with a toast and no new
        // request.
        code.setText("0000");
        click(phoneScreen.findViewById(R.id.btn_login));
        assertEquals(app.getString(R.string.account_verify_code_error), ShadowToast.getTextOfLatestToast());
        // Three requests, one per askForCode above, and none from the refused attempt.
        assertEquals(3, count("ValidateCellphone"));

        // The right code is read off the CheckCodeView itself, so the test never needs to know
        // what it drew.
        code.setText(((CheckCodeView) phoneScreen.findViewById(R.id.check_code_view)).getCheckCode());
        click(phoneScreen.findViewById(R.id.btn_login));
        awaitStarted(KLXTLoginCheckCodeActAct.class);
        // Only the matching code lets the fourth ValidateCellphone through and opens the code
        // screen.
        assertEquals(4, count("ValidateCellphone"));
    }

    @Test
    public void aStudentAccountIsRefused() {
        // A student account has a valid password, yet it is refused: a toast, no LoginCallBack, no
        // main frame and an empty stored user id.
        SSTLoginAct screen = openPasswordLogin();
        loginWithPassword(screen, "chenxiaoyu", "chen123456");
        String refusal = app.getString(R.string.account_student_cant_login_teacher_app);
        await(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count("LoginCallBack"));
        assertFalse(Screens.names(Screens.started()).contains(MainFrameAct.class.getName()));
        assertEquals("", UserInfoStore.getUserId(app));
    }
}
