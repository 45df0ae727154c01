package com.brilania.wpapps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.brilania.wpapps.TestHost;
import com.brilania.wpapps.activity.fragment.TagsFragment;
import com.brilania.wpapps.lib.PullToRefreshListView;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    @BeforeClass
    public static void servers() throws Exception {
        TestHost.startServers();
    }

    @Test
    public void tagListShowsCountsAndATagListsItsPosts() throws Exception {
        // the Tags tab is off in AppConfig.TAB: the fragment in a plain activity
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TagsFragment.newInstance(0)).commitNow();
        final PullToRefreshListView tags = (PullToRefreshListView) host.findViewById(R.id.tags_list_view);
        TestHost.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 7);
        android.view.View walking = ((HeaderViewListAdapter) tags.getAdapter()).getWrappedAdapter().getView(3, null, tags);
        assertEquals("walking", ((TextView) walking.findViewById(R.id.tags_name_textview)).getText().toString());
        assertEquals("3", ((TextView) walking.findViewById(R.id.post_count_textview)).getText().toString());

        shadowOf(tags).performItemClick(4);
        final PullToRefreshListView posts = (PullToRefreshListView) host.findViewById(R.id.tags_post_list_view);
        TestHost.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 4);
        assertEquals("walking", ((TextView) host.findViewById(R.id.tags_Postlist_title)).getText().toString());
        assertEquals("Stairs instead of the lift", ((PostItem) posts.getAdapter().getItem(1)).getTitle());
    }
}
