/*
 * Runs the app under Robolectric and prints what a user would see. It launches from the launcher
 * intent and accepts the agreement dialog if one shows. Then it keeps collecting and starting
 * every activity the screens ask for, printing each one's class name, its visible texts and any
 * dialog texts.
 */
package com.elbevik.app.klxt.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.testing.Screens;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): runs the app under Robolectric, its host here, against the server
 * stand-in. It starts the app from the manifest's launcher intent, agrees to the user agreement
 * and grants the permissions as a user would, and prints each screen that shows: its activity and
 * visible texts. Not part of the default test run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends ServerTest {

    @Test
    public void run() {
        // Storage permissions are granted before launch, so no permission step interrupts the
        // walk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        Activity screen = Screens.launch();
        print(screen);
        DialogFragment agreement = Screens.dialog(screen);
        // When no agreement dialog shows, the walk goes straight on to the screens that follow.
        if (agreement != null) {
            ((CheckBox) agreement.getView().findViewById(R.id.cb_choose)).setChecked(true);
            agreement.getView().findViewById(R.id.btn_agree).performClick();
        }
        // At most 10 rounds, so screens that keep starting each other cannot loop forever.
        for (int shown = 0; shown < 10; shown++) {
            List<Intent> next = new ArrayList<>();
            try {
                // addAll returns true only when started() gave at least one intent. await
                // therefore succeeds on new screens, and its AssertionError on timeout ends the
                // walk.
                await(() -> next.addAll(Screens.started()));
            } catch (AssertionError nothingMoreStarts) {
                break;
            }
            for (Intent intent : next) {
                print(Screens.start(intent));
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("   " + Screens.texts(activity.getWindow().getDecorView()));
        DialogFragment dialog = Screens.dialog(activity);
        // A dialog can exist before its view is created, so a null view is skipped.
        if (dialog != null && dialog.getView() != null) {
            System.out.println("   dialog: " + Screens.texts(dialog.getView()));
        }
    }
}
