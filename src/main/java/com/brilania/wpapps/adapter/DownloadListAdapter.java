package com.brilania.wpapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorreto.easydownloader.model.EasyDownloadItem;
import com.brilania.wpapps.trickstoweightloss.R;

import java.util.ArrayList;

/**
 * Lists EasyDownloadItem entries using the download_progress layout. Each bind wraps the row in a
 * new ViewHolder, hands it the item and context, and tags the row with the item's download URL.
 */
public class DownloadListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<EasyDownloadItem> mEasyDownloadItemList;

	public DownloadListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Unlike setList, this does not call notifyDataSetChanged, so an attached view redraws only
	 * when something else notifies it.
	 */
	public void setEasyDownloadItemList(ArrayList<EasyDownloadItem> easyDownloadItemList) {
		mEasyDownloadItemList = easyDownloadItemList;
	}

	@Override
	public int getCount() {
		return (mEasyDownloadItemList == null) ? 0
				: mEasyDownloadItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check here, unlike getCount; it throws if no list has been set.
		return mEasyDownloadItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	public void setList(ArrayList<EasyDownloadItem> easyDownloadItemList) {
		mEasyDownloadItemList = easyDownloadItemList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EasyDownloadItem item = mEasyDownloadItemList.get(position);

		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.download_progress, null);
		}
		// A new holder is built on every call, even for a recycled row, since the tag holds the
		// URL rather than a holder.
		ViewHolder holder = new ViewHolder(view);
		holder.setEasyDownloadItem(item);
		holder.setDownloadData(item, mContext);
		view.setTag(item.getDownloadUrl());
		return view;
	}

	/**
	 * This method cleans the allocated objects.
	 */
	public void cleanUp() {
		// After cleanUp, getCount returns 0.
		mContext = null;
		mEasyDownloadItemList = null;
	}

}
