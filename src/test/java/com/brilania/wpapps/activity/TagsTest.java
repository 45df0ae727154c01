/*
 * A single long Robolectric test that steps through TagsFragment inside a plain FragmentActivity.
 * It covers the tag list and its exit prompt, the posts of one tag with a title filter, and the
 * post's WebView, whose WebViewClient and WebChromeClient are called directly. It ends by leaving
 * the screen while both lists refresh. Each step depends on the state the step before left behind,
 * so the order of the steps matters.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.TagsFragment;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.SettingsPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    @Test
    public void tagListShowsCountsAndATagListsItsPosts() throws Exception {
        // the Tags tab is off in AppConfig.TAB: the fragment in a plain activity
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        TagsFragment fragment = TagsFragment.newInstance(0);
        // commitNow makes the fragment's views exist before the lookups that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final PullToRefreshListView tags = (PullToRefreshListView) host.findViewById(R.id.tags_list_view);
        // Seven entries mean six tags plus the header row.
        TestHost.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 7);
        // back on the tag list asks before leaving
        fragment.backPressed();
        assertEquals(host.getString(R.string.exit_msg), HomeActivityTest.label(ShadowDialog.getLatestDialog(), R.id.message_textview));
        // Cancel dismisses the exit prompt and keeps the fragment, so the test can go on using it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // Position 3 of the wrapped adapter has no header offset, so it is the fourth tag;
        // performItemClick(4) below counts the header and taps the same "walking" row.
        android.view.View walking = ((HeaderViewListAdapter) tags.getAdapter()).getWrappedAdapter().getView(3, null, tags);
        assertEquals("walking", ((TextView) walking.findViewById(R.id.tags_name_textview)).getText().toString());
        assertEquals("3", ((TextView) walking.findViewById(R.id.post_count_textview)).getText().toString());

        shadowOf(tags).performItemClick(4);
        final PullToRefreshListView posts = (PullToRefreshListView) host.findViewById(R.id.tags_post_list_view);
        // Four entries are the three posts of "walking", matching the count shown on its row, plus
        // the header.
        TestHost.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 4);
        assertEquals("walking", ((TextView) host.findViewById(R.id.tags_Postlist_title)).getText().toString());
        assertEquals("Stairs instead of the lift", ((PostItem) posts.getAdapter().getItem(1)).getTitle());

        // the title filter shows the matching posts
        ((TextView) host.findViewById(R.id.tags_post_edittxt)).setText("stairs");
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // One post matches "stairs", plus the header.
        TestHost.waitFor(() -> posts.getAdapter().getCount() == 2);

        // in the post, a video link plays as video, and location requests ask after a page starts
        shadowOf(posts).performItemClick(1);
        WebView web = (WebView) host.findViewById(R.id.tags_post_webview);
        WebViewClient links = shadowOf(web).getWebViewClient();
        // The setting is stored before the link is passed in, so the client reads it for this
        // call; the test expects the link to be handled and a video/mp4 intent to be started.
        SettingsPreferences.setWebviewDownloadSettings(host, AppConstants.WEBVIEW_PLAY_ONLY);
        assertTrue(links.shouldOverrideUrlLoading(web, "http://blog.example/files/workout-video.mp4"));
        assertEquals("video/mp4", shadowOf(host).getNextStartedActivity().getType());
        links.onPageStarted(web, "http://blog.example/", null);
        // The callback does nothing; only the prompt's message is checked.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://blog.example", (origin, allow, retain) -> { });
        assertEquals("http://blog.example wants to use your device location.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // offline, a link brings the error, whose OK keeps the screen
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        links.shouldOverrideUrlLoading(web, "http://blog.example/a-twelve-week-plan/");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // OK on the offline error only closes the dialog and leaves the activity running.
        assertFalse(host.isFinishing());

        // leaving while the lists refresh crashes nothing
        fragment.backPressed();
        fragment.backPressed();
        // Both list ids are passed, so both lists are pulled before the screen is left; "[]" is
        // the expected empty result.
        assertEquals("[]", TestHost.pullThenLeave(screen, R.id.tags_list_view, R.id.tags_post_list_view).toString());
    }
}
