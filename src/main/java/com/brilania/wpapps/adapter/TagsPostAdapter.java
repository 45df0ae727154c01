/*
 * Binds a list of PostItem objects to list rows. setList supplies the data and triggers a redraw.
 * getView then inflates one of three row layouts, chosen by the saved blog theme, and caches the
 * row's child views in a ViewHolder stored as the view's tag. It fills those views from the item
 * at that position and loads the thumbnail through the application's shared AQuery instance. Taps
 * on the two share icons go, with position and item, to the SocialButtonClickListener registered
 * last.
 */
package com.brilania.wpapps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.brilania.wpapps.TricksToWeightLossApplication;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.config.DevConfig;
import com.brilania.wpapps.lib.RoundedImageView;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class TagsPostAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares one inflater and each new adapter overwrites it. It is
     * obtained from the application context, not from the context passed in.
     */
    private static LayoutInflater mInflater = null;

    private final Context mContext;
    private List<PostItem> mDataList;
    private String mPublished;

    public TagsPostAdapter(Context context) {

        this.mContext = context;

        mInflater = (LayoutInflater) this.mContext.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Read once here. Each row's time text is this string, a space, then the item's date.
        mPublished = this.mContext.getString(R.string.plublish_on);
    }

    /**
     * Stores the caller's list reference, not a copy. Later changes to that list show only after
     * notifyDataSetChanged runs again.
     */
    public void setList(ArrayList<PostItem> mDataList) {

        this.mDataList = mDataList;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        View view = convertView;

        final PostItem item = mDataList.get(position);

        if (null == view) {

            // Inflation happens only for a fresh row, so a recycled convertView keeps the layout
            // it was built with and a theme change reaches new rows only. The setting must equal
            // one of these three constants, because otherwise view stays null and the lookups
            // below throw.
            if (SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_ROUNDED_IMAGE)) {
                view = mInflater.inflate(R.layout.tags_post_item_layout, null);
            } else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_FULL_IMAGE)) {
                view = mInflater.inflate(R.layout.tags_post_item_layout_fullimage, null);
            } else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_GRID_IMAGE)) {
                view = mInflater.inflate(R.layout.tag_post_item_layout_grid, null);
            }

            // Every layout must contain views with these ids. The image lookup is cast to
            // RoundedImageView, so each layout needs that type under tags_post_profile_imageview.
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.tags_post_name_textview);
            viewHolder.description = (TextView) view.findViewById(R.id.tags_post_description_textview);
            viewHolder.time = (TextView) view.findViewById(R.id.tags_post_time_textview);
            viewHolder.image = (RoundedImageView) view.findViewById(R.id.tags_post_profile_imageview);
            viewHolder.post_comment_count_textview = (TextView) view
                    .findViewById(R.id.tags_post_comment_count_textview);
            viewHolder.post_like_count_textview = (TextView) view.findViewById(R.id.tags_post_like_count_textview);
            // The colour is set once per inflated row, and recycled rows keep it.
            viewHolder.time.setTextColor(Color.parseColor(AppConfig.POST_TIME_COLOR));

            viewHolder.fb_imageview = (ImageView) view.findViewById(R.id.fb_imageview);
            viewHolder.whatsup_imageview = (ImageView) view.findViewById(R.id.whatsup_imageview);

            view.setTag(viewHolder);
        }

        // Reads the holder back for both fresh and recycled rows.
        viewHolder = (ViewHolder) view.getTag();

        if (viewHolder != null && item != null) {

            viewHolder.name.setText(item.getTitle());
            viewHolder.time.setText(mPublished + " " + item.getDate());
            viewHolder.post_comment_count_textview.setText(item.getCommentCount());
            viewHolder.post_like_count_textview.setText(item.getLikeCount());
            viewHolder.description.setText(item.getDescription());

            // A null or empty thumbnail address falls back to the launcher icon. Otherwise AQuery
            // loads the image with memory and file caching on and DevConfig.DEFAULT_THUMBNAIL as
            // the fallback resource.
            if (!TextUtils.isEmpty(item.getThumnail())) {

                AQuery query = TricksToWeightLossApplication.getAquery();

                query = query.id(viewHolder.image);

                query.image(item.getThumnail(), DevConfig.MEM_CACHE, DevConfig.FILE_CACHE, 0,
                        DevConfig.DEFAULT_THUMBNAIL, null, 0);
            } else {
                viewHolder.image.setImageResource(R.drawable.ic_launcher);
            }

            // The listeners are replaced on every bind, so a recycled row reports its current
            // position and item rather than those it was first built for.
            viewHolder.fb_imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // mClickListener is read when the tap happens, so a listener registered after
                    // binding still receives it. With none registered, the tap is ignored.
                    if (mClickListener != null) {
                        mClickListener.onFBIconClick(position, item);
                    }
                }
            });

            viewHolder.whatsup_imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (mClickListener != null) {
                        mClickListener.onWhatsupIconClick(position, item);
                    }
                }
            });
        }

        return view;
    }

    /**
     * A single receiver for both share icons; setting a new one replaces the old one.
     */
    private SocialButtonClickListener mClickListener;

    public void setOnSocialButtonListener(SocialButtonClickListener listener) {

        mClickListener = listener;
    }

    /**
     * Returns zero until setList is called, which also keeps getView from running on a null list.
     */
    @Override
    public int getCount() {

        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public PostItem getItem(int postion) {

        return mDataList != null ? mDataList.get(postion) : null;
    }

    /**
     * The position doubles as the id, so ids are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    public interface SocialButtonClickListener {

        void onFBIconClick(int position, PostItem item);

        void onWhatsupIconClick(int position, PostItem item);
    }

    /**
     * Caches one row's child views so that findViewById runs only when a row is inflated.
     */
    static class ViewHolder {

        private TextView name;
        private TextView time;
        private TextView description;
        private RoundedImageView image;
        private TextView post_comment_count_textview;
        private TextView post_like_count_textview;
        private ImageView fb_imageview;
        private ImageView whatsup_imageview;
    }
}
