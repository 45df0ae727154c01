package com.brilania.wpapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilania.wpapps.manager.CategoryContentManager;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppUtils;

import java.util.ArrayList;

/**
 * Backs a grid of categories where each cell shows the name with its post count and an icon chosen
 * by name from CategoryContentManager. The constructor turns screen width, column count, spacing,
 * padding and several dimension resources into four LayoutParams objects. These are applied to
 * every newly inflated cell. setList swaps the list and refreshes the view. getView rebinds only
 * the title and icon, reusing cells through a ViewHolder stored as the view tag.
 */
public class CategoryGridAdapter extends BaseAdapter {
	static class ViewHolder {

		RelativeLayout parent_view;
		RelativeLayout album_info_view;
		RelativeLayout thumbnail_imageview_parent;
		ImageView thumbnail_imageview;
		TextView title_textview;
		ProgressBar progress;
	}

	private int albumBgPaddingBottom = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	/**
	 * No initializer, so the selected position starts at 0.
	 */
	private int mCurrentSelectedPosition;
	private ArrayList<CategoryItem> mListItems;
	private Context mContext;
	private LayoutInflater mLayoutInflator;
	private int albumItemHeight = 0;
	private int selectionPadding = 0;
	private int width = 0;
	private int height = 0;
	private int deviceWidth = 0;
	private RelativeLayout.LayoutParams cellParams,thumbnailParentParams,thumbnailParams,infoParams;
	private float spacing = 0.0f;
	private int gridCount = 0;
	private float padding = 0.0f;

	public CategoryGridAdapter(Context context) {
		this.mContext = context;
		mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		deviceWidth = AppUtils.getScreenWidth(mContext);
		gridCount = mContext.getResources().getInteger(R.integer.grid_column_count);
		spacing = mContext.getResources().getDimension(R.dimen.grid_view_spacing);
		padding = mContext.getResources().getDimension(R.dimen.grid_view_padding);
		selectionPadding = (int) mContext.getResources().getDimension(R.dimen.selection_padding);
		albumItemHeight = (int) mContext.getResources().getDimension(R.dimen.album_info_item_height);
		paddingLeft = (int) mContext.getResources().getDimension(R.dimen.album_paddingleft);
		paddingRight = (int) mContext.getResources().getDimension(R.dimen.album_paddingright);
		paddingTop = (int) mContext.getResources().getDimension(R.dimen.album_paddingtop);
		paddingBottom = (int) mContext.getResources().getDimension(R.dimen.album_paddingbottom);
		albumBgPaddingBottom = (int) mContext.getResources().getDimension(R.dimen.album_bg_paddingbottom);
		// Cell width is the screen width minus the column gaps and both side paddings, divided by
		// the column count. Height adds the extra-height dimension. For example, 1080 wide with 3
		// columns, spacing 8 and padding 16 gives (1080 - (16 + 32)) / 3 = 344. With an extra
		// height of 60 the cell is 344 by 404.
		width = (int) ((deviceWidth - (((gridCount - 1) * spacing * 1.0) + (padding * 2.0f * 1.0)))/ gridCount);
		height = width + (int) mContext.getResources().getDimension(R.dimen.grid_view_item_extra_height);
		/**
		 *  size for whole album item
		 */
		cellParams = new RelativeLayout.LayoutParams(width, height);

		// The thumbnail's container is selectionPadding smaller than the cell in each dimension
		// and is centred in it.
		thumbnailParentParams = new RelativeLayout.LayoutParams(width - selectionPadding, height - selectionPadding);
		thumbnailParams = new RelativeLayout.LayoutParams(width, height);
		// The info strip spans the cell width and is albumItemHeight tall. It carries both a
		// bottom-alignment rule and a centring rule.
		infoParams = new RelativeLayout.LayoutParams(width, albumItemHeight);

		thumbnailParentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		thumbnailParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		infoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		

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
	 * This method will set the list for this category grid adapter.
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

			convertView = mLayoutInflator.inflate(
					R.layout.category_grid_item_layout, null);

			ViewHolder holder = new ViewHolder();
			holder.parent_view = (RelativeLayout) convertView
					.findViewById(R.id.parent_view);
			holder.thumbnail_imageview_parent = (RelativeLayout) convertView
					.findViewById(R.id.thumbnail_imageview_parent_view);
			holder.album_info_view = (RelativeLayout) convertView
					.findViewById(R.id.album_info_view);
			holder.thumbnail_imageview = (ImageView) convertView
					.findViewById(R.id.thumbnail_imageview);
			holder.title_textview = (TextView) convertView
					.findViewById(R.id.title_textview);
			holder.progress=(ProgressBar) convertView.findViewById(R.id.progressbar);
			
			// These shared params and the theme colour are applied only when a cell is created.
			// Recycled cells keep the colour they were created with.
			holder.parent_view.setLayoutParams(cellParams);
			holder.thumbnail_imageview_parent.setLayoutParams(thumbnailParentParams);
			holder.thumbnail_imageview.setLayoutParams(thumbnailParams);
			holder.album_info_view.setLayoutParams(infoParams);
			holder.album_info_view.setBackgroundColor(ThemeContentManager.getInstance().getTheme(mContext));
			
			convertView.setTag(holder);

		}
		ViewHolder viewholder = (ViewHolder) convertView.getTag();

		if (viewholder != null && info != null) {
			
			// A category named Diet with a post count of 12 shows as "Diet (12)".
			viewholder.title_textview.setText(new StringBuilder().append(info.getName()).append(" ").append("(").append(info.getPost_count()).append(")").toString());
			// The icon is a drawable resource id looked up by the category name, so two categories
			// with the same name get the same icon.
			viewholder.thumbnail_imageview.setImageResource(CategoryContentManager.getInstance().getCategoryIcon(info.getName()));
			
		}
		return convertView;

	}

	@Override
	public int getCount() {

		return mListItems != null ? mListItems.size() : 0;
	}

	@Override
	public CategoryItem getItem(int postion) {

		// Returns null when no list is set. Otherwise the position is not range-checked.
		return mListItems != null ? mListItems.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Also drops the list, so getCount returns 0 afterwards.
	 */
	public void cleanUp() {
		mListItems = null;
		mLayoutInflator = null;
		mContext = null;
	}

}
