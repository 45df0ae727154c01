/*
 * Robolectric tests of the download path. A post link queued twice gives one toast, one row and
 * one request, and the file arrives at full size. The storage and folder passed to
 * EasyDownloaderDefaults replace the earlier setting, and file names and speed text come out as
 * shown. After a boot broadcast, a stored row is scheduled again through an alarm and
 * IntervalService, and it completes.
 */
package com.brilania.wpapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.brilania.wpapps.db.DownloadDataManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.lorreto.easydownloader.EasyConstants;
import com.lorreto.easydownloader.EasyDownloaderDefaults;
import com.lorreto.easydownloader.config.EasyLibConfig;
import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.lorreto.easydownloader.utils.EasyLibUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadLibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    /**
     * Runs before each test, so storage is mounted and downloads from other tests are forgotten,
     * and no address counts as a duplicate.
     */
    @Before
    public void storage() {
        TestHost.mountStorage();
        TestHost.forgetDownloads();
    }

    @Test
    public void aPostLinkIsQueuedOnceAndArrivesWhole() throws Exception {
        String url = "http://blog.example/files/healthy-eating-guide.pdf";
        // Server request count for the file before starting; the last assertion expects exactly
        // one more request despite two starts.
        int before = TestHost.requests("blog.example/files/healthy-eating-guide.pdf");
        EasyManager.getInstance().startDownload(context, url);
        EasyManager.getInstance().startDownload(context, url);
        // One toast for two calls: the second start with the same address shows nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        assertNotNull(DownloadDataManager.getDownloadItemWhere(context, url));

        final File file = new File(EasyLibUtils.getFileRoot(), "healthy-eating-guide.pdf");
        // Waits for both the file and the row's removal, so completion must delete the row from
        // the database.
        TestHost.waitFor(() -> file.exists() && DownloadDataManager.getDownloadItemWhere(context, url) == null);
        assertEquals(40960, file.length());
        assertEquals(before + 1, TestHost.requests("blog.example/files/healthy-eating-guide.pdf"));
    }

    @Test
    public void storageNamesAndSpeedsComeFromTheRightParts() {
        // the chosen storage gets the folder, not the one configured before
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 900000, 900000);
        // Starts from internal storage, so the assertion below passes only if the constructor's
        // external argument replaces it.
        EasyLibConfig.PREFFERED_MEMORY_STORAGE = EasyConstants.MemoryStorage.INTERNAL_STORAGE;
        try {
            new EasyDownloaderDefaults(context, null, "Books", 10, EasyConstants.MemoryStorage.EXTERNAL_STORAGE,
                    EasyConstants.NetworkType.BOTH, EasyConstants.DownloadSequence.SERIAL_DOWNLOAD,
                    EasyConstants.DownloadPosition.BOTTOM_OF_LIST);
            // The folder "Books" is created under the external root, not the internal one set
            // before.
            assertTrue(new File(EasyConstants.EXTERNAL_MEMORY_STORAGE_ROOT + "Books").isDirectory());
            assertEquals(EasyConstants.MemoryStorage.EXTERNAL_STORAGE, EasyLibConfig.PREFFERED_MEMORY_STORAGE);
        } finally {
            EasyLibConfig.PREFFERED_MEMORY_STORAGE = EasyConstants.MemoryStorage.EXTERNAL_STORAGE;
            EasyLibConfig.DOWNLOAD_DIRECTORY_NAME = Environment.DIRECTORY_DOWNLOADS;
        }
        // The query string is dropped even though it contains a slash, so the name comes from the
        // path.
        assertEquals("a.pdf", EasyLibUtils.getFileNameFromUrl("http://blog.example/files/a.pdf?from=/posts"));
        // 2050 / 1000 = 2.050 and 1250000 / 1000000 = 1.250, each shown with three decimals.
        assertEquals("2.050 mbps", EasyLibUtils.getDownloadSpeedMeasure(2050));
        assertEquals("1.250 gbps", EasyLibUtils.getDownloadSpeedMeasure(1250000));
    }

    @Test
    public void afterARebootTheRowsStillRunningAreQueuedAgainAndComplete() throws Exception {
        final String url = "http://blog.example/files/workout-podcast.mp3";
        EasyDownloadItem running = new EasyDownloadItem();
        running.setDownloadUrl(url);
        running.setDownloadTitle("workout-podcast.mp3");
        running.setDownloadStatus("2");
        DownloadDataManager.addDownloadItem(context, running);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        TestHost.idle();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires the scheduled alarm's PendingIntent at once instead of advancing the clock; it
        // starts the service whose intent is read next.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the service stops itself once the intent is handled: the reload still runs
        ServiceController<IntervalService> service = Robolectric.buildService(IntervalService.class, fired).create();
        service.get().onHandleIntent(fired);
        TestHost.idle();
        service.destroy();

        final File file = new File(EasyLibUtils.getFileRoot(), "workout-podcast.mp3");
        // 65536 bytes and no row left means the stored row was downloaded in full and then
        // cleared.
        TestHost.waitFor(() -> file.length() == 65536 && DownloadDataManager.getDownloadItemWhere(context, url) == null);
    }
}
