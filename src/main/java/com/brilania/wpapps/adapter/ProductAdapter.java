/*
 * Binds ProductItem entries to list rows. Each row shows the title, description, date, package
 * size and download count, plus an icon loaded through the application's shared AQuery instance.
 * setList replaces the backing list and refreshes the view. Each bound row sends clicks on its
 * download icon to the registered DownloadButtonClickListener, passing the row position and item.
 * The listener is read at click time, so it can be set before or after rows are shown.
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
import com.brilania.wpapps.model.ProductItem;
import com.brilania.wpapps.trickstoweightloss.R;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private final Context mContext;
	private List<ProductItem> mDataList ;
	/**
	 * Static, so all ProductAdapter instances share one inflater, and each constructor call
	 * replaces it with one taken from the application context.
	 */
	private static LayoutInflater mInflater = null;
	
	/**
	 * Read when a click happens, not when a row is bound, so registering a new listener also
	 * affects rows already on screen.
	 */
	private DownloadButtonClickListener mClickListener;
	
	public ProductAdapter(Context context) {
		mContext = context;
		
		mInflater =  (LayoutInflater)mContext.getApplicationContext().
							 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(ArrayList<ProductItem> data) {
		mDataList = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mDataList != null) ? mDataList.size() : 0;
	}

	@Override
	public ProductItem getItem(int postion) {
		return (mDataList != null) ? mDataList.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View sourceview, ViewGroup parent) {
		ViewHolder holder = null;
		View v = sourceview;
		// Read straight from mDataList; getCount reports 0 until setList supplies a list, so rows
		// are only requested after that.
		final ProductItem item = mDataList.get(position);
		
		if (sourceview == null) {		
			v = mInflater.inflate(R.layout.product_item_layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.product_name_textview);
			holder.description = (TextView) v.findViewById(R.id.product_description_textview);
			holder.time = (TextView) v.findViewById(R.id.product_time_textview);
			holder.image = (RoundedImageView) v.findViewById(R.id.product_profile_imageview);
			holder.product_package_size_textview = (TextView) v.findViewById(R.id.product_package_size_textview);
			holder.product_download_count_textview = (TextView) v.findViewById(R.id.product_download_count_textview);
			// The time colour is parsed once, when the row is created; recycled rows keep it.
			holder.time.setTextColor(Color.parseColor(AppConfig.POST_TIME_COLOR));
			holder.download_imageview = (ImageView) v.findViewById(R.id.download_imageview);
			v.setTag(holder);
		}
		else {
			// Recycled rows carry the holder that was set as their tag when they were created.
			holder = (ViewHolder) v.getTag();
		}
		
		if (holder != null && item != null) {			
			holder.name.setText(item.getPostTitle());
			holder.description.setText(item.getPostContent());
			holder.time.setText(item.getPostDate());
			// The localized label is joined directly to the value with no separator, so any
			// spacing has to come from the string resource.
			holder.product_package_size_textview.setText(mContext.getString(R.string.package_size)+item.getPackage_size());
			holder.product_download_count_textview.setText(mContext.getString(R.string.download_count)+item.getDownloadCount());
			AQuery query = TricksToWeightLossApplication.getAquery();
			// Loads the icon with memory and file caching enabled and no target width, falling
			// back to R.color.black.
			query.id(holder.image).image(item.getIcon(), true, true, 0, R.color.black, null, 0);
			
			// A new click handler is set on every bind, so a recycled row's icon reports its
			// current position and item rather than the ones it was first bound with.
			holder.download_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mClickListener != null) {
						mClickListener.onDownloadIconClick(position, item);
					}
				}
			});
		}
		return v;
	}
	
	public void setOnDownloadButtonListener(DownloadButtonClickListener listener) {
		mClickListener = listener;
	}

	static class ViewHolder
	{
		private RoundedImageView image ;
		private TextView name;
		private TextView description;
		private TextView time;
		private TextView product_package_size_textview;
		private TextView product_download_count_textview;
		private ImageView download_imageview;
	}
	

	/**
	 * Callback for the download icon; position is the adapter position the row was last bound
	 * with.
	 */
	public interface DownloadButtonClickListener {
		public void onDownloadIconClick(int position, ProductItem item);
	}
}
