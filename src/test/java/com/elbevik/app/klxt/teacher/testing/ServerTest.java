package com.elbevik.app.klxt.teacher.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the server stand-in: starts it once, points the app's hosts at it
 * (the klxt.server setting), reloads its seed data before each test, and waits for answers that
 * arrive on the main thread.
 */
public abstract class ServerTest {

    @Before
    public void startServer() {
        if (StubServer.current() == null) {
            StubServer.start(0);
        }
        System.setProperty("klxt.server", StubServer.current().getBaseUrl());
        StubServer.reset();
    }

    /**
     * Runs the main looper until the condition holds (answers are posted to it), for up to 10 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
