package com.brilania.wpapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.brilania.wpapps.activity.fragment.HomeActivity;
import com.brilania.wpapps.trickstoweightloss.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    /** What Parse delivers for a push. */
    private void push(String json) {
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", json));
        TestHost.idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushWithoutTypeNotifiesAndOpensHome() {
        push("{\"alert\":\"New post: drink water\"}");
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New post: drink water", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HomeActivity.class.getName(), opens(notification).getComponent().getClassName());

        push("{\"type\":\"1\",\"title\":\"Weekly tips\",\"alert\":\"Five new posts\"}");
        boolean titled = false;
        for (Notification shown : notifications().getAllNotifications()) {
            titled |= "Weekly tips".equals(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        assertTrue(titled);
    }

    @Test
    public void aPushOfTypeThreeOpensHomeWithItsUrl() {
        push("{\"type\":\"3\",\"title\":\"Read\",\"alert\":\"A new guide\",\"url\":\" http://blog.example/healthy-eating-guide/ \"}");
        Intent open = opens(notifications().getAllNotifications().get(0));
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://blog.example/healthy-eating-guide/", open.getStringExtra("url"));
    }

    @Test
    public void aPushOfTypeTwoDownloadsTheFileResumingItsPartialCopy() throws Exception {
        TestHost.mountStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "TipsAndTricks");
        dir.mkdirs();
        try (FileOutputStream partial = new FileOutputStream(new File(dir, "Workout podcast.mp3.download"))) {
            partial.write("PARTIAL".getBytes("US-ASCII"));
        }
        push("{\"type\":\"2\",\"title\":\"Workout podcast\",\"alert\":\"Listen\",\"url\":\"http://blog.example/files/workout-podcast.mp3\"}");

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, fired).create().startCommand(0, 1);

        final File file = new File(dir, "Workout podcast.mp3");
        TestHost.waitFor(() -> file.exists());
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(65536, bytes.length);
        assertTrue(new String(bytes, 0, 7, "US-ASCII").equals("PARTIAL"));

        Notification done = notifications().getAllNotifications().get(0);
        assertEquals("Download complete", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(file.getPath(), opens(done).getStringExtra("image_path"));
    }
}
