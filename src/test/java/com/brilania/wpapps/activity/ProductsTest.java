/*
 * Robolectric tests of the product list fragment, mounted in a plain FragmentActivity before each
 * test, covering row contents, paging with cached pages, the title filter and taps that queue
 * DownloadManager requests. The setup method refills the screen, host and list fields for every
 * test, while the servers are started once per class. Counting requests to the API prefix
 * separates pages fetched over the network from pages shown again without a fetch. Because the
 * list carries a header row, adapter counts and positions are one higher than the number of
 * products.
 */
package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.ProductFragment;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.model.ProductItem;
import com.brilania.wpapps.trickstoweightloss.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * Path prefix whose request count tells a network page load apart from a page served without a
     * new request.
     */
    private static final String API = "blog.example/";

    /**
     * Controller, activity and list are replaced in showProducts before each test, so no state
     * carries over between tests through them.
     */
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity host;
    private PullToRefreshListView list;

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    @Before
    public void showProducts() throws Exception {
        TestHost.mountStorage();
        // the Downloads tab is off in AppConfig.TAB: the fragment in a plain activity
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = screen.get();
        // commitNow adds the fragment synchronously, so the findViewById on the next line already
        // finds the list; with a plain commit() the lookup could run before the transaction and
        // return null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ProductFragment.newInstance(0)).commitNow();
        list = (PullToRefreshListView) host.findViewById(R.id.product_list_view);
        // The count includes one header row, so 6 means five products on the first page.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
    }

    private String first() {
        // Position 1 because position 0 of the list's adapter is the header row.
        return ((ProductItem) list.getAdapter().getItem(1)).getPostTitle();
    }

    @Test
    public void pagesForwardAndBackUntilNoPackageIsFound() throws Exception {
        // The wrapped adapter has no header, so position 0 here is the first product itself.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("Meal planner", ((TextView) row.findViewById(R.id.product_name_textview)).getText().toString());
        assertEquals("A printable meal planner to download.", ((TextView) row.findViewById(R.id.product_description_textview)).getText().toString().trim());
        assertEquals("Feb 01, 2015", ((TextView) row.findViewById(R.id.product_time_textview)).getText().toString());
        assertEquals("Size: 2.0 KB", ((TextView) row.findViewById(R.id.product_package_size_textview)).getText().toString());
        assertEquals("Downloads: 3", ((TextView) row.findViewById(R.id.product_download_count_textview)).getText().toString());

        host.findViewById(R.id.product_arrow_right_view).performClick();
        // A count of 3 means two products on the second page, plus the header.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 3 && "Sleep diary".equals(first()));
        // Snapshot taken after page two has loaded; going back to page one and forward again must
        // add no request (checked below), which shows both pages come back from the cache.
        int requests = TestHost.requests(API);
        host.findViewById(R.id.product_arrow_left_view).performClick();
        TestHost.waitFor(() -> "Meal planner".equals(first()));
        host.findViewById(R.id.product_arrow_right_view).performClick();
        TestHost.waitFor(() -> "Sleep diary".equals(first()));
        assertEquals(requests, TestHost.requests(API));

        host.findViewById(R.id.product_arrow_right_view).performClick();
        final View none = host.findViewById(R.id.product_no_found_view);
        // The third page has no products, so the no-found view appears.
        TestHost.waitFor(() -> none.getVisibility() == View.VISIBLE);
        host.findViewById(R.id.product_arrow_right_view).performClick();
        TestHost.idle();
        assertFalse(host.findViewById(R.id.product_arrow_right_view).isEnabled());
        // Exactly one request since the snapshot: the empty third page was fetched once, and the
        // extra right click on it fetched nothing and left the arrow disabled.
        assertEquals(requests + 1, TestHost.requests(API));
        // back from the empty page (the click above counted a page on), the cached one shows again
        host.findViewById(R.id.product_arrow_left_view).performClick();
        host.findViewById(R.id.product_arrow_left_view).performClick();
        // Waiting for the list to be visible as well checks that the no-found view has given way
        // to the cached second page.
        TestHost.waitFor(() -> list.getVisibility() == View.VISIBLE && "Sleep diary".equals(first()));
    }

    @Test
    public void titleFilterShowsMatchesAndClearingRestores() throws Exception {
        TextView filter = (TextView) host.findViewById(R.id.product_edittxt);
        filter.setText("log");
        // Advances the main looper by two seconds of its clock, so work posted with a delay after
        // the text change runs without real waiting.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Two entries are one match plus the header.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Workout log", first());
        filter.setText("");
        TestHost.waitFor(() -> list.getAdapter().getCount() == 6);

        // leaving while a filter waits and the list refreshes crashes nothing
        filter.setText("sleep");
        // An empty list printed as "[]" is the expected result from pullThenLeave for this screen.
        assertEquals("[]", TestHost.pullThenLeave(screen, R.id.product_list_view).toString());
    }

    @Test
    public void tappingAFilteredProductHandsItsFileToTheDownloadManager() throws Exception {
        // two quick taps download one product each
        final ShadowDownloadManager downloads = shadowOf((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE));
        // Positions 1 and 2 are the first two products, because position 0 is the header.
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        TestHost.waitFor(() -> downloads.getRequestCount() == 2);
        // Different URIs show that each tap queued its own product rather than the same one twice.
        assertFalse(shadowOf(downloads.getRequest(0)).getUri().equals(shadowOf(downloads.getRequest(1)).getUri()));

        TextView filter = (TextView) host.findViewById(R.id.product_edittxt);
        filter.setText("water");
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // One product matches "water", plus the header.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        TestHost.waitFor(() -> downloads.getRequestCount() == 3);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(2));
        assertEquals("Water tracker", request.getTitle().toString());
        assertEquals("application/pdf", request.getMimeType());
        assertEquals("http://downloads.example/download/water-tracker/?wpdmdl=502", request.getUri().toString());

        // offline: a toast instead
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(list).performItemClick(1);
        assertEquals(host.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // The count stays at 3, so the offline tap queued no download.
        assertEquals(3, downloads.getRequestCount());
    }
}
