/*
 * Binds TagsItem entries to rows that show a tag name and its post count, recycling rows through a
 * ViewHolder kept as each view's tag. setList swaps the backing list and refreshes the view.
 * cleanUp releases the context and the inflater once the adapter is no longer shown.
 */
package com.brilania.wpapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilania.wpapps.model.TagsItem;
import com.brilania.wpapps.trickstoweightloss.R;

import java.util.ArrayList;

public class TagsListAdapter extends BaseAdapter {

	private ArrayList<TagsItem> mListItems;
	private LayoutInflater mLayoutInflator;
	private Context mContext;
	
	public TagsListAdapter(Context context) {
		mContext = context;
		// Inflating through the application context gives rows the application's theme rather than
		// an activity's.
		mLayoutInflator = (LayoutInflater) mContext.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	
	public void setList(ArrayList<TagsItem> list) {
		mListItems = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		View view = convertView;
		// Goes through getItem, which returns null when no list is set; the null check below then
		// leaves the row unbound.
		TagsItem item = getItem(position);
		
		if (convertView == null) {
			view = mLayoutInflator.inflate(R.layout.tags_item_layout, null);
			viewholder = new ViewHolder();
			viewholder.post_count_textview = (TextView) view.findViewById(R.id.post_count_textview);
			viewholder.tags_name_textview = (TextView) view.findViewById(R.id.tags_name_textview);
			view.setTag(viewholder);
		}
		
		// Fetched from the tag for new and recycled rows alike, so both take one binding path.
		viewholder = (ViewHolder) view.getTag();
		if (viewholder != null && item != null) {
			viewholder.tags_name_textview.setText(item.getName());
			// The post count is passed to setText exactly as the item returns it.
			viewholder.post_count_textview.setText(item.getPostCount());
		}
		return view;
	}

	@Override
	public int getCount() {
		
		return (mListItems != null) ? mListItems.size() : 0;
	}

	@Override
	public TagsItem getItem(int postion) {
		
		return (mListItems != null) ? mListItems.get(postion) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	/**
	 * After this, a getView call that needs to inflate a new row would use a null inflater, so
	 * call it only when the list is being torn down.
	 */
	public void cleanUp() {
		mContext = null;
		mLayoutInflator = null;
	}
	
	static class ViewHolder {
		TextView tags_name_textview;
		TextView post_count_textview;
	}
}
