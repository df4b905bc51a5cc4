/*
 * Static helpers that launch activities with Robolectric, find out which activities the app asked
 * for from the intents it queued, and read or operate dialogs and views by walking the view tree.
 * started drains Robolectric's record of startActivity calls, so each intent comes back only once;
 * ScreenRule.awaitStarted is built on it. views and collect are the two tree walks: views gathers
 * views by type, collect gathers only the visible, non-empty texts. Unlike ScreenRule.start, start
 * here keeps no controller.
 */
package com.elbevik.app.klxt.teacher.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as the host would: starts it from the manifest's launcher intent, starts the
 * screens it asks for, and reads what a screen shows.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity the manifest names as launcher, through the launcher intent. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and start then fails with a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) {
        try {
            // asSubclass throws a ClassCastException when the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The controller is dropped after setup, so nothing pauses or destroys this activity
            // later.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activities the app asked to start since the last call, in the order it asked. */
    public static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        Intent next;
        // Each call removes one intent from Robolectric's record. Looping until it is empty means
        // the next call returns only the intents started in between.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Inserting each intent at index 0 reverses the order in which they are taken out.
            out.add(0, next);
        }
        return out;
    }

    /** The class names of the intents' activities. */
    public static List<String> names(List<Intent> intents) {
        List<String> out = new ArrayList<>();
        for (Intent intent : intents) {
            out.add(intent.getComponent().getClassName());
        }
        return out;
    }

    /** The dialog fragment the activity shows, or null. */
    public static DialogFragment dialog(Activity activity) {
        // The cast requires a FragmentActivity. Only the support manager's top-level fragments are
        // searched, not child fragments.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A DialogFragment counts only while its dialog exists and is showing, so one that was
            // dismissed but not yet removed is skipped. The first match is returned.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Picks the entry of the menu dialog (CommonFragmentDialog's list) that the activity shows. */
    public static void choose(Activity activity, String label) {
        // Throws a NullPointerException when no dialog is showing or its view has no dialog_list.
        ListView menu = dialog(activity).getView().findViewById(R.id.dialog_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            // Labels are collected as the loop goes, so when nothing matches the error message
            // lists every entry.
            if (item instanceof DialogItemInfo) labels.add(((DialogItemInfo) item).getText());
            if (item instanceof DialogItemInfo && label.equals(((DialogItemInfo) item).getText())) {
                // The click uses a freshly built row view for position i and passes i as the id as
                // well. The looper is then drained so the item's handler has run when choose
                // returns.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + labels);
    }

    /** Turns the year to minute wheels of the date picker shown last to their ends (the range's last day at 23:59) and confirms. */
    public static void pickLatestDate() {
        // Takes the dialog shown most recently, which must be the date picker.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first five NumberPickers in tree order are taken as the wheels. Fewer than five
        // throws an IndexOutOfBoundsException.
        for (NumberPicker wheel : views(picker, NumberPicker.class, new ArrayList<>()).subList(0, 5)) {
            int old = wheel.getValue();
            wheel.setValue(wheel.getMaxValue());
            // NumberPicker.setValue does not notify the change listener, so the listener is called
            // by hand with the old and new values.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getMaxValue());
        }
        // Every TextView whose text equals the literal is clicked through ScreenRule.click, so
        // each click comes a second after the previous one.
        for (TextView v : views(picker, TextView.class, new ArrayList<>())) if ("确定".contentEquals(v.getText())) ScreenRule.click(v);
    }

    /** Adds the views of the type under root (root included) to out, in order, and gives out. */
    public static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
        // The root is tested before its children, so the list comes out in pre-order.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /** The texts of the visible TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Children of an invisible or gone group are never visited, so its whole subtree is left
        // out.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only getText is read, so hints are ignored, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
