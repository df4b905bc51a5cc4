/*
 * Starts the app from its launcher intent with Screens.launch and follows what the start screen
 * does: the agreement dialog, the storage permission, then the login screen with the splash screen
 * started after it. The agreement is remembered, so a second launch shows no dialog. Without the
 * permission, the request code and the grant path through onRequestPermissionsResult are checked.
 * A refusal of the agreement finishes the start screen and starts nothing.
 */
package com.elbevik.app.klxt.teacher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.elbevik.app.klxt.teacher.R;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.main.view.activity.AppAdAct;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start from the manifest's launcher intent: the user agreement, the storage permission, and
 * on to the login screen with the splash image over it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {

    /** Waits for the app to start the given number of activities, and gives them in order. */
    private static List<Intent> awaitStarted(int count) {
        // Each Screens.started() call gives only the starts made since the previous call, so the
        // results are gathered across polls; a single call could miss a start that comes later.
        List<Intent> started = new ArrayList<>();
        await(() -> {
            started.addAll(Screens.started());
            return started.size() >= count;
        });
        return started;
    }

    @Test
    public void agreeingAndGrantingOpensTheLoginScreenAndTheNextStartAsksNothing() {
        // Granting storage first lets the agree path go straight on, without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        Activity start = Screens.launch();
        DialogFragment agreement = Screens.dialog(start);
        assertNotNull(agreement);
        View dialog = agreement.getView();

        dialog.findViewById(R.id.btn_agree).performClick();
        // The agree button without the tick leaves the dialog up.
        assertNotNull("agreeing needs the tick", Screens.dialog(start));

        ((CheckBox) dialog.findViewById(R.id.cb_choose)).setChecked(true);
        dialog.findViewById(R.id.btn_agree).performClick();
        // Two starts: the login screen first, then AppAdAct on top of it.
        List<Intent> started = awaitStarted(2);
        assertEquals(Arrays.asList(KLXTLoginByPhoneAct.class.getName(), AppAdAct.class.getName()), Screens.names(started));
        assertTrue(start.isFinishing());
        Activity loginScreen = Screens.start(started.get(0));
        assertNotNull(loginScreen.findViewById(R.id.et_login_phone));

        // The agreement stored by the first run means the second launch shows no dialog and goes
        // straight to login.
        Activity again = Screens.launch();
        assertNull(Screens.dialog(again));
        assertEquals(KLXTLoginByPhoneAct.class.getName(), Screens.names(awaitStarted(2)).get(0));
    }

    @Test
    public void grantingInThePromptOpensOneLoginScreen() {
        // Marked as agreed, so the launch goes straight to the permission request.
        UserInfoStore.setUserAgreed(true);
        Activity start = Screens.launch();
        ShadowActivity.PermissionsRequest prompt = shadowOf(start).getLastRequestedPermission();
        assertEquals(153, prompt.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
        // Drains the start of the system's permission prompt, so awaitStarted at the end sees only
        // the screens.
        Screens.started(); // the system's prompt
        // The empty loop pops every service started so far, so the check at the next step sees
        // only what the granted result starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // starts made before the answer
        }

        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        start.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[prompt.requestedPermissions.length]);
        assertNotNull("the start syncs the basic data once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Exactly one service start: a second sync would fail here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(Arrays.asList(KLXTLoginByPhoneAct.class.getName(), AppAdAct.class.getName()), Screens.names(awaitStarted(2)));
    }

    @Test
    public void disagreeingClosesTheApp() {
        Activity start = Screens.launch();
        Screens.dialog(start).getView().findViewById(R.id.btn_disagree).performClick();
        assertTrue(start.isFinishing());
        assertTrue(Screens.started().isEmpty());
    }
}
