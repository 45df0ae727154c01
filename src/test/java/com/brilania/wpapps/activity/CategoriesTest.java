/*
 * Walks the categories tab end to end in one test. The second tab's grid loads four categories
 * from StubServer, and a tap opens Diet's paged post list. Two back presses then return to the
 * grid, and a failed page request shows the no-found view. Each step goes through
 * TestHost.waitFor, which advances the main looper until the state named in its lambda holds.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.HomeActivity;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    @Test
    public void gridListsCategoriesAndATapPagesItsPostsUntilBackReturns() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1).performClick();
        // Looked up after the second tab's click on the line above, which starts the category
        // load.
        final GridView grid = (GridView) home.findViewById(R.id.grid_view);
        TestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        View diet = grid.getAdapter().getView(0, null, grid);
        assertEquals("Diet (6)", ((TextView) diet.findViewById(R.id.title_textview)).getText().toString());
        assertEquals("weight loss program (1)",
                ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.title_textview)).getText().toString());

        shadowOf(grid).performItemClick(0);
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.category_list_view);
        final TextView page = (TextView) home.findViewById(R.id.page_value_textview);
        // Six rows and the label "1 of 2" must hold together, so the wait ends only once the page
        // has bound and the pager label has updated.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6 && "1 of 2".equals(page.getText().toString()));
        assertEquals("Diet", ((TextView) home.findViewById(R.id.category_Postlist_title)).getText().toString());

        home.findViewById(R.id.arrow_right_view).performClick();
        TestHost.waitFor(() -> list.getAdapter().getCount() == 2 && "2 of 2".equals(page.getText().toString()));
        assertEquals("Start the day with protein", ((PostItem) list.getAdapter().getItem(1)).getTitle());

        // back on the cached first page, its last post ends the arrows there
        home.findViewById(R.id.arrow_left_view).performClick();
        TestHost.waitFor(() -> list.getAdapter().getCount() == 6 && "1 of 2".equals(page.getText().toString()));
        // The click runs the list's item listener, and idle then runs whatever that click posted
        // before the arrow states are read.
        shadowOf(list).performItemClick(5);
        TestHost.idle();
        assertTrue(home.findViewById(R.id.category_previous_view).isEnabled());
        assertFalse(home.findViewById(R.id.category_next_view).isEnabled());
        // Two presses are needed: only after both does the grid show and the post list parent go,
        // as checked below.
        home.onBackPressed();

        home.onBackPressed();
        // Advances the clock 3 seconds so delayed work started by the back presses has run before
        // visibility is read.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.category_Postlist_view_parent).getVisibility());

        // opened again, a page that fails to load shows the no-found view
        shadowOf(grid).performItemClick(0);
        TestHost.waitFor(() -> list.getVisibility() == View.VISIBLE && "1 of 2".equals(page.getText().toString()));
        // Added only after the first page loaded again, so just the right arrow's request meets
        // the missing path.
        StubServer.MISSING.add("/rest/v1.1/sites/blog.example/posts/");
        try {
            home.findViewById(R.id.arrow_right_view).performClick();
            TestHost.waitFor(() -> home.findViewById(R.id.categoty_no_found_view).getVisibility() == View.VISIBLE);
        } finally {
            // MISSING is static and shared by every test; clearing it in finally keeps it from
            // reaching later requests even when the wait times out.
            StubServer.MISSING.clear();
        }
    }
}
