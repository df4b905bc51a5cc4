package com.elbevik.app.klxt.teacher.account.findpwd;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.FindInputNewPassAct;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.FindPwdInputPhoneAct;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.KLXTFindPwdListAct;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.SSTFindPwdListAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.SSTLoginAct;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Finding a password (FindPwdInputPhoneAct, the account lists, FindInputNewPassAct) through the
 * screens and presenters against the server stand-in, on to the login with the new password that
 * the phone login screen (still open below) makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest extends ServerTest {
    /** The phone of two teacher accounts, T10002 and T10003. */
    private static final String PHONE = "13800000002";
    /**
     * This must differ from the old password, so the assertions can tell which account changed.
     */
    private static final String NEW_PASS = "fresh654321";

    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a code to the prefilled phone and enters it; gives the account list that opens. */
    private <T extends Activity> T checkCode(FindPwdInputPhoneAct phoneStep, Class<T> listScreen) {
        assertEquals(PHONE, ((EditText) phoneStep.findViewById(R.id.et_account_phone)).getText().toString());
        click(phoneStep.findViewById(R.id.tv_send_code));
        // The stub records the code it sends, so the test can type it in as the user would.
        await(() -> StubServer.lastSmsCode(PHONE) != null);
        ((EditText) phoneStep.findViewById(R.id.et_code)).setText(StubServer.lastSmsCode(PHONE));
        click(phoneStep.findViewById(R.id.btn_next));
        // The next activity must be listScreen, which depends on which entry started the flow.
        return screens.startNext(listScreen);
    }

    /** Picks the second account, enters the new password twice and waits for the main frame. */
    private void chooseSecondAndSetNewPassword(Activity list) {
        RecyclerView accounts = list.findViewById(R.id.account_recycler_view);
        // Both accounts registered under PHONE must be listed.
        assertEquals(2, accounts.getChildCount());
        // Index 1 is the second row; the tests' assertions show it is T10003.
        click(accounts.getChildAt(1).findViewById(R.id.layout_content));
        click(list.findViewById(R.id.btn_next));

        FindInputNewPassAct passStep = screens.startNext(FindInputNewPassAct.class);
        ((EditText) passStep.findViewById(R.id.et_new_pass)).setText(NEW_PASS);
        ((EditText) passStep.findViewById(R.id.et_repeat_new_pass)).setText(NEW_PASS);
        click(passStep.findViewById(R.id.btn_update_pwd));
        // The reset is followed by a login, and the flow only ends once the main frame starts.
        awaitStarted(MainFrameAct.class);
    }

    @Test
    public void forgottenPasswordIsResetByPhoneCodeAndTheNewOneLogsIn() {
        KLXTLoginByPhoneAct phoneLogin = screens.start(new Intent(app, KLXTLoginByPhoneAct.class));
        click(phoneLogin.findViewById(R.id.tv_login_by_pass));
        SSTLoginAct passwordLogin = screens.startNext(SSTLoginAct.class);
        ((EditText) passwordLogin.findViewById(R.id.et_login_username)).setText(PHONE);
        click(passwordLogin.findViewById(R.id.btn_forgot_pwd));

        SSTFindPwdListAct list = checkCode(screens.startNext(FindPwdInputPhoneAct.class), SSTFindPwdListAct.class);
        chooseSecondAndSetNewPassword(list);

        assertEquals(1, count("UpdateUserPassword"));
        assertEquals(NEW_PASS, StubServer.user("T10003").getString("Password"));
        // The other account on the same phone keeps its old password, so only the chosen one was
        // reset.
        assertEquals("li123456", StubServer.user("T10002").getString("Password"));
        assertEquals(1, count("SSTLogin"));
        // The stored user id shows the login after the reset used the chosen account.
        assertEquals("T10003", UserInfoStore.getUserId(app));
    }

    /** The branch of the KLXT password login (from 0): codes and reset on the api host. */
    @Test
    public void klxtAccountPasswordIsResetThroughItsOwnList() {
        // The phone login screen is started first so it stays below the reset screens, as it would
        // in the app.
        screens.start(new Intent(app, KLXTLoginByPhoneAct.class));
        FindPwdRequest request = new FindPwdRequest();
        request.mobile = PHONE;
        request.from = 0;
        Intent intent = new Intent(app, FindPwdInputPhoneAct.class).putExtra(FindPwdInputPhoneAct.EXTRA_REQUEST_PARAMS, request);

        KLXTFindPwdListAct list = checkCode(screens.start(intent), KLXTFindPwdListAct.class);
        chooseSecondAndSetNewPassword(list);

        // This branch resets through ResetUserPassword and logs in with Login, not
        // UpdateUserPassword and SSTLogin.
        assertEquals(1, count("ResetUserPassword"));
        assertEquals(NEW_PASS, StubServer.user("T10003").getString("Password"));
        assertEquals(1, count("Login"));
        assertEquals("T10003", UserInfoStore.getUserId(app));
    }
}
