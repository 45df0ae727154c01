/*
 * Robolectric tests of push handling. Each push is broadcast as the app would receive it, and the
 * posted notifications are checked for title, text, flags and the intent they open. Pushes with no
 * type or an unknown one open HomeActivity, and type 3 passes its trimmed url to HomeActivity.
 * Type 2 schedules an alarm that starts DownloadService, which resumes a partial file named from
 * the push title and then posts a completion or error notification.
 */
package com.brilania.wpapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ServiceController;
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
        // Sends only to this app's receivers, then calls TestHost.idle so the notification is
        // posted before the caller asserts.
        context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("com.parse.Data", json));
        TestHost.idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent opens(Notification notification) {
        // Reads back the Intent stored in the notification's content PendingIntent, the one a tap
        // would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushWithoutTypeNotifiesAndOpensHome() {
        push("{\"alert\":\"New post: drink water\"}");
        Notification notification = notifications().getAllNotifications().get(0);
        // With no title in the push, the app name becomes the title and the alert becomes the
        // text.
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New post: drink water", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HomeActivity.class.getName(), opens(notification).getComponent().getClassName());
        // The ongoing flag is clear, so the user can dismiss the notification.
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);

        // a type the app doesn't know still notifies and opens home
        push("{\"type\":\"4\",\"alert\":\"Something new\"}");
        // Two pushes leave two notifications, so a later push does not replace an earlier one.
        assertEquals(2, notifications().getAllNotifications().size());

        push("{\"type\":\"1\",\"title\":\"Weekly tips\",\"alert\":\"Five new posts\"}");
        boolean titled = false;
        // Searches all notifications, because their order in the list is not asserted.
        for (Notification shown : notifications().getAllNotifications()) {
            titled |= "Weekly tips".equals(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        assertTrue(titled);
    }

    @Test
    public void aPushOfTypeThreeOpensHomeWithItsUrl() {
        // The url has spaces on both sides; the extra checked below expects them trimmed.
        push("{\"type\":\"3\",\"title\":\"Read\",\"alert\":\"A new guide\",\"url\":\" http://blog.example/healthy-eating-guide/ \"}");
        Intent open = opens(notifications().getAllNotifications().get(0));
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://blog.example/healthy-eating-guide/", open.getStringExtra("url"));
    }

    @Test
    public void aPushOfTypeTwoDownloadsTheFileResumingItsPartialCopy() throws Exception {
        TestHost.mountStorage();
        // TipsAndTricks under external storage is where the type 2 download is expected.
        File dir = new File(Environment.getExternalStorageDirectory(), "TipsAndTricks");
        dir.mkdirs();
        // Seven known bytes go into the temp file, which is the final name plus .download. Finding
        // them at the start of the finished file proves the transfer resumed instead of
        // restarting.
        try (FileOutputStream partial = new FileOutputStream(new File(dir, "Workout podcast.mp3.download"))) {
            partial.write("PARTIAL".getBytes("US-ASCII"));
        }
        push("{\"type\":\"2\",\"title\":\"Workout podcast\",\"alert\":\"Listen\",\"url\":\"http://blog.example/files/workout-podcast.mp3\"}");

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Creates the service and delivers the fired intent with flags 0 and start id 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, fired).create().startCommand(0, 1);

        final File file = new File(dir, "Workout podcast.mp3");
        TestHost.waitFor(() -> file.exists());
        // the service's own thread ends with it
        final int threads = threads("DownloadService");
        service.destroy();
        TestHost.waitFor(() -> threads("DownloadService") == threads - 1);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Full size, with the original seven bytes kept at the front.
        assertEquals(65536, bytes.length);
        assertTrue(new String(bytes, 0, 7, "US-ASCII").equals("PARTIAL"));

        Notification done = notifications().getAllNotifications().get(0);
        assertEquals("Download complete", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The completion notification opens its content with the file path in the image_path
        // extra.
        assertEquals(file.getPath(), opens(done).getStringExtra("image_path"));

        // an address the server doesn't have ends in the error status, and no file
        push("{\"type\":\"2\",\"title\":\"Old guide\",\"alert\":\"Read\",\"url\":\"http://blog.example/files/missing-chart.pdf\"}");
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 2);
        // Polls every notification for the error text, since it need not be the first in the list.
        TestHost.waitFor(() -> {
            for (Notification shown : notifications().getAllNotifications()) {
                if ("Error in download".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    return true;
                }
            }
            return false;
        });
        // No final file is left for the missing address; its name would come from the push title
        // and the url's extension.
        assertFalse(new File(dir, "Old guide.pdf").exists());
    }

    /**
     * Counts live threads with exactly this name, using the keys of Thread.getAllStackTraces.
     */
    private static int threads(String name) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += name.equals(thread.getName()) ? 1 : 0;
        }
        return count;
    }
}
