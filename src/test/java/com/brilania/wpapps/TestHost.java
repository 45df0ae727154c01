package com.brilania.wpapps;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilania.wpapps.db.DBHelper;
import com.brilania.wpapps.db.TableInfo;
import com.lorreto.easydownloader.manager.EasyDownloadManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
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

    /** Requests the stand-in answered so far for host + path (no query). */
    public static int requests(String path) {
        synchronized (StubServer.REQUESTS) {
            return StubServer.REQUESTS.containsKey(path) ? StubServer.REQUESTS.get(path).get() : 0;
        }
    }

    /** The download database and queue are process-wide: each download test starts from none. */
    public static void forgetDownloads() {
        EasyDownloadManager.getInstance().clearQueue();
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).delete(TableInfo.TABLE_DOWNLOAD, null, null);
        java.io.File[] files = new java.io.File(com.lorreto.easydownloader.utils.EasyLibUtils.getFileRoot()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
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

    /** Pulls the list down past its header and lets go, as a user does to reload it. */
    public static void pull(View list) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /**
     * Pulls each list down past its header and lets go, closes the screen within the second the
     * refresh waits, lets that pass, and returns what the refresh threads threw.
     */
    public static List<Throwable> pullThenLeave(ActivityController<?> screen, int... lists) throws Exception {
        final List<Throwable> thrown = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        try {
            for (int id : lists) {
                pull(screen.get().findViewById(id));
            }
            screen.pause().stop().destroy();
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }
}
