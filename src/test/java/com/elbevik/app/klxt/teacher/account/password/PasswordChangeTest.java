/*
 * Tests PasswordChangeAct with a teacher already logged in through ScreenRule.login. save fills
 * the old, new and confirm fields, taps save in the title bar and returns the latest toast. The
 * first test checks what the screen refuses by itself and what the server refuses; the second
 * checks that after a change the cache holds the new password and the server takes only the new
 * one.
 */
package com.elbevik.app.klxt.teacher.account.password;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.SSTLoginAct;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.account.view.activity.PasswordChangeAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import cn.bingoogolapple.titlebar.BGATitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password on PasswordChangeAct (PasswordPresenterImpl, ResetUserPassword): the
 * checks the screen makes before it sends, and a change that the next login feels.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private PasswordChangeAct openAfterLogin() {
        // The login first gives the screen a signed-in teacher whose password it can change.
        screens.login("wanglihua", "wang123456");
        return screens.start(new Intent(app, PasswordChangeAct.class));
    }

    /** Types the three fields and taps save; gives the toast it leaves. */
    private static String save(PasswordChangeAct screen, String old, String now, String again) {
        ((EditText) screen.findViewById(R.id.et_pwd_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_pwd_new)).setText(now);
        ((EditText) screen.findViewById(R.id.et_pwd_confirm)).setText(again);
        // Save is the title bar's right text, not a button of the layout.
        click(((BGATitleBar) screen.findViewById(R.id.titlebar)).getRightCtv());
        // For refusals made on the screen the toast is there at once; callers waiting on a server
        // answer wait for their own toast instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyShortOrUnmatchedPasswordsAreRefusedWithoutARequestAndAWrongOldOneByTheServer() {
        PasswordChangeAct screen = openAfterLogin();
        // The rules are tried one at a time: empty old, empty new, a new one of five characters,
        // and a confirm that differs.
        assertEquals(app.getString(R.string.account_input_old_password), save(screen, "", "abc123456", "abc123456"));
        assertEquals(app.getString(R.string.account_input_new_password), save(screen, "wang123456", "", ""));
        assertEquals(app.getString(R.string.account_input_password_rule), save(screen, "wang123456", "abc12", "abc12"));
        assertEquals(app.getString(R.string.account_input_two_pass_diff), save(screen, "wang123456", "abc123456", "abc1234567"));
        // No requests at all, so all four refusals came from the screen.
        assertEquals(0, count("ResetUserPassword"));

        // A well-formed change with the wrong old password does reach the server, which refuses
        // it, and the screen stays open.
        save(screen, "wrong123456", "abc123456", "abc123456");
        String refused = app.getString(R.string.account_update_password_error);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("ResetUserPassword"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() {
        PasswordChangeAct screen = openAfterLogin();
        save(screen, "wang123456", "new654321", "new654321");
        // The screen closing is the sign that the change went through.
        await(screen::isFinishing);
        assertEquals(1, count("ResetUserPassword"));
        // The stored password is replaced by the new one.
        assertEquals("new654321", UserInfoCache.getPassword(app));

        click(screens.start(new Intent(app, KLXTLoginByPhoneAct.class)).findViewById(R.id.tv_login_by_pass));
        SSTLoginAct login = screens.startNext(SSTLoginAct.class);
        ((EditText) login.findViewById(R.id.et_login_username)).setText("wanglihua");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wang123456");
        ((CheckBox) login.findViewById(R.id.cb_choose_agument)).setChecked(true);
        click(login.findViewById(R.id.btn_login));
        // The server now refuses the old password.
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        // Ends by logging in with the new password.
        screens.login("wanglihua", "new654321");
    }
}
