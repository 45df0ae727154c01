/*
 * Supplies the main screen's tab fragments to a ViewPager. getItem maps a page position to a
 * fragment by comparing it with the AppConfig.TAB values. It also remembers the last recent-post,
 * category, tags and product fragments it created, which the getters hand out. The page count
 * comes from AppConfig.PAGE_COUNT and the titles from the array passed in.
 */
package com.brilania.wpapps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilania.wpapps.activity.fragment.CategoryFragment;
import com.brilania.wpapps.activity.fragment.MoreFragment;
import com.brilania.wpapps.activity.fragment.ProductFragment;
import com.brilania.wpapps.activity.fragment.RecentPostFragment;
import com.brilania.wpapps.activity.fragment.TagsFragment;
import com.brilania.wpapps.config.AppConfig;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private Fragment mFragment;
    private RecentPostFragment mRecentPostFragment;
    private CategoryFragment mCategoryFragment;
    private TagsFragment mTagsFragment;
    private ProductFragment mProductFragment;

    public ViewPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * Tabs valued -1 never match, so positions 0, 1 and 2 give recent-post, category and more, and
     * an unmatched position gives null. FragmentPagerAdapter calls this only when its
     * FragmentManager lacks that page, so after a state restore the stored fields can stay null.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        if (AppConfig.TAB.TAB_RECENT_POST.getValue() == position) {
            mRecentPostFragment = RecentPostFragment.newInstance(position);
            fragment = mRecentPostFragment;
        } else if (AppConfig.TAB.TAB_CATEGORY.getValue() == position) {
            mCategoryFragment = CategoryFragment.newInstance(position);
            fragment = mCategoryFragment;
        } else if (AppConfig.TAB.TAB_TAGS.getValue() == position) {
            mTagsFragment = TagsFragment.newInstance(position);
            fragment = mTagsFragment;
        } else if (AppConfig.TAB.TAB_DOWNLOADS.getValue() == position) {
            mProductFragment = ProductFragment.newInstance(position);
            fragment = mProductFragment;
        } else if (AppConfig.TAB.TAB_MORE.getValue() == position) {
            fragment = MoreFragment.newInstance(position);
        }

        return fragment;
    }

    /**
     * titles needs at least getCount() entries.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }

    @Override
    public int getCount() {

        return AppConfig.PAGE_COUNT;
    }

    public Fragment getFragment() {

        return mFragment;
    }

    /**
     * Each of these getters returns null until getItem has built that tab's fragment.
     */
    public CategoryFragment getCategoryFragment() {
        return mCategoryFragment;
    }

    public TagsFragment getTagsFragment() {
        return mTagsFragment;
    }

    public RecentPostFragment getRecentPostFragment() {

        return mRecentPostFragment;
    }

    public ProductFragment getProductFragment() {

        return mProductFragment;
    }
}
