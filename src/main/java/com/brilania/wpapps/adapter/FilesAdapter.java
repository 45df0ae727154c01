/*
 * Binds a list of FileItem records to rows that show the file name, formatted size, type and date.
 * setList swaps the whole list and refreshes the attached view; until a list is set, the count is
 * zero. Rows are recycled through a ViewHolder stored as each view's tag. cleanUp releases the
 * context once the adapter is no longer displayed.
 */
package com.brilania.wpapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilania.wpapps.model.FileItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppUtils;

import java.util.ArrayList;

public class FilesAdapter extends BaseAdapter
{
	private Context              mContext;
	private ArrayList<FileItem> dataList;

	public FilesAdapter(Context context)
	{
		mContext = context;		
	}
	
	public void setList(ArrayList<FileItem> data)
	{
		dataList = data;
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reads dataList directly; this is safe only because getCount reports 0 while the list is
		// null, so no row is requested before setList.
		final FileItem	fileItem = dataList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.files_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.completed_status_text);
			holder.size = (TextView) convertView.findViewById(R.id.completed_txtkbps);
			holder.share_whatsapp = (LinearLayout) convertView.findViewById(R.id.share_whatsapp);
			holder.mime_type 	= (TextView) convertView.findViewById(R.id.mime_type);
			holder.date_textview 	= (TextView) convertView.findViewById(R.id.date_textview);	
			convertView.setTag(holder);
		}
		// Read from the tag for both fresh and recycled rows, so both take the same binding path.
		holder =(ViewHolder) convertView.getTag();
		if(holder != null)
		{
			if(null != fileItem)
			{
				holder.name.setText(fileItem.Name);
				// The size is formatted by AppUtils.bytes2 and joined to the localized label with
				// a space.
				holder.size.setText(mContext.getString(R.string.file_size)+" "+AppUtils.bytes2(fileItem.Size));

				String type = fileItem.getType();
				// A null or empty type still writes the label with a dash, so a recycled row never
				// keeps the previous file's type.
				if (!TextUtils.isEmpty(type)) {
					holder.mime_type.setText(mContext.getString(R.string.file_type)+" "+type);
				}else{
					holder.mime_type.setText(mContext.getString(R.string.file_type)+" -");
				}

				holder.date_textview.setText(AppUtils.getDateFromLong(fileItem.date));
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return (dataList != null) ? dataList.size() : 0;
	}

	@Override
	public FileItem getItem(int position) {
		return (dataList != null) ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder
	{
		private TextView name ;
		private TextView size;
		private LinearLayout share_whatsapp;
		private TextView mime_type;
		private TextView date_textview;
	}
	
	/**
	 * After this, getView would call getString on a null context, so call it only once the list is
	 * no longer shown.
	 */
	public void cleanUp()
	{
		mContext = null;
	}
}
