/*
 * Drives one cold launch under Robolectric and reports where it lands. start waits for the
 * app_prefs preferences to fill, builds the launcher activity and advances the main looper's
 * clock. It then picks one root view in a fixed order: a showing dialog, else the activity the
 * splash started, else the splash itself. printTexts and save both work from that same root, so
 * the printed texts and the PNG describe the same screen.
 */
package com.brilania.wpapps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilania.wpapps.activity.fragment.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: the phone's part. Launches the app through its launcher intent with
 * the stand-in servers running, lets the splash time pass, follows the screen or dialog that
 * opens next, prints its visible texts and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.startServers();
        final Context context = RuntimeEnvironment.getApplication();
        // This method never writes app_prefs itself, so the launch waits until something else has
        // stored at least one entry; TestHost.waitFor throws after about 15 seconds of real time
        // if the file stays empty.
        TestHost.waitFor(() -> !context.getSharedPreferences("app_prefs", 0).getAll().isEmpty());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Moves the looper clock 4000 ms in one step, so any delayed post the splash queued for up
        // to that long has run before the checks below.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);

        View screen;
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // A showing dialog wins over a started activity; getNextStartedActivity above has already
        // taken the recorded intent either way.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over " + splash.getClass().getSimpleName());
            screen = dialog.getWindow().getDecorView();
        } else if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Robolectric only records started intents, so the next activity is built and set up
            // here by hand from that same intent.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            TestHost.idle();
            System.out.println("== " + type.getSimpleName());
            screen = activity.getWindow().getDecorView();
        } else {
            System.out.println("== " + splash.getClass().getSimpleName());
            screen = splash.getWindow().getDecorView();
        }
        printTexts(screen);
        save(screen, new File("target/start-screen.png"));
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        int width = 480;
        int height = 800;
        // EXACTLY specs force 480 by 800 pixels whatever the window reports, and layout must
        // follow measure so the views have bounds before draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // ARGB_8888 uses 4 bytes a pixel: 480 × 800 × 4 = 1,536,000 bytes held in memory.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
