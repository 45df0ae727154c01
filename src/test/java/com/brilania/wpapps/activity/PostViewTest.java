/*
 * Opens a post from HomeActivity's recent list, then checks how its web view shows the post and
 * how links inside it are handled. openPost must run first in every test, because it fills the
 * home and list fields that the other helpers read. click calls the web view client's
 * shouldOverrideUrlLoading directly; a true result means the app took the link itself. AppConfig's
 * content mode is set through a static call, and contentModeBack resets it after each test.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.HomeActivity;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.db.DownloadDataManager;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.SettingsPreferences;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PostViewTest {

    private HomeActivity home;
    private PullToRefreshListView list;

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    /**
     * Runs after every test, failed ones too, so the URL-mode test cannot leave that mode on for
     * the next test.
     */
    @After
    public void contentModeBack() {
        AppConfig.setOfflineLoadContent(true);
    }

    private ShadowWebView openPost(int row) throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = (PullToRefreshListView) home.findViewById(R.id.recent_post_list_view);
        // Six rows must be bound before the click; row + 1 skips position 0, so openPost(1) clicks
        // position 2.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        shadowOf(list).performItemClick(row + 1);
        return shadowOf((WebView) home.findViewById(R.id.recent_post_webview));
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void contentModeShowsTheResponsivePageAndArrowsStepThroughTheList() throws Exception {
        // Row 1 is "Track what you eat"; next moves to row 2, and two previous steps then land on
        // row 0, "Healthy eating guide".
        ShadowWebView web = openPost(1);
        assertEquals("Track what you eat", title());
        String page = web.getLastLoadDataWithBaseURL().data;
        // In content mode the post is loaded as data: a full HTML document that holds the heading
        // and the post text.
        assertTrue(page, page.startsWith("<!doctype html>") && page.contains("<h2") && page.contains("Track what you eat. Small steps"));

        home.findViewById(R.id.recent_next_view).performClick();
        assertEquals("Snacks that fill you up", title());
        home.findViewById(R.id.recent_previous_view).performClick();
        home.findViewById(R.id.recent_previous_view).performClick();
        assertEquals("Healthy eating guide", title());

        home.findViewById(R.id.recent_share_view).performClick();
        // The share goes through a chooser whose EXTRA_INTENT holds the real share intent; its
        // text is the title, a newline and the post text, ending with the post's address.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Healthy eating guide\nHealthy eating guide. Small steps")
                && text.endsWith("http://blog.example/healthy-eating-guide/"));
    }

    @Test
    public void urlModeLoadsThePostAddress() throws Exception {
        // Set before openPost, so the click loads the post's address instead of built HTML.
        AppConfig.setOfflineLoadContent(false);
        ShadowWebView web = openPost(2);
        assertEquals("http://blog.example/snacks-that-fill-you-up/", web.getLastLoadedUrl());
    }

    private boolean click(String url) {
        WebView view = (WebView) home.findViewById(R.id.recent_post_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void linksFollowTheSavedSettingOrAsk() throws Exception {
        // Storage is mounted before any link is clicked, so the download-only case has somewhere
        // to write.
        TestHost.mountStorage();
        openPost(0);
        String pdf = "http://blog.example/files/healthy-eating-guide.pdf";
        String mp3 = "http://blog.example/files/workout-podcast.mp3";

        // With download-only, the link is taken, a toast confirms it and a database row for the
        // address exists at once.
        SettingsPreferences.setWebviewDownloadSettings(home, AppConstants.WEBVIEW_DOWNLOAD_ONLY);
        assertTrue(click(pdf));
        assertEquals(home.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        assertNotNull(DownloadDataManager.getDownloadItemWhere(home, pdf));

        SettingsPreferences.setWebviewDownloadSettings(home, AppConstants.WEBVIEW_PLAY_ONLY);
        assertTrue(click(mp3));
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/mp3", view.getType());

        // "both" asks; viewing with "do always" is remembered
        SettingsPreferences.setWebviewDownloadSettings(home, AppConstants.WEBVIEW_BOTH);
        // With doAlways false, the "both" setting asks through a dialog instead of reusing a
        // stored choice.
        SettingsPreferences.setDoAlways(home, false);
        assertTrue(click(mp3));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.webview_dialog_settings_download), HomeActivityTest.label(ask, R.id.download_now_textview));
        ask.findViewById(R.id.play_online).performClick();
        ask.findViewById(R.id.do_always).performClick();
        // Picking play with do_always ticked starts the viewer for the mp3 and stores
        // WEBVIEW_PLAY_ONLY as the new setting.
        ask.findViewById(R.id.ok_button).performClick();
        assertEquals(mp3, shadowOf(home).getNextStartedActivity().getData().toString());
        assertEquals(AppConstants.WEBVIEW_PLAY_ONLY, SettingsPreferences.getWebviewDownloadSettings(home));

        // tel, mailto and sms links are each taken and each starts its own activity.
        assertTrue(click("tel:5551234"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(click("mailto:editor@blog.example"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(click("sms:5551234"));
        assertEquals("sms:5551234", shadowOf(home).getNextStartedActivity().getData().toString());

        // a WPDM link goes to the system DownloadManager, typed by the POST probe
        click("http://downloads.example/download/meal-planner/?wpdmdl=500");
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        // The request reaches the manager only after the probe answers, so waitFor polls the
        // request count instead of reading it at once.
        TestHost.waitFor(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("application/pdf", request.getMimeType());
    }
}
