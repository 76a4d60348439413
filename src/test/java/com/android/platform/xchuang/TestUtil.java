package com.android.platform.xchuang;

import android.os.Looper;

import com.android.platform.xchuang.db.UserHelper;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: the HTTP client answers on a worker thread and
 * hands its callbacks to the main thread.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Starts the stand-in server from its seed and logs in its user 1 (小明, token-1).
     */
    public static void serverWithUser1() {
        ApiServer.start();
        ApiServer.reset();
        UserHelper.setUserInfo(1, "小明", "", "token-1", 1000, "1995-05-20", "ZW100001", 1, false, 520.5f, "13800000001");
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 30 s, so a condition that never holds fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs queued main-thread callbacks on each pass; without this, answers handed over
            // from the worker thread would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the callback that met the condition posted after itself.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
