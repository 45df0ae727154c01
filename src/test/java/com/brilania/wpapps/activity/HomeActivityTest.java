/*
 * Tests HomeActivity and the screens it opens, building each next activity by hand from the intent
 * Robolectric records. home gives each test a screen whose recent list has loaded, and tabs
 * reaches the strip's row of tab views by index. The settings test saves choices in
 * SettingsActivity and reads their effect back on the home screen, which stays alive in the same
 * test. The search test follows a result into WebviewActivity. The last test checks that closing
 * screens during a pull-to-refresh leaves nothing thrown on any thread.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.HomeActivity;
import com.brilania.wpapps.activity.fragment.SearchActivity;
import com.brilania.wpapps.activity.fragment.SettingsActivity;
import com.brilania.wpapps.activity.fragment.WebviewActivity;
import com.brilania.wpapps.adapter.SearchViewPagerAdapter;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.util.SettingsPreferences;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.lib.SlidingTabLayout;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    private static HomeActivity home() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.recent_post_list_view);
        // Waits for more than one item, not merely a non-empty adapter, before handing the screen
        // out.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return home;
    }

    private static ViewGroup tabs(HomeActivity home) {
        // The strip's first child is the row holding one view per tab, in tab order.
        return (ViewGroup) ((SlidingTabLayout) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    @Test
    public void tabsShowAndTappingTheShownTabSendsItsBroadcast() throws Exception {
        HomeActivity home = home();
        ViewGroup tabs = tabs(home);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Recent Post", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("More", ((TextView) tabs.getChildAt(2)).getText().toString());

        // Tapping the tab already shown must still broadcast TAB_RECENT_CLICKED; only the last
        // intent is checked, since setup may have sent others before it.
        tabs.getChildAt(0).performClick();
        List<Intent> sent = shadowOf(home.getApplication()).getBroadcastIntents();
        assertEquals(AppConstants.TAB_RECENT_CLICKED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void backOnTheRecentListAsksToExitAndYesFinishes() throws Exception {
        HomeActivity home = home();
        // On the recent list, back opens the exit dialog instead of finishing; the ok_button click
        // is what finishes the activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exit_msg), ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSkinChoiceRecoloursTheTabStrip() throws Exception {
        HomeActivity home = home();
        tabs(home).getChildAt(2).performClick();
        TestHost.idle();
        ListView more = (ListView) home.findViewById(R.id.more_list_view);
        // Row 0 of the More list opens the skin chooser and position 1 there is red; idle then
        // lets the recolour run before the strip is read.
        shadowOf(more).performItemClick(0);
        AlertDialog skins = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(skins.getListView()).performItemClick(1); // Red
        TestHost.idle();
        // The cast succeeds only if the strip's background is a ColorDrawable.
        int strip = ((ColorDrawable) home.findViewById(R.id.sliding_tabs).getBackground()).getColor();
        assertEquals(home.getResources().getColor(R.color.red), strip);
    }

    @Test
    public void moreSettingsOpensSettingsActivity() throws Exception {
        HomeActivity home = home();
        tabs(home).getChildAt(2).performClick();
        TestHost.idle();
        // Row 1 of the More list starts SettingsActivity; its intent is checked and then reused to
        // build that screen.
        shadowOf((ListView) home.findViewById(R.id.more_list_view)).performItemClick(1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        // saving a grid style there reaches the lists
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        // a toggle not yet saved outlives the screen's recreation
        screen.get().findViewById(R.id.cache_parent_view).performClick();
        // recreate destroys and rebuilds the activity, so the unsaved cache toggle must come back
        // through saved state; the isCacheEnabled assertion at the end is where that shows.
        SettingsActivity settings = screen.recreate().get();
        // each dialog's choices carry their words
        settings.findViewById(R.id.online_load_dialog_layout).performClick();
        // Each settings row opens its own dialog, and getLatestDialog returns the one just opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.online_load), label(loading, R.id.download_now_textview));
        assertEquals(settings.getString(R.string.offline_content), label(loading, R.id.play_online_textview));
        settings.findViewById(R.id.webview_dialog_layout).performClick();
        assertEquals(settings.getString(R.string.webview_dialog_settings_both), label(ShadowDialog.getLatestDialog(), R.id.both_textview));
        settings.findViewById(R.id.blog_theme_dialog_layout).performClick();
        Dialog styles = ShadowDialog.getLatestDialog();
        styles.findViewById(R.id.both).performClick();
        // Closes the theme dialog with "both" picked, which the assertion below ties to
        // BLOG_THEME_GRID_IMAGE; ok_view then saves everything.
        styles.findViewById(R.id.ok_button).performClick();
        settings.findViewById(R.id.ok_view).performClick();
        // Idle lets the saved settings reach the home screen still running, whose recent list
        // turns grey.
        TestHost.idle();
        View list = home.findViewById(R.id.recent_post_list_view);
        assertEquals(home.getResources().getColor(R.color.grey), ((ColorDrawable) list.getBackground()).getColor());
        assertEquals(AppConstants.BLOG_THEME_GRID_IMAGE, SettingsPreferences.getBlogThemeSettings(home));
        assertFalse(SettingsPreferences.isCacheEnabled(home));
        assertTrue(SettingsPreferences.isJavascriptEnabled(home));
    }

    /**
     * Also used by PostViewTest; throws ClassCastException unless the view with that id is a
     * TextView.
     */
    static String label(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsMatchingPostsAndOpensOneInTheWebView() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the pager hands out the search fragment it shows
        ViewPager pager = (ViewPager) search.findViewById(R.id.viewpager);
        // isAdded shows that getFragment returns the fragment the pager attached, not a new
        // instance.
        assertTrue(((SearchViewPagerAdapter) pager.getAdapter()).getFragment().isAdded());
        ((TextView) search.findViewById(R.id.search_post_edittxt)).setText("plan");
        search.findViewById(R.id.search_imageview).performClick();
        final PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.search_list_view);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Plan your breakfast", ((PostItem) list.getAdapter().getItem(1)).getTitle());

        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        WebviewActivity viewer = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertEquals("Plan your breakfast", ((TextView) viewer.findViewById(R.id.webview_title)).getText().toString());
        // The shadow keeps the last loadDataWithBaseURL call; page is passed as the assertion
        // message so a failure prints the HTML.
        String page = shadowOf((WebView) viewer.findViewById(R.id.webview_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h2") && page.contains("Plan your breakfast. Small steps"));

        // a later page that fails to load shows no results
        ((TextView) search.findViewById(R.id.search_post_edittxt)).setText("small steps");
        search.findViewById(R.id.search_imageview).performClick();
        TestHost.waitFor(() -> list.getAdapter().getCount() == 6);
        // Added after the new search's first page loaded, so only the arrow's page request meets
        // the missing path; MISSING is static, hence the clear in finally.
        StubServer.MISSING.add("/rest/v1.1/sites/blog.example/posts/");
        try {
            search.findViewById(R.id.search_arrow_right_view).performClick();
            TestHost.waitFor(() -> search.findViewById(R.id.search_post_no_found_textview).getVisibility() == View.VISIBLE);
        } finally {
            StubServer.MISSING.clear();
        }
    }

    @Test
    public void leavingWhileTheListsRefreshCrashesNothing() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecentPostsTest.waitForPage(home.get(), "1 of 3");
        // pullThenLeave installs a default handler that collects uncaught throwables from any
        // thread, so comparing the list's text to "[]" asserts that none arrived and prints them
        // if some did.
        assertEquals("[]", TestHost.pullThenLeave(home, R.id.recent_post_list_view, R.id.category_list_view).toString());
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        // The search screen is pulled without a search having been run first.
        assertEquals("[]", TestHost.pullThenLeave(search, R.id.search_list_view).toString());
    }
}
