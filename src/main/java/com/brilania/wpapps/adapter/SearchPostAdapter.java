/*
 * Shows search results as PostItem rows, choosing among three layouts by the blog theme held in
 * SettingsPreferences. Each row shows the title, a publication line, comment and like counts, the
 * description and a thumbnail fetched through the application's AQuery instance, or the launcher
 * icon when there is none. setList swaps in a new result list and refreshes the view. Clicks on
 * the fb and whatsup icons go to the SocialButtonClickListener with the row position and item.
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

import com.androidquery.AQuery;
import com.brilania.wpapps.TricksToWeightLossApplication;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.lib.RoundedImageView;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class SearchPostAdapter extends BaseAdapter {
	private final Context mContext;
	private List<PostItem> mDataList ;
	/**
	 * Static, so all instances share one inflater built from the application context, and every
	 * new adapter replaces it.
	 */
	private static LayoutInflater mInflater = null;
	private SocialButtonClickListener mClickListener;
	private String mPublished = null;
	
	public SearchPostAdapter(Context context) {
		mContext = context;
		
		mInflater =  (LayoutInflater)mContext.getApplicationContext().
							 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The localized prefix is read once and reused for every row's date line.
		mPublished = mContext.getString(R.string.plublish_on);
	}
	
	public void setList(ArrayList<PostItem> data) {
		mDataList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mDataList != null) ? mDataList.size() : 0;
	}

	@Override
	public PostItem getItem(int postion) {
		return (mDataList != null) ? mDataList.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View sourceview, ViewGroup parent) {
		ViewHolder holder = null;
		View v = sourceview;
		// getCount stays 0 until setList runs, so this direct list access only happens once
		// results exist.
		final PostItem item = mDataList.get(position);
		
		if (sourceview == null) {		
			// The theme decides the layout only for newly inflated rows; when no view is recycled,
			// the setting must match one of the three constants or v stays null.
			if(SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_ROUNDED_IMAGE)){
				v = mInflater.inflate(R.layout.search_post_item_layout, null);
			}else if(SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_FULL_IMAGE)){
				v = mInflater.inflate(R.layout.search_post_layout_fullimage, null);
			}else if(SettingsPreferences.getBlogThemeSettings(mContext).equals(AppConstants.BLOG_THEME_GRID_IMAGE)){
				v = mInflater.inflate(R.layout.search_post_item_layout_grid, null);
			}

			holder = new ViewHolder();
			// Each of the three search layouts must carry these ids, since the lookups do not
			// depend on which layout was chosen.
			holder.title = (TextView) v.findViewById(R.id.search_post_name_textview);
			holder.description = (TextView) v.findViewById(R.id.search_post_description_textview);
			holder.time = (TextView) v.findViewById(R.id.search_post_time_textview);
			holder.image = (RoundedImageView) v.findViewById(R.id.search_post_profile_imageview);
			holder.post_comment_count_textview = (TextView) v.findViewById(R.id.search_post_comment_count_textview);
			holder.post_like_count_textview = (TextView) v.findViewById(R.id.search_post_like_count_textview);
			holder.fb_imageview = (ImageView) v.findViewById(R.id.fb_imageview);
			holder.whatsup_imageview = (ImageView) v.findViewById(R.id.whatsup_imageview);
			// The colour is set once per created row and survives recycling.
			holder.time.setTextColor(Color.parseColor(AppConfig.POST_TIME_COLOR));
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder) v.getTag();
		}
		
		if (holder != null && item != null) {			
			holder.title.setText(item.getTitle());

			// The prefix and the date text are separated by a single space.
			holder.time.setText(mPublished+" "+item.getDate());
			holder.post_comment_count_textview.setText(item.getCommentCount());
			holder.post_like_count_textview.setText(item.getLikeCount());
			holder.description.setText(item.getDescription());
			AQuery query = TricksToWeightLossApplication.getAquery();
			// Without a featured image, the launcher icon is shown instead.
			if (item.getPostThumbnail() != null)
				query.id(holder.image).image(item.getPostThumbnail().getURL(), true, true, 0, R.color.black, null, 0);
			else
				holder.image.setImageResource(R.drawable.ic_launcher);
			
			// The handlers are rebound on each getView call, so clicks on a reused row report the
			// item it now shows.
			holder.fb_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mClickListener != null) {
						mClickListener.onFBIconClick(position, item);
					}
				}
			});

			holder.whatsup_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mClickListener != null) {
						mClickListener.onWhatsupIconClick(position, item);
					}
				}
			});
		}
		return v;
	}

	/**
	 * The field is read at click time, so changing the listener applies to rows already bound.
	 */
	public void setOnSocialButtonListener(SocialButtonClickListener listener) {
		mClickListener = listener;
	}

	static class ViewHolder
	{
		private RoundedImageView image ;
		private TextView title;
		private TextView description;
		private TextView time;
		private TextView post_comment_count_textview;
		private TextView post_like_count_textview;
		private ImageView fb_imageview;
		private ImageView whatsup_imageview;
	}
	

	/**
	 * Each callback gets the position and item of the row whose icon was tapped.
	 */
	public interface SocialButtonClickListener {
		public void onFBIconClick(int position, PostItem item);
		public void onWhatsupIconClick(int position, PostItem item);
	}
}
