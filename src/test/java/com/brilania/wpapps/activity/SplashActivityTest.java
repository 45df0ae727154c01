/*
 * Two Robolectric tests of the SplashActivity launch, both started with the launcher intent and
 * both advancing the main looper past the splash delay before reading the latest dialog. The first
 * waits until the status stored by the application reads "false", then checks that the refusal
 * dialog appears and that its OK button finishes the activity. The second removes the network and
 * clears the stored preferences, and expects the no-internet message instead.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brilania.wpapps.AppStatusChecker;
import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.SplashActivity;
import com.brilania.wpapps.trickstoweightloss.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    @Test
    public void launcherOpensSplashThenTheStatusGateRefuses() throws Exception {
        final android.content.Context context = RuntimeEnvironment.getApplication();
        // the application fetched the status at start; the stand-in refuses
        TestHost.waitFor(() -> "false".equals(AppStatusChecker.getAppStatus(context)));

        // The launcher intent from the package manager gives the activity the same intent it
        // receives from the home screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        assertEquals("blog.example", ((TextView) splash.findViewById(R.id.splash_text)).getText().toString());

        // Four seconds of looper time let the splash's delayed step run and show its dialog.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(R.id.message_textview);
        assertTrue(message.getText().toString().contains("contact to application owner"));

        dialog.findViewById(R.id.ok_button).performClick();
        // OK on the refusal dialog finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineWithNoStoredRefusalTheSplashSaysNoInternet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Offline and with app_prefs emptied, the splash can neither fetch a status nor find one
        // stored.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // commit() writes synchronously, so the activity built next reads empty preferences.
        context.getSharedPreferences("app_prefs", 0).edit().clear().commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textview);
        assertEquals(context.getString(R.string.no_internet), message.getText().toString());
    }
}
