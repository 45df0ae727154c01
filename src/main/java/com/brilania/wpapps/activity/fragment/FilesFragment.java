/*
 * Lists the finished files of the download folder in a FilesAdapter, newest first, and acts on
 * taps and long presses. onActivityCreated wires the list view, registers a receiver for the
 * file-list broadcast and does the first scan. refreshList is the one method that rescans the
 * folder and fills the adapter; it runs at start, after a delete and on each broadcast. Both
 * buttons of the long-press dialog lead into onFileOption, which is keyed by the AppConstants
 * option strings. The receiver lives on the hosting activity and is released in onDestroy.
 */
package com.brilania.wpapps.activity.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilania.wpapps.CustomDialogButton;
import com.brilania.wpapps.adapter.FilesAdapter;
import com.brilania.wpapps.model.FileItem;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.lorreto.easydownloader.config.EasyLibConfig;
import com.lorreto.easydownloader.utils.EasyLibUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The Files tab: the finished files in the download folder, newest first. A tap opens a file; a
 * long press offers to delete it or show its details. The list is read again whenever
 * AppConstants.UPDATE_FILE_LIST_UPDATED arrives.
 */
public class FilesFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	private Context mContext;
	private ListView mFilesListView;
	private TextView mNoListFound;
	private FilesAdapter mFilesAdapter;
	/**
	 * Registered on the hosting activity rather than on the fragment, so onDestroy must unregister
	 * it through getActivity().
	 */
	private ActionBrodcastListener mActionBroadcastReceiver;

	public static FilesFragment newInstance(int position) {
		FilesFragment f = new FilesFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.files_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// The views are looked up in the activity's hierarchy, which holds this fragment's
		// inflated layout only once it is attached; that is why the lookup happens here and not in
		// onCreateView.
		mFilesListView = (ListView) getActivity().findViewById(R.id.files_listview);
		mNoListFound = (TextView) getActivity().findViewById(R.id.files_no_found_textview);
		mFilesAdapter = new FilesAdapter(mContext);
		mFilesListView.setAdapter(mFilesAdapter);
		mFilesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this ListView, so the click position is used directly as
				// the adapter position.
				AppUtils.openFile(mContext, mFilesAdapter.getItem(position).Path);
			}
		});
		mFilesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showFileOptions(mFilesAdapter.getItem(position));
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the file.
				return true;
			}
		});
		mActionBroadcastReceiver = new ActionBrodcastListener();
		// Any broadcast of this action, from anywhere in the app, makes ActionBrodcastListener
		// call refreshList.
		getActivity().registerReceiver(mActionBroadcastReceiver, new IntentFilter(AppConstants.UPDATE_FILE_LIST_UPDATED));
		refreshList();
	}

	/** Finished files only: partial downloads still carry the temp suffix. */
	private void refreshList() {
		ArrayList<FileItem> items = new ArrayList<FileItem>();
		// listFiles returns null when the folder is missing or cannot be read; the check below
		// turns that case into an empty list and shows the empty-state text.
		File[] files = new File(EasyLibUtils.getFileRoot()).listFiles();
		if (files != null) {
			for (File file : files) {
				// Directories are skipped as well, so a root holding a.mp3, b.mp3 and one
				// temp-suffixed partial download lists two items.
				if (file.isFile() && !file.getName().endsWith(EasyLibConfig.TEMP_FILE_SUFFIX)) {
					items.add(new FileItem(file));
				}
			}
		}
		java.util.Collections.sort(items, new java.util.Comparator<FileItem>() {
			@Override
			public int compare(FileItem a, FileItem b) {
				// Comparing b to a sorts by date in descending order: items dated 200 and 100 end
				// up with 200 first.
				return Long.valueOf(b.date).compareTo(Long.valueOf(a.date));
			}
		});
		mFilesAdapter.setList(items);
		mNoListFound.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showFileOptions(final FileItem item) {
		final CustomDialogButton dialog = new CustomDialogButton(mContext);
		// The dialog is shared with the download screens; here only delete and details apply, so
		// the pause button is hidden.
		dialog.PauseBtn.setVisibility(View.GONE);
		dialog.DeleteBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onFileOption(AppConstants.FILE_OPTION_DELETE, item);
			}
		});
		dialog.DetailsBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onFileOption(AppConstants.FILE_OPTION_DETAIL, item);
			}
		});
		dialog.show();
	}

	private void onFileOption(String option, FileItem item) {
		if (AppConstants.FILE_OPTION_DELETE.equals(option)) {
			// The result of delete is not checked and the folder is rescanned either way, so a
			// file that could not be removed simply stays in the list.
			new File(item.Path).delete();
			refreshList();
		} else if (AppConstants.FILE_OPTION_DETAIL.equals(option)) {
			// getType may return null, and the details then show "-" as the type.
			String type = item.getType();
			new AlertDialog.Builder(mContext).setTitle(item.Name)
					.setMessage(getString(R.string.file_size) + " " + AppUtils.bytes2(item.Size) + "\n"
							+ getString(R.string.file_type) + " " + (type != null ? type : "-") + "\n"
							+ AppUtils.getDateFromLong(item.date) + "\n" + item.Path)
					.setPositiveButton(R.string.ok, null).show();
		}
	}

	@Override
	public void onDestroy() {
		// getActivity() is null once the fragment has been detached, and in that case nothing is
		// unregistered here.
		if (mActionBroadcastReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mActionBroadcastReceiver);
			mActionBroadcastReceiver = null;
		}
		super.onDestroy();
	}

	public class ActionBrodcastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppConstants.UPDATE_FILE_LIST_UPDATED.equals(intent.getAction())) {
				refreshList();
			}
		}
	}
}
