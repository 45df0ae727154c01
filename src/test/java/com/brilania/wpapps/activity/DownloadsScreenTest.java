/*
 * Exercises the download flow through DownloadActivity. Downloads are queued with EasyManager, and
 * the tests then poll the list adapter and the database row, read through status, until the
 * expected state appears. The first test follows one file through pause, a resume made with a
 * Range request, completion and deletion from the Files tab. The second queues a failing address
 * ahead of a good one and then rebuilds the Downloads tab's view. storage runs before each test,
 * so neither test sees the other's queue, rows or files.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilania.wpapps.EasyManager;
import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.DownloadActivity;
import com.brilania.wpapps.activity.fragment.DownloadsFragment;
import com.brilania.wpapps.db.DownloadDataManager;
import com.brilania.wpapps.model.FileItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.lorreto.easydownloader.manager.EasyDownloadManager;
import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.lorreto.easydownloader.utils.EasyLibUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    /**
     * Storage is mounted first because forgetDownloads lists and deletes files under
     * EasyLibUtils.getFileRoot, where the downloads also write.
     */
    @Before
    public void storage() {
        TestHost.mountStorage();
        TestHost.forgetDownloads();
    }

    /**
     * Returns null once the url has no database row, which the tests use as the sign that a
     * download finished and left the table.
     */
    private String status(String url) {
        EasyDownloadItem item = DownloadDataManager.getDownloadItemWhere(context, url);
        return item == null ? null : item.getDownloadStatus();
    }

    @Test
    public void aDownloadPausesResumesFromWhereItStoppedAndEndsInTheFilesTab() throws Exception {
        final String url = "http://blog.example/files/workout-video.mp4";
        // Queued before the activity exists, so the Downloads list can show the row on its first
        // bind.
        EasyManager.getInstance().startDownload(context, url);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        final ListView downloads = (ListView) activity.findViewById(R.id.download_listview);
        final File temp = new File(EasyLibUtils.getFileRoot(), "workout-video.mp4.download");
        // One row, bytes already in the .download file and status "2" must hold together, so the
        // tap below meets a transfer in progress.
        TestHost.waitFor(() -> downloads.getAdapter() != null && downloads.getAdapter().getCount() == 1 && temp.length() > 0
                && "2".equals(status(url)));
        View row = downloads.getAdapter().getView(0, null, downloads);
        assertEquals("workout-video.mp4", ((TextView) row.findViewById(R.id.title)).getText().toString());

        shadowOf(downloads).performItemClick(0);
        TestHost.waitFor(() -> "3".equals(status(url)));
        assertTrue(EasyDownloadManager.getInstance().isDownloadPaused(url));
        // The sleeps are real time because the transfer runs on its own thread; two equal lengths
        // taken 400 ms apart show writing has stopped, not just slowed.
        Thread.sleep(400);
        final long stopped = temp.length();
        Thread.sleep(400);
        assertEquals(stopped, temp.length());
        // the paused row's bar fills to its percent, in the paused colour
        ProgressBar bar = (ProgressBar) downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.progress_bar);
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);
        Drawable filled = ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        // A ProgressBar sets its progress layer's level to progress / max × 10000; with a max of
        // 100, progress 37 gives level 3700, which this equality checks.
        assertEquals(bar.getProgress() * 100, filled.getLevel());
        assertEquals(0xFFFFA000, ((GradientDrawable) ((ClipDrawable) filled).getDrawable()).getColor().getDefaultColor());

        shadowOf(downloads).performItemClick(0);
        final File file = new File(EasyLibUtils.getFileRoot(), "workout-video.mp4");
        TestHost.waitFor(() -> file.exists() && status(url) == null);
        assertEquals(1048576, file.length());
        // RANGES records path plus Range header; a resume after, say, 262144 bytes must have asked
        // for "bytes=262144-", the open-ended range from the stopped length.
        assertTrue(StubServer.RANGES.contains("/files/workout-video.mp4 bytes=" + stopped + "-"));

        // finished: gone from the Downloads tab, listed in the Files tab, where a long press deletes it
        TestHost.waitFor(() -> downloads.getAdapter().getCount() == 0 || downloads.getVisibility() != View.VISIBLE);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idling after the page change lets the Files tab build its list before it is looked up.
        TestHost.idle();
        final ListView files = (ListView) activity.findViewById(R.id.files_listview);
        TestHost.waitFor(() -> position(files, "workout-video.mp4") >= 0);
        int position = position(files, "workout-video.mp4");
        // The listener is called directly with a null view, so only the position chooses the file
        // offered.
        files.getOnItemLongClickListener().onItemLongClick(files, null, position, position);
        Dialog options = ShadowDialog.getLatestDialog();
        // No wait follows, so the file and its row must be gone as soon as performClick returns.
        options.findViewById(R.id.dlgbtndelete).performClick();
        assertFalse(file.exists());
        assertEquals(-1, position(files, "workout-video.mp4"));
    }

    /** The row of the named file in the Files tab, -1 when not listed. */
    private static int position(ListView files, String name) {
        // Linear scan by FileItem.Name; the first match wins if two rows share a name.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (name.equals(((FileItem) files.getAdapter().getItem(i)).Name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aFailingAddressEndsInTheErrorStatusAndTheQueueMovesOn() throws Exception {
        final String url = "http://blog.example/files/missing-chart.pdf";
        final String next = "http://blog.example/files/healthy-eating-guide.pdf";
        EasyManager.getInstance().startDownload(context, url);
        EasyManager.getInstance().startDownload(context, next);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        TestHost.waitFor(() -> "5".equals(status(url)));
        final File file = new File(EasyLibUtils.getFileRoot(), "healthy-eating-guide.pdf");
        // The good address completes after the failing one reached its status, showing the queue
        // did not halt at the failure.
        TestHost.waitFor(() -> file.exists() && status(next) == null);
        final ListView downloads = (ListView) activity.findViewById(R.id.download_listview);
        // The single row left belongs to the failed address, since the finished download's row has
        // left the database.
        TestHost.waitFor(() -> downloads.getAdapter() != null && downloads.getAdapter().getCount() == 1);

        // the tab's view made again still lists the row
        Fragment tab = null;
        for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
            tab = each instanceof DownloadsFragment ? each : tab;
        }
        // commitNow runs each transaction at once; detach tears down the fragment's view and
        // attach builds a new one, so the ListView must be fetched again.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        final ListView again = (ListView) activity.findViewById(R.id.download_listview);
        TestHost.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // a row whose download just left the database is tapped without harm
        DownloadDataManager.removeDownloadItemFromUrl(context, url);
        // The row still points at the removed url; the test passes as long as this click throws
        // nothing.
        shadowOf(again).performItemClick(0);
    }
}
