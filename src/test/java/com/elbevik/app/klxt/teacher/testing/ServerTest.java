/*
 * JUnit hooks start StubServer on port 0 once per JVM, set the klxt.server property to its base
 * URL and reset it before each test. serveChangedSeed restarts the server on the same port with a
 * rewritten seed and flags the test, and serveSeed uses that flag to restart it with the default
 * seed afterwards. await is the polling loop the other helpers use to wait for work posted to the
 * main looper.
 */
package com.elbevik.app.klxt.teacher.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Base of the tests that talk to the server stand-in: starts it once, points the app's hosts at it
 * (the klxt.server setting), reloads its seed data before each test, and waits for answers that
 * arrive on the main thread.
 */
public abstract class ServerTest {

    @Before
    public void startServer() {
        // current() stays set between tests, so only the first test starts the server and every
        // later test reuses it and its URL.
        if (StubServer.current() == null) {
            StubServer.start(0);
        }
        System.setProperty("klxt.server", StubServer.current().getBaseUrl());
        StubServer.reset();
    }

    /**
     * JUnit builds a new instance for each test, so this starts false in every test.
     * serveChangedSeed sets it and serveSeed reads it.
     */
    private boolean changedSeed;

    /** Restarts the server stand-in on its port, seeded from data.json changed as given, for the rest of the test. */
    protected void serveChangedSeed(Consumer<JSONObject> change) throws IOException {
        // The path is relative to the working directory, so tests must run from a directory that
        // contains stubs/server.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        change.accept(data);
        Path changed = Files.createTempFile("data", ".json");
        Files.write(changed, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Reusing the port keeps the URL already stored in klxt.server valid.
        StubServer.start(StubServer.current().getPort(), changed);
        changedSeed = true;
    }

    @After
    public void serveSeed() {
        if (changedSeed) {
            // The restart passes no seed file, so the next test gets the default data back.
            StubServer.start(StubServer.current().getPort());
        }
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
            // Idling between checks lets posted answers run, and the sleep gives the network
            // threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle after the condition holds runs anything that was posted together with the
        // awaited answer.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
