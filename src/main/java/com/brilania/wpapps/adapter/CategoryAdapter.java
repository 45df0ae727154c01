/*
 * Backs a grid of categories, showing each item's name over a thumbnail background taken from
 * ThemeContentManager. The constructor computes the cell size once from screen width, column
 * count, spacing and padding. One LayoutParams object is then shared by every row's thumbnail
 * parent. setList swaps the list and refreshes the view. getView recycles rows through a
 * ViewHolder kept as the view tag. The selected position is only stored and returned here.
 */
package com.brilania.wpapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppUtils;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	static class ViewHolder {

		RelativeLayout category_info_view;
		ImageView category_icon_imageview;
		TextView category_name_textview;
		RelativeLayout thumbnail_imageview_parent;
		ImageView thumbnail_imageview;
	}

	/**
	 * -1 means nothing is selected until setCurrentSelectedPosition is called.
	 */
	private int mCurrentSelectedPosition = -1;
	private ArrayList<CategoryItem> mListItems;
	private Context mContext;
	private LayoutInflater mLayoutInflator;
	
	private int selectionPadding = 0;
	private int width = 0;
	private int height = 0;
	private int deviceWidth = 0;
	private RelativeLayout.LayoutParams thumbnailParams;
	private float spacing = 0.0f;
	private int gridCount = 0;
	private float padding = 0.0f;
	

	public CategoryAdapter(Context context) {
		this.mContext = context;
		mLayoutInflator = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceWidth = AppUtils.getScreenWidth(mContext);
		gridCount = mContext.getResources().getInteger(R.integer.grid_column_count);
		spacing = mContext.getResources().getDimension(R.dimen.grid_view_spacing);
		padding = mContext.getResources().getDimension(R.dimen.grid_view_padding);
		selectionPadding = (int) mContext.getResources().getDimension(R.dimen.selection_padding);
		// Cell width is the screen width minus the gaps between columns and padding on both sides,
		// divided by the column count. For example, 1080 wide with 2 columns, spacing 10 and
		// padding 20 gives (1080 - (10 + 40)) / 2 = 515. height is taken from width before width
		// is reduced. Both therefore end up as width minus the extra-height dimension, e.g. 515 -
		// 40 = 475 by 475, a square cell.
		width = (int) ((deviceWidth - (((gridCount - 1) * spacing * 1.0) + (padding * 2.0f * 1.0)))/ gridCount);
		height = width - (int) mContext.getResources().getDimension(R.dimen.grid_view_item_extra_height);
		width = width - (int) mContext.getResources().getDimension(R.dimen.grid_view_item_extra_height);
		
		// Shrinks the cell by selectionPadding in each dimension and centres it, leaving half that
		// margin on each side. This one instance is reused by all rows.
		thumbnailParams = new RelativeLayout.LayoutParams(width - selectionPadding, height - selectionPadding);
		thumbnailParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	}

	/**
	 * This method returns the current selected position.
	 * 
	 * @return int as the current selected position.
	 */
	public int getSelectedPosition() {
		return mCurrentSelectedPosition;
	}

	/**
	 * This method set the selected position .
	 * 
	 * @param position
	 *            as the current selected position.
	 */
	public void setCurrentSelectedPosition(int position) {
		this.mCurrentSelectedPosition = position;
	}

	/**
	 * This method will set the list for this category adapter.
	 * 
	 * @param albumList
	 *            as the list of categories.
	 */
	public void setList(ArrayList<CategoryItem> albumList) {
		this.mListItems = albumList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CategoryItem info = getItem(position);
		if (convertView == null) {

			convertView = mLayoutInflator.inflate(R.layout.category_item_layout, null);

			ViewHolder holder = new ViewHolder();
			holder.thumbnail_imageview_parent = (RelativeLayout) convertView
					.findViewById(R.id.thumbnail_imageview_parent_view);
			holder.category_icon_imageview = (ImageView) convertView
					.findViewById(R.id.category_image);
			holder.category_name_textview =  (TextView) convertView.findViewById(R.id.category_name);
			holder.thumbnail_imageview = (ImageView) convertView
					.findViewById(R.id.thumbnail_imageview);
			
			// The size and theme background do not depend on the item, so they are set only when a
			// row is first inflated.
			holder.thumbnail_imageview_parent.setLayoutParams(thumbnailParams);
			holder.thumbnail_imageview.setBackgroundDrawable(ThemeContentManager.getInstance().getThemeIcon(mContext));
			
			convertView.setTag(holder);

		}
		ViewHolder viewholder = (ViewHolder) convertView.getTag();

		// Only the name is rebound on each call; recycled rows keep their thumbnail background.
		if (viewholder != null && info != null) {
			
			viewholder.category_name_textview.setText(info.getName());
		}
		return convertView;

	}

	@Override
	public int getCount() {

		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public CategoryItem getItem(int postion) {

		// With no list this returns null. With a list the position is not range-checked.
		return mListItems != null ? mListItems.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * After this, inflating a new row fails, so it must only run once the adapter is no longer
	 * shown.
	 */
	public void cleanUp() {
		mContext = null;
		mLayoutInflator = null;
	}

}
