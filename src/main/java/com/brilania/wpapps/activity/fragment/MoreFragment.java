/*
 * Fills the More tab with the entries AppConfig enables and runs the action of the tapped entry.
 * ENTRIES, TITLES and ICONS are parallel arrays: index i in each describes the same entry, and
 * that entry's AppConfig value is the list row it occupies. entryIndex turns a row back into an
 * index by searching ENTRIES, and both the adapter and the click handler go through it. Choosing a
 * skin saves the theme index and then broadcasts UPDATE_BACKGROUND_THEME to the open screens.
 */
package com.brilania.wpapps.activity.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.SettingsPreferences;

/**
 * The More tab: AppConfig's drawer entries, each in the row its value names (an entry valued -1
 * is not shown), DRAWER_COUNT rows in all.
 */
public class MoreFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	/**
	 * The three arrays must keep the same order and length. A new entry goes in at the same index
	 * in all three, and its AppConfig value has to be an unused row number.
	 */
	private static final int[] ENTRIES = { AppConfig.SKIN, AppConfig.SETTINGS, AppConfig.VISIT_WEBSITE,
			AppConfig.FIND_US_ON_FACEBOOK, AppConfig.EXIT, AppConfig.MY_DOWNLOADS, AppConfig.UPLOAD_FILE,
			AppConfig.SUBMIT_ARTICLE };
	private static final String[] TITLES = { AppConfig.SKIN_STRING, AppConfig.SETTINGS_STRING,
			AppConfig.VISIT_WEBSITE_STRING, AppConfig.FIND_US_ON_FACEBOOK_STRING, AppConfig.EXIT_STRING,
			AppConfig.MY_DOWNLOADS_STRING, AppConfig.UPLOAD_FILE_STRING, AppConfig.SUBMIT_ARTICLE_STRING };
	private static final int[] ICONS = { AppConfig.SKIN_ICON, AppConfig.SETTINGS_ICON, AppConfig.VISIT_WEBSITE_ICON,
			AppConfig.FIND_US_ON_FACEBOOK_ICON, AppConfig.EXIT_ICON, AppConfig.MY_DOWNLOADS_ICON,
			AppConfig.UPLOAD_FILE_ICON, AppConfig.SUBMIT_ARTICLE_ICON };

	private Context mContext;

	public static MoreFragment newInstance(int position) {
		MoreFragment fragment = new MoreFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.more_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		AppUtils.saveTracking(getActivity(), AppConstants.MORE_TAB_VISITED);
		ListView listView = (ListView) getActivity().findViewById(R.id.more_list_view);
		listView.setAdapter(new MoreAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: if AppConfig.SETTINGS were 0, row 0 would match ENTRIES index 1, and
				// ENTRIES[1] would be handed on, which opens the settings.
				onEntryClicked(ENTRIES[entryIndex(position)]);
			}
		});
	}

	/** The index in ENTRIES of the entry whose value is this row. */
	private static int entryIndex(int row) {
		// The first match wins, so if two entries shared a row value, only the earlier one would
		// be shown and run.
		for (int i = 0; i < ENTRIES.length; i++) {
			if (ENTRIES[i] == row) {
				return i;
			}
		}
		// No entry in ENTRIES has this row value.
		return -1;
	}

	private void onEntryClicked(int entry) {
		// Entries are matched by their AppConfig value, not by their position in the list.
		if (entry == AppConfig.SKIN) {
			showSkinDialog();
		} else if (entry == AppConfig.SETTINGS) {
			startActivity(new Intent(mContext, SettingsActivity.class));
		} else if (entry == AppConfig.VISIT_WEBSITE) {
			openUrl(AppConfig.WEBSITE_URL);
		} else if (entry == AppConfig.FIND_US_ON_FACEBOOK) {
			openUrl(AppConfig.FIND_US_ON_FACEBOOK_URL);
		} else if (entry == AppConfig.EXIT) {
			// Finishes the activity that hosts this tab, not only the fragment.
			getActivity().finish();
		} else if (entry == AppConfig.MY_DOWNLOADS) {
			startActivity(new Intent(mContext, DownloadActivity.class));
		} else if (entry == AppConfig.UPLOAD_FILE) {
			openUrl(AppConfig.UPLOAD_FILE_URL);
		} else if (entry == AppConfig.SUBMIT_ARTICLE) {
			openUrl(AppConfig.SUBMIT_ARTICLE_URL);
		}
	}

	private void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The ten theme colours of ThemeContentManager; a choice recolours every screen. */
	private void showSkinDialog() {
		new AlertDialog.Builder(mContext).setTitle(AppConfig.SKIN_STRING)
				.setSingleChoiceItems(R.array.skin_names, SettingsPreferences.getThemeIndex(mContext),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The index is saved before the broadcast goes out, so any
								// receiver that rereads the saved theme when the broadcast arrives
								// sees the new choice.
								SettingsPreferences.setThemeIndex(mContext, which);
								mContext.sendBroadcast(new Intent(AppConstants.UPDATE_BACKGROUND_THEME));
								dialog.dismiss();
							}
						}).show();
	}

	private class MoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Each row from 0 to DRAWER_COUNT - 1 is resolved through entryIndex, so these row
			// values have to be the ones held by entries that are not -1.
			return AppConfig.DRAWER_COUNT;
		}

		@Override
		public Object getItem(int position) {
			return TITLES[entryIndex(position)];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled. A given convertView is reused, and both the title and the
				// icon are set on every call, so a reused row never shows old content.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.more_item_layout, parent, false);
			}
			int index = entryIndex(position);
			((TextView) convertView.findViewById(R.id.more_item_title)).setText(TITLES[index]);
			((ImageView) convertView.findViewById(R.id.more_item_icon)).setImageResource(ICONS[index]);
			return convertView;
		}
	}
}
