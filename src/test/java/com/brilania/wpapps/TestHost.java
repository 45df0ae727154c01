package com.brilania.wpapps;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import stubs.StubServer;

/** The host's part in the tests: the stand-in servers, storage, and waiting for background work. */
public final class TestHost {

    private TestHost() {
    }

    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** External storage mounted with plenty of room, legacy access as an app targeting SDK 22 has. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
    }

    /**
     * Runs the main looper, its clock moving 50 ms a step, until the condition holds (background
     * threads deliver meanwhile).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void idle() {
        ShadowLooper.shadowMainLooper().idle();
    }
}
