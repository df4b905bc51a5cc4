/*
 * A JUnit rule that owns every activity controller a test opens through it, resets by reflection
 * the statics earlier tests left behind in before, and in after destroys those screens newest
 * first and blocks until the networking engine is idle. start records each controller so that
 * after can destroy it. startNext and login combine awaitStarted with start, and awaitStarted
 * polls Screens.started through ServerTest.await. click moves the main looper's clock forward a
 * second before each click and drains it afterwards. badgeUpdates and count are probes a test
 * reads once it has driven the screens.
 */
package com.elbevik.app.klxt.teacher.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.androidnetworking.internal.Engine;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.login.view.activity.KLXTLoginByPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.view.activity.SSTLoginAct;
import com.elbevik.app.klxt.teacher.common.CommonDatabase;
import com.elbevik.app.klxt.teacher.common.model.JPushModel;
import com.elbevik.app.klxt.teacher.common.util.BadgeNumberTreeManager;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogQueue;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;

import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.util.ClickUtil;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * For tests that go through several screens: starts them as Screens.start does and destroys them
 * after the test, and clicks as a user does. Robolectric keeps the app's statics from one test to
 * the next while it drops the screens, so before each test this clears what earlier screens left
 * there: their RxBus subscriptions (a login screen of an earlier test would otherwise answer this
 * test's login events), ClickUtil's time of the last click (the clock starts again each test), the
 * badge counters (BadgeNumberTreeManager's cache and the database it opened) and the dialog queue
 * (a dialog queued on a screen already on its way out never shows or closes, and would hold every
 * later one back), as on a fresh install. After the test it waits for the requests still in flight,
 * screens send some on their way out too (MeFragment asks for the config when its tab hides): their
 * answers then stay in the main looper, which Robolectric empties, rather than reach the next test.
 */
public final class ScreenRule extends ExternalResource {
    /**
     * Controllers in the order they were started. after walks the list backwards and then empties
     * it, so the list carries nothing past one test.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Override
    protected void before() {
        // The field name is looked up by reflection, so renaming the field in RxBus breaks this at
        // run time, not at compile time. Each CompositeDisposable is disposed before the map is
        // cleared, which stops the old subscriptions themselves and not only their lookup.
        Map<String, CompositeDisposable> left = ReflectionHelpers.getField(RxBus.getInstance(), "subscriptions");
        for (CompositeDisposable d : left.values()) {
            d.dispose();
        }
        left.clear();
        // -1000 is set so that no click time recorded in an earlier test carries over into this
        // one.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1000L);
        // The badge manager and the database are dropped together, so neither keeps a reference
        // into an object the other has let go.
        ReflectionHelpers.setStaticField(BadgeNumberTreeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CommonDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(DialogQueue.class, "instance", null);
    }

    @Override
    protected void after() {
        // Newest first, so a screen is torn down before the screen that started it, the same order
        // a back stack unwinds.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            try {
                // If one screen has already left the resumed state, the catch lets the loop go on
                // and still destroy the controllers before it.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or destroyed
            }
        }
        controllers.clear();
        // The engine's static set of running requests is read once. idle locks this same object on
        // every check.
        Set<?> running = ReflectionHelpers.getStaticField(Engine.class, "RUNNING");
        // A 10 second ceiling turns a request that never ends into a failed test instead of a hung
        // run.
        long end = System.currentTimeMillis() + 10_000;
        // The loop sleeps without idling the main looper, so answers posted there are never run;
        // they are dropped with the test's looper.
        while (!idle(running)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("requests still in flight after the test");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether no request is running: none registered and no worker still handing one's answer to the main looper. */
    private static boolean idle(Set<?> running) {
        // The check holds the set's monitor, so code that locks the same set cannot change it
        // mid-check. The active worker count covers a request that has already left the set while
        // its thread is still running. The cast assumes Engine.executor() returns a
        // ThreadPoolExecutor.
        synchronized (running) {
            return running.isEmpty() && ((ThreadPoolExecutor) Engine.executor()).getActiveCount() == 0;
        }
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            // The class name comes from the intent's component, so the intent must be explicit. An
            // implicit intent has a null component and throws a NullPointerException here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the activity it
            // returns is already resumed.
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            // The controller is recorded before returning, so after() still destroys it when the
            // test fails later on.
            controllers.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app asks to start the activity, starts it and gives it. */
    public <T extends Activity> T startNext(Class<T> cls) {
        // awaitStarted drains every queued start while it polls, so intents for other activities
        // seen in the same poll are gone for later calls.
        Intent intent = awaitStarted(cls);
        return start(intent);
    }

    /** Waits until the app asks to start the activity, and gives the intent. */
    public static Intent awaitStarted(Class<? extends Activity> cls) {
        // A one-element array lets the lambda hand out its result, since a captured local variable
        // must be effectively final.
        Intent[] found = new Intent[1];
        ServerTest.await(() -> {
            // Every poll consumes the queued starts. If the class was asked for more than once,
            // the last match in the list from started wins, because found[0] is overwritten on
            // each match.
            for (Intent i : Screens.started()) {
                if (i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            // This returns false until a match appears. await idles the main looper between polls
            // so the app can reach its startActivity call.
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the view a second after the last click (the app drops quicker ones), then runs what it posted. */
    public static void click(View view) {
        // idleFor moves the looper clock forward a second and runs whatever falls due, so each
        // click comes at least one second of app time after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Drains what the click posted, so its effects are visible to the test when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs the teacher in as a user does, by password on SSTLoginAct (opened from the phone login
     * screen, which hands it its request), and gives the main frame's intent the login asks for
     * (not started).
     */
    public Intent login(String username, String password) {
        Activity phone = start(new Intent(RuntimeEnvironment.getApplication(), KLXTLoginByPhoneAct.class));
        click(phone.findViewById(R.id.tv_login_by_pass));
        // The password screen is started from the exact intent the phone screen fired, not from a
        // new one, so it keeps whatever that screen put in it.
        Activity screen = startNext(SSTLoginAct.class);
        ((EditText) screen.findViewById(R.id.et_login_username)).setText(username);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.cb_choose_agument)).setChecked(true);
        // The checkbox is already ticked when this click sends the login. awaitStarted then idles
        // the looper until the answer leads the app to ask for MainFrameAct.
        click(screen.findViewById(R.id.btn_login));
        return awaitStarted(MainFrameAct.class);
    }

    /** Counts from now on the badge changes the app announces (RxBus event 3), one per counter written. */
    public static AtomicInteger badgeUpdates() {
        // The counter is both the subscriber key and the count. ScreenRule.before disposes every
        // RxBus subscription, so this one ends when the next test starts.
        AtomicInteger updates = new AtomicInteger();
        // The handler runs on the posting thread, and errors are ignored and not counted.
        RxBus.getInstance().subscribe(updates, 3, ThreadMode.CURRENT_THREAD, ThreadMode.CURRENT_THREAD, JPushModel.class,
                model -> updates.incrementAndGet(), error -> { });
        return updates;
    }

    /** How many requests with the Cmd the server stand-in has answered. */
    public static long count(String cmd) {
        // Counts every request StubServer has recorded whose Cmd field equals cmd. Calling
        // cmd.equals keeps a request without a Cmd field from matching or throwing.
        return stubserver.StubServer.requests().stream().filter(r -> cmd.equals(r.getString("Cmd"))).count();
    }
}
