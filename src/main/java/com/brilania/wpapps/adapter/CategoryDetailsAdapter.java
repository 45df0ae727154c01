/*
 * Adapts a list of PostItem posts for a list view and picks the row layout from the blog theme
 * setting whenever a new row is inflated. Each bind fills the title, description, date, comment
 * and like counts and thumbnail. Taps on the two social icons go to a SocialButtonClickListener
 * registered through setOnSocialButtonListener. setList swaps the list and refreshes the view.
 * getCount and getItem treat a missing list as empty.
 */
package com.brilania.wpapps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilania.wpapps.TricksToWeightLossApplication;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.RoundedImageView;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Static, so all instances share it; each new adapter overwrites it with an inflater from the
	 * application context.
	 */
	private static LayoutInflater mInflater = null;
	private List<PostItem> mDataList;
	private String mPublished;
	
	
	/**
	 * Callbacks receive the position and item captured when the row was last bound.
	 */
	public interface SocialButtonClickListener {
		public void onFBIconClick(int position, PostItem item);
		public void onWhatsupIconClick(int position, PostItem item);

	}
	public CategoryDetailsAdapter(Context context) {

		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPublished = mContext.getString(R.string.plublish_on);
	}

	static class ViewHolder {
		private TextView title;
		private TextView description;
		private TextView time;
		private RoundedImageView image;
		private TextView post_comment_count_textview;
		private TextView post_like_count_textview;
		private ImageView fb_imageview;
		private ImageView whatsup_imageview;
		
	}

	public void setList(ArrayList<PostItem> mBlogListItems) {

		this.mDataList = mBlogListItems;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Unlike getCount, this reads the list without a null check. The list view calls it only
		// for positions below getCount, which is 0 while no list is set.
		final PostItem item = mDataList.get(position);
		if (convertView == null) {
			
			// The theme is read only for new rows, so recycled rows keep the layout they were
			// created with. A setting that matches none of the three constants leaves convertView
			// null, and the findViewById calls below then throw.
			if(SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_ROUNDED_IMAGE))
			{
				convertView = mInflater.inflate( R.layout.category_details_item_layout, null);
				
			}else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_FULL_IMAGE))
			{
				convertView = mInflater.inflate( R.layout.category_details_item_layout_fullimage, null);
				
			}else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_GRID_IMAGE))
			{
				convertView = mInflater.inflate( R.layout.category_detail_item_layout_grid, null);

			}
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.post_name_textview);
			holder.description = (TextView) convertView
					.findViewById(R.id.post_description_textview);
			holder.time = (TextView) convertView
					.findViewById(R.id.post_time_textview);
			// Every one of the three layouts must hold a RoundedImageView with this id, or the
			// cast throws ClassCastException.
			holder.image=(RoundedImageView) convertView
					.findViewById(R.id.post_profile_imageview);
			holder.post_comment_count_textview = (TextView) convertView
					.findViewById(R.id.post_comment_count_textview);
			holder.post_like_count_textview = (TextView) convertView
					.findViewById(R.id.post_like_count_textview);
			// Color.parseColor throws IllegalArgumentException if AppConfig.POST_TIME_COLOR is not
			// a parseable colour string.
			holder.time.setTextColor(Color.parseColor(AppConfig.POST_TIME_COLOR));
			holder.fb_imageview=(ImageView) convertView
					.findViewById(R.id.fb_imageview);
			holder.whatsup_imageview=(ImageView) convertView
					.findViewById(R.id.whatsup_imageview);
			
			convertView.setTag(holder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// All fields are rebound on every call. The thumbnail is requested through the shared
		// AQuery instance with memory and file caching on; without a featured image the launcher
		// icon is shown instead.
		if (viewHolder != null && item != null) {
			viewHolder.title.setText(item.getTitle());
			viewHolder.description.setText(item.getDescription());
			viewHolder.time.setText(
					item.getDate());
			viewHolder.post_comment_count_textview.setText(item.getCommentCount());
			viewHolder.post_like_count_textview.setText(item.getLikeCount());
			if (item.getPostThumbnail() != null)
				TricksToWeightLossApplication.getAquery().id(viewHolder.image).image(
						item.getPostThumbnail().getURL(), true, true, 0, R.color.black, null, 0);
			else
				viewHolder.image.setImageResource(R.drawable.ic_launcher);

			// Listeners are replaced on every bind, so a recycled row reports its current position
			// and item, not the ones it was created for.
			viewHolder.fb_imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one registered after binding still
					// applies. While it is null, taps are ignored.
					if(mClickListener !=null)
					{
						mClickListener.onFBIconClick(position, item);

					}					
				}
			});
			viewHolder.whatsup_imageview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mClickListener !=null)
						{
							mClickListener.onWhatsupIconClick(position, item);

						}
					}
				});
			
		}
		return convertView;
	}
	private SocialButtonClickListener mClickListener;
	public void setOnSocialButtonListener(SocialButtonClickListener clickListener)
	{
		this.mClickListener = clickListener;
	}

	@Override
	public int getCount() {

		return mDataList != null ? mDataList.size() : 0;
	}

	
	@Override
	public PostItem getItem(int postion) {

		return mDataList != null? mDataList.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}
