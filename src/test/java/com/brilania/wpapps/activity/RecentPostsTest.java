/*
 * Robolectric tests of the recent posts list in HomeActivity, each building a fresh activity and
 * waiting for its page label before checking anything. Paging and pull to refresh are judged by
 * request counts on the posts path: a page costs one request when fetched and none when it comes
 * back from the cache. StubServer.MISSING is static and shared by every test, so paths added to it
 * are cleared after each test.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.HomeActivity;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecentPostsTest {

    /**
     * Path prefix of the posts endpoint; its request count separates real fetches from cached
     * pages.
     */
    static final String RECENT = "public-api.wordpress.com/rest/v1/sites/blog.example/posts/";

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    @After
    public void allPathsBack() {
        // Runs after every test, so a path marked missing cannot make a later test see no data.
        StubServer.MISSING.clear();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static PostItem row(PullToRefreshListView list, int index) {
        // index + 1 skips the header row at adapter position 0.
        return (PostItem) list.getAdapter().getItem(index + 1);
    }

    static void waitForPage(final HomeActivity home, final String page) throws Exception {
        // Reads the label from the decor view, so the lookup works wherever the label sits in the
        // activity's layout.
        TestHost.waitFor(() -> page.equals(text(home.getWindow().getDecorView(), R.id.recent_page_value_textview)));
    }

    @Test
    public void firstPageListsPostsAndArrowsPageWithCachedPagesComingBack() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.recent_post_list_view);
        waitForPage(home, "1 of 3");
        // Subtracting one removes the header row, leaving five posts on page one.
        assertEquals(5, list.getAdapter().getCount() - 1);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View first = rows.getView(0, null, list);
        assertEquals("Healthy eating guide", text(first, R.id.recent_post_name_textview));
        assertEquals("Published on Mar 12, 2015", text(first, R.id.recent_post_time_textview));
        assertTrue(text(first, R.id.recent_post_description_textview).startsWith("Healthy eating guide. Small steps"));
        assertEquals("3", text(first, R.id.recent_post_comment_count_textview));
        assertEquals("5", text(first, R.id.recent_post_like_count_textview));
        // The first post's thumbnail must be requested from the server before the test moves on.
        TestHost.waitFor(() -> TestHost.requests("blog.example/images/post-111.png") > 0);

        int before = TestHost.requests(RECENT);
        home.findViewById(R.id.recent_arrow_right_view).performClick();
        waitForPage(home, "2 of 3");
        TestHost.waitFor(() -> "A twelve week plan".equals(row(list, 0).getTitle()));
        // Moving to page two costs exactly one request.
        assertEquals(before + 1, TestHost.requests(RECENT));

        home.findViewById(R.id.recent_arrow_left_view).performClick();
        waitForPage(home, "1 of 3");
        assertEquals("Healthy eating guide", row(list, 0).getTitle());
        // Returning to page one adds no request, so page one came from the cache.
        assertEquals(before + 1, TestHost.requests(RECENT));

        // pulled down past the header and let go: the page is loaded again
        TestHost.pull(list);
        Thread.sleep(1200);
        // A pull must add exactly one more fetch, even for a page already cached.
        TestHost.waitFor(() -> TestHost.requests(RECENT) == before + 2);
    }

    @Test
    public void noDataShowsTheNoFoundPanelAndRetryLoads() throws Exception {
        // The path is marked missing before the activity is built, so the very first load already
        // finds no data.
        StubServer.MISSING.add("/rest/v1/sites/blog.example/posts/");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final View panel = home.findViewById(R.id.recent_post_no_found_view);
        TestHost.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.recent_post_retry_imageview).getVisibility());

        // Cleared before the retry tap, so the retry load succeeds and hides the panel.
        StubServer.MISSING.clear();
        home.findViewById(R.id.recent_post_retry_imageview).performClick();
        waitForPage(home, "1 of 3");
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void filterByTitleShowsMatchingRowsAndClearingRestores() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.recent_post_list_view);
        waitForPage(home, "1 of 3");
        TextView filter = (TextView) home.findViewById(R.id.recent_post_edittxt);
        filter.setText("track");
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // One matching post plus the header row.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Track what you eat", row(list, 0).getTitle());

        filter.setText("");
        TestHost.waitFor(() -> list.getAdapter().getCount() == 6);
    }
}
