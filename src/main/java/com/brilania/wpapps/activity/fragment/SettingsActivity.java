/*
 * Shows the app's settings screen and holds every edited value in fields until the user confirms.
 * Four on/off options are drawn as image checkboxes that flip on tap. Three multi-choice options
 * are picked in custom radio dialogs, which update a subtitle under each row. The OK view writes
 * all seven values to SettingsPreferences and broadcasts SETTINGS_UPDATED. onCreate must bind
 * views in initView before updateUI and the checkbox painting use them. A receiver registered
 * there repaints the title bar when the theme changes and is unregistered in onDestroy, which also
 * dismisses any open dialog.
 */
package com.brilania.wpapps.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilania.wpapps.AdsProvider;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;
import com.brilania.wpapps.util.SettingsPreferences;

/**
 * This Activity shows App's settings
 * 
 */
public class SettingsActivity extends Activity {

	/**
	 * Set to the activity itself at the start of onCreate and passed to every preference, theme
	 * and inflater call; onDestroy uses it being non-null as the signal to run its teardown and
	 * then clears it.
	 */
	private Context mContext;

	private RelativeLayout titlebar_layout;
	/**
	 * Subtitles under the download, blog theme and content load rows, showing the choice currently
	 * in effect for each row.
	 */
	private TextView mDownloadSettingsSubText, blog_theme_sub_text, online_load_sub_text;

	/**
	 * Image views used as checkboxes: a selected or normal drawable is set as the background to
	 * show each boolean below.
	 */
	private ImageView mCacheImageview, mJavascriptImageview,
			mScrollbarsImageview, mZoomControlImageview;
	/**
	 * Pending toggle values: clicks change them and the matching image view is repainted, but
	 * preferences see them only when saveSettings runs; onSaveInstanceState keeps them across
	 * recreation.
	 */
	private boolean isCacheEnabled;
	private boolean isJavascriptEnabled;
	private boolean isScrollbarEnabled;
	private boolean isZoomEnabled;
	/**
	 * Pending download choice, compared against WEBVIEW_BOTH, WEBVIEW_PLAY_ONLY and
	 * WEBVIEW_DOWNLOAD_ONLY; setDefalutSubText and saveSettings call equals on it, so it must be
	 * non-null by then.
	 */
	private String mDownloadSettings;
	/**
	 * Pending blog theme choice, set by the theme dialog's radios and written in saveSettings.
	 */
	private String mBlogThemeSettings;
	/**
	 * Pending content source: true selects offline content and false online loading, matching
	 * SettingsPreferences.isLoadOfflineContent.
	 */
	private boolean isLoadContent;
	/**
	 * Container that AppUtils.setAdsView fills with the banner in initAds.
	 */
	private RelativeLayout mBottomAdsView;

	/** Custom dialog currently shown */
	private Dialog mCustomDialog;

	/**
	 * The steps run in a fixed order: orientation, layout inflation, view binding, theming, ads,
	 * then the four toggles are loaded and painted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// Tablets are locked to whatever orientation they start in, so a tablet opened in
		// landscape stays landscape; every other device is locked to portrait.
		if (AppUtils.isTabletDevice(mContext)) {
			int orientation = getResources().getConfiguration().orientation;
			if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The layout must be set before initView, because findViewById returns nothing until it is
		// inflated.
		setContentView(R.layout.settings_layout);
		initView();
		// Runs after initView because it reads titlebar_layout, which initView assigns.
		updateUI();
		initAds();
		// A null bundle means a fresh start, so values come from stored preferences; after
		// recreation the unsaved edits come from the bundle instead, so toggles the user changed
		// but did not save are kept.
		if (null == savedInstanceState) {
			isCacheEnabled = SettingsPreferences.isCacheEnabled(mContext);
			isJavascriptEnabled = SettingsPreferences
					.isJavascriptEnabled(mContext);
			isScrollbarEnabled = SettingsPreferences
					.isScrollbarEnabled(mContext);
			isZoomEnabled = SettingsPreferences.isZoomEnabled(mContext);
		} else {
			isCacheEnabled = savedInstanceState.getBoolean(AppConstants.EXTRA_CACHE_KEY);
			isJavascriptEnabled = savedInstanceState
					.getBoolean(AppConstants.EXTRA_JAVASCRIPT_KEY);
			isScrollbarEnabled = savedInstanceState
					.getBoolean(AppConstants.EXTRA_SCROLLBAR_KEY);
			isZoomEnabled = savedInstanceState.getBoolean(AppConstants.EXTRA_ZOOM_KEY);
		}

		// Paints each checkbox from the value chosen above; without this the image views would
		// show whatever the layout defines.
		updateCacheStatus(isCacheEnabled);
		updateJavascriptStatus(isJavascriptEnabled);
		updateScrollbarStatus(isScrollbarEnabled);
		updateZoomStatus(isZoomEnabled);
	}

	/**
	 * Only the four toggles go into the bundle; the three dialog choices are read again from
	 * preferences by initView on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pending checkbox values, read back in onCreate.
		outState.putBoolean(AppConstants.EXTRA_CACHE_KEY, isCacheEnabled);
		outState.putBoolean(AppConstants.EXTRA_JAVASCRIPT_KEY, isJavascriptEnabled);
		outState.putBoolean(AppConstants.EXTRA_SCROLLBAR_KEY, isScrollbarEnabled);
		outState.putBoolean(AppConstants.EXTRA_ZOOM_KEY, isZoomEnabled);
	}

	/** Listener for updating UI */
	private ActionBrodcastListener mActionBroadcastReceiver;

	/**
	 * Initiating views
	 */
	private void initView() {
		// Records a settings visit through AppUtils each time initView runs, which is once per
		// onCreate.
		AppUtils.saveTracking(SettingsActivity.this, AppConstants.SETTINGS_VISITED);
		blog_theme_sub_text = (TextView) findViewById(R.id.blog_theme_sub_text);
		online_load_sub_text = (TextView) findViewById(R.id.online_load_sub_text);
		mCacheImageview = (ImageView) findViewById(R.id.cache_imageview);
		mJavascriptImageview = (ImageView) findViewById(R.id.javascript_imageview);
		mScrollbarsImageview = (ImageView) findViewById(R.id.scrollbars_imageview);
		mZoomControlImageview = (ImageView) findViewById(R.id.zoom_control_imageview);
		mDownloadSettingsSubText = (TextView) findViewById(R.id.webview_sub_text);
		titlebar_layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
		// The receiver is registered for both actions, but its onReceive acts only on
		// UPDATE_BACKGROUND_THEME; onDestroy unregisters it through the same field.
		mActionBroadcastReceiver = new ActionBrodcastListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(AppConstants.SETTINGS_UPDATED);
		intentFilter.addAction(AppConstants.UPDATE_BACKGROUND_THEME);
		registerReceiver(mActionBroadcastReceiver, intentFilter);

		// The three dialog choices are loaded here, before setDefalutSubText, which calls equals
		// on mDownloadSettings.
		isLoadContent = SettingsPreferences.isLoadOfflineContent(mContext);
		mDownloadSettings = SettingsPreferences
				.getWebviewDownloadSettings(mContext);
		mBlogThemeSettings = SettingsPreferences
				.getBlogThemeSettings(mContext);
		setDefalutSubText();
	}

	/***
	 * Initiating Ads view
	 */
	private void initAds() {
		// The banner id comes from AdsProvider.getBannerId6 and is handed to AppUtils with the
		// container found here.
		mBottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(mContext, mBottomAdsView,
				AdsProvider.getBannerId6(mContext));
	}

	/** cache checkbox status */
	private void updateCacheStatus(boolean status) {
		// Selected drawable for true, normal drawable for false; the three status methods below
		// follow the same rule for their own image views.
		if (status) {
			mCacheImageview.setBackgroundResource(R.drawable.ic_check_selected);
		} else {
			mCacheImageview.setBackgroundResource(R.drawable.ic_check_normal);
		}
	}

	/** Javascript checkbox status */
	private void updateJavascriptStatus(boolean status) {
		if (status) {
			mJavascriptImageview
					.setBackgroundResource(R.drawable.ic_check_selected);
		} else {
			mJavascriptImageview
					.setBackgroundResource(R.drawable.ic_check_normal);
		}
	}

	/** Scrollbar checkbox status */
	private void updateScrollbarStatus(boolean status) {
		if (status) {
			mScrollbarsImageview
					.setBackgroundResource(R.drawable.ic_check_selected);
		} else {
			mScrollbarsImageview
					.setBackgroundResource(R.drawable.ic_check_normal);
		}
	}

	/** Zoom checkbox status */
	private void updateZoomStatus(boolean status) {
		if (status) {
			mZoomControlImageview
					.setBackgroundResource(R.drawable.ic_check_selected);
		} else {
			mZoomControlImageview
					.setBackgroundResource(R.drawable.ic_check_normal);
		}
	}

	/** Apply theme colour to the title bar */
	private void updateUI() {
		// Reads the current theme colour from ThemeContentManager; called once in onCreate and
		// again whenever the theme broadcast arrives.
		titlebar_layout.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
	}

	/** Handle clicks events */
	public void viewClickHandler(View view) {
		// Show webview download settings dialog
		if (R.id.webview_dialog_layout == view.getId()) {
			// Each dialog call passes true for singleButtonEnabled, so only a single OK button is
			// shown and it just dismisses the dialog.
			showRadioCustomDialog(getString(R.string.webview_dialog_settings),
					getString(R.string.webview_dialog_settings),
					getString(R.string.yes), getString(R.string.no), true);
		}

		// Handle back press event
		else if (R.id.back_view == view.getId()) {
			// Leaves without calling saveSettings, so any pending toggle or dialog choice is
			// dropped.
			finish();
		}

		// Save setting and quit
		else if (R.id.ok_view == view.getId()) {
			// Saves before finishing so the preference writes and the SETTINGS_UPDATED broadcast
			// happen while the activity is still alive.
			saveSettings();
			finish();
		}

		// Handle cache checkbox layout clicking event
		else if (R.id.cache_parent_view == view.getId()) {
			// Flips the pending value, e.g. true becomes false, and repaints that checkbox;
			// nothing is stored until the OK view is clicked.
			isCacheEnabled = isCacheEnabled ? false : true;
			updateCacheStatus(isCacheEnabled);
		}

		// Handle Javascript checkbox layout clicking event
		else if (R.id.javascript_parent_view == view.getId()) {
			isJavascriptEnabled = isJavascriptEnabled ? false : true;
			updateJavascriptStatus(isJavascriptEnabled);
		}

		// Handle scrollbars checkbox layout clicking event
		else if (R.id.scrollbars_parent_view == view.getId()) {
			isScrollbarEnabled = isScrollbarEnabled ? false : true;
			updateScrollbarStatus(isScrollbarEnabled);
		}

		// Handle zoom checkbox layout clicking event
		else if (R.id.zoom_control_parent_view == view.getId()) {
			isZoomEnabled = isZoomEnabled ? false : true;
			updateZoomStatus(isZoomEnabled);
		}
		// Show blog theme dialog
		else if (R.id.blog_theme_dialog_layout == view.getId()) {
			// Uses the same single-button form as the download dialog; the choice made inside sets
			// mBlogThemeSettings directly.
			showThemeCustomDialog(getString(R.string.blog_theme_settings),
					getString(R.string.blog_theme_settings),
					getString(R.string.yes), getString(R.string.no), true);
		}
		// Show content load dialog
		else if (R.id.online_load_dialog_layout == view.getId()) {
			// Opens the online/offline dialog, which sets isLoadContent directly when a radio is
			// tapped.
			showContenLoadCustomDialog(
					getString(R.string.online_load_settings),
					getString(R.string.online_load_settings),
					getString(R.string.yes), getString(R.string.no), true);
		}
	}

	/** Save settings value */
	private void saveSettings() {
		// Writes every pending value, including toggles the user never touched, so stored
		// preferences end up equal to what the screen shows.
		SettingsPreferences.setCacheEnabled(mContext, isCacheEnabled);
		SettingsPreferences
				.setJavascriptEnabled(mContext, isJavascriptEnabled);
		SettingsPreferences.setScrollbarEnabled(mContext, isScrollbarEnabled);
		SettingsPreferences.setZoomEnabled(mContext, isZoomEnabled);
		SettingsPreferences.setWebviewDownloadSettings(mContext,
				mDownloadSettings);
		SettingsPreferences.setBlogThemeSettings(mContext, mBlogThemeSettings);
		// Choosing WEBVIEW_BOTH also resets the do-always flag to false; the other two choices
		// leave that flag unchanged.
		if (mDownloadSettings.equals(AppConstants.WEBVIEW_BOTH)) {
			// While checking on Both option, set always/once for webview option
			// false
			SettingsPreferences.setDoAlways(mContext, false);
		}

		SettingsPreferences.setLoadOfflineContent(mContext, isLoadContent);
		// The in-memory AppConfig gets the same content source value so that code reading it
		// agrees with the stored preference.
		AppConfig.setOfflineLoadContent(isLoadContent);

		// Set defalut values
		setDefalutSubText();

		// Notify any registered receivers that the setting values have been
		// changed
		Intent intent = new Intent(AppConstants.SETTINGS_UPDATED);
		// Receivers of SETTINGS_UPDATED are left to reload what they need from
		// SettingsPreferences; this activity's own receiver ignores that action.
		sendBroadcast(intent);
	}

	/**
	 * Initiate custom alert dialog for Blog theme
	 * 
	 */
	private void showThemeCustomDialog(String title, String message,
			String okText, String cancelText, boolean singleButtonEnabled) {
		// Get layout inflater
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate alert dialog layout
		View dialogView = inflater.inflate(R.layout.custome_list_dialog_view,
				null);

		// Getting views
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		// The blog theme dialog reuses the download dialog layout: the download_now, play_online
		// and both radios stand for full, rounded and grid image, relabelled below.
		Button cancelButton = (Button) dialogView
				.findViewById(R.id.cancel_button);
		TextView titleTextview = (TextView) dialogView
				.findViewById(R.id.title_textview);
		final RadioButton fullImage = (RadioButton) dialogView
				.findViewById(R.id.download_now);
		final RadioButton roundedImage = (RadioButton) dialogView
				.findViewById(R.id.play_online);
		final RadioButton gridImage = (RadioButton) dialogView
				.findViewById(R.id.both);
		TextView fullImage_textview = (TextView) dialogView
				.findViewById(R.id.download_now_textview);
		TextView roundedImage_textview = (TextView) dialogView
				.findViewById(R.id.play_online_textview);
		TextView gridImageTextview = (TextView) dialogView
				.findViewById(R.id.both_textview);
		RelativeLayout titlebarView = (RelativeLayout) dialogView
				.findViewById(R.id.title_bar_view);
		LinearLayout button_layout = (LinearLayout) dialogView
				.findViewById(R.id.button_layout);

		// The button strip, title bar and both buttons all take the current theme colour so the
		// dialog matches the title bar of the screen.
		button_layout.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(
				mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(
				mContext));
		cancelButton.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		// Third radio option for grid image
		gridImageTextview.setText(getString(R.string.blog_theme_grid_image));

		fullImage_textview
				.setText(getString(R.string.blog_theme_full_image));
		roundedImage_textview.setText(getString(R.string.blog_theme_rounded_image));
		// Setting default radio
		if (SettingsPreferences.getBlogThemeSettings(mContext).equals(
				AppConstants.BLOG_THEME_ROUNDED_IMAGE)) {
			// The starting radio comes from the stored preference, not from mBlogThemeSettings, so
			// reopening the dialog before saving shows the saved choice; a stored value matching
			// none of the three leaves every radio unchecked.
			roundedImage.setChecked(true);
			fullImage.setChecked(false);
			gridImage.setChecked(false);
			roundedImage.setButtonDrawable(R.drawable.ic_radio_button_selected);
			fullImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
			gridImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
		} else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(
				AppConstants.BLOG_THEME_FULL_IMAGE)) {
			roundedImage.setChecked(false);
			fullImage.setChecked(true);
			gridImage.setChecked(false);
			fullImage.setButtonDrawable(R.drawable.ic_radio_button_selected);
			roundedImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
			gridImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
		} else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(
				AppConstants.BLOG_THEME_GRID_IMAGE)) {
			roundedImage.setChecked(false);
			fullImage.setChecked(false);
			gridImage.setChecked(true);
			gridImage.setButtonDrawable(R.drawable.ic_radio_button_selected);
			fullImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
			roundedImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
		}

		// Hide dialog if already showing
		if (null != mCustomDialog) {
			// Only one dialog is kept in mCustomDialog, so any earlier one is dismissed before
			// this one replaces it.
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}

		// Handle One/Double buttons
		if (singleButtonEnabled) {
			// In single-button mode the divider and cancel button are removed and the OK button
			// text is set to the ok string.
			ImageView button_divider = (ImageView) dialogView
					.findViewById(R.id.button_divider);
			button_divider.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			okButton.setText(getString(R.string.ok));
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}

		// Creating custom dialog
		mCustomDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		// The dialog uses the translucent no-title theme, so the inflated layout supplies all of
		// its visible frame.
		mCustomDialog.setContentView(dialogView);

		// Listener to dismiss dialog on back press
		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Back dismisses the dialog; returning false still lets the default key handling run.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		// Making dialog cancelable on clicking outside alert dialog area
		mCustomDialog.setCanceledOnTouchOutside(true);

		// Setting text
		titleTextview.setText(title);

		// OK and cancel only dismiss, because each radio click has already stored its choice in
		// the pending field.
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});

		// A tap stores the pending theme and updates the row subtitle at once; the radio drawables
		// are swapped by hand because the buttons use custom selected and normal images.
		fullImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBlogThemeSettings = AppConstants.BLOG_THEME_FULL_IMAGE;
				blog_theme_sub_text.setText(getString(R.string.blog_theme_full_image));

				fullImage
						.setButtonDrawable(R.drawable.ic_radio_button_selected);
				roundedImage
						.setButtonDrawable(R.drawable.ic_radio_button_normal);
				gridImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});
		roundedImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBlogThemeSettings = AppConstants.BLOG_THEME_ROUNDED_IMAGE;
				blog_theme_sub_text.setText(getString(R.string.blog_theme_rounded_image));

				fullImage
						.setButtonDrawable(R.drawable.ic_radio_button_normal);
				roundedImage
						.setButtonDrawable(R.drawable.ic_radio_button_selected);
				gridImage.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});

		gridImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBlogThemeSettings = AppConstants.BLOG_THEME_GRID_IMAGE;
				blog_theme_sub_text.setText(getString(R.string.blog_theme_grid_image));

				gridImage
						.setButtonDrawable(R.drawable.ic_radio_button_selected);
				fullImage
						.setButtonDrawable(R.drawable.ic_radio_button_normal);
				roundedImage
						.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});
		// Shown last, after the content, listeners and back handling are all in place.
		mCustomDialog.show();
	}

	/**
	 * Initiate custom alert dialog for Open hyperlink in webview
	 * 
	 */
	private void showRadioCustomDialog(String title, String message,
			String okText, String cancelText, boolean singleButtonEnabled) {
		// Get layout inflater
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate alert dialog layout
		View dialogView = inflater.inflate(R.layout.custome_list_dialog_view,
				null);

		// Getting views
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		// Same layout and view ids as the theme dialog, here labelled for the download choice.
		Button cancelButton = (Button) dialogView
				.findViewById(R.id.cancel_button);
		TextView titleTextview = (TextView) dialogView
				.findViewById(R.id.title_textview);
		final RadioButton download_now = (RadioButton) dialogView
				.findViewById(R.id.download_now);
		final RadioButton play_online = (RadioButton) dialogView
				.findViewById(R.id.play_online);
		final RadioButton both = (RadioButton) dialogView
				.findViewById(R.id.both);
		RelativeLayout titlebarView = (RelativeLayout) dialogView
				.findViewById(R.id.title_bar_view);
		LinearLayout button_layout = (LinearLayout) dialogView
				.findViewById(R.id.button_layout);
		final TextView both_textview = (TextView) dialogView
				.findViewById(R.id.both_textview);

		button_layout.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(
				mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(
				mContext));
		cancelButton.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		TextView download_now_textview = (TextView) dialogView
				.findViewById(R.id.download_now_textview);
		TextView play_online_textview = (TextView) dialogView
				.findViewById(R.id.play_online_textview);
		// Third radio option for webview_both
		both.setVisibility(View.VISIBLE);
		// The third option is made visible in this dialog because the download choice has three
		// values.
		both_textview.setVisibility(View.VISIBLE);

		download_now_textview
				.setText(getString(R.string.webview_dialog_settings_download));
		play_online_textview.setText(getString(R.string.webview_dialog_settings_play));
		// Setting default radio
		if (SettingsPreferences.getWebviewDownloadSettings(mContext).equals(
				AppConstants.WEBVIEW_BOTH)) {
			// The starting radio comes from the stored download preference, so an unsaved choice
			// made earlier on this screen is not reflected; an unknown value leaves all three
			// unchecked.
			both.setChecked(true);
			play_online.setChecked(false);
			download_now.setChecked(false);
			both.setButtonDrawable(R.drawable.ic_radio_button_selected);
			play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
			download_now.setButtonDrawable(R.drawable.ic_radio_button_normal);
		} else if (SettingsPreferences.getWebviewDownloadSettings(mContext)
				.equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)) {
			download_now.setChecked(true);
			both.setChecked(false);
			play_online.setChecked(false);
			download_now.setButtonDrawable(R.drawable.ic_radio_button_selected);
			play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
			both.setButtonDrawable(R.drawable.ic_radio_button_normal);
		} else if (SettingsPreferences.getWebviewDownloadSettings(mContext)
				.equals(AppConstants.WEBVIEW_PLAY_ONLY)) {
			play_online.setChecked(true);
			download_now.setChecked(false);
			both.setChecked(false);
			download_now.setButtonDrawable(R.drawable.ic_radio_button_normal);
			play_online.setButtonDrawable(R.drawable.ic_radio_button_selected);
			both.setButtonDrawable(R.drawable.ic_radio_button_normal);
		}

		// Hide dialog if already showing
		if (null != mCustomDialog) {
			// Replaces any dialog still held so only one is tracked and dismissed later.
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}

		// Handle One/Double buttons
		if (singleButtonEnabled) {
			// Single-button mode: the divider and cancel button are hidden and the OK button shows
			// the ok string.
			ImageView button_divider = (ImageView) dialogView
					.findViewById(R.id.button_divider);
			button_divider.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			okButton.setText(getString(R.string.ok));
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}

		// Creating custom dialog
		mCustomDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);

		// Listener to dismiss dialog on back press
		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Back dismisses; returning false keeps default handling of the key.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		// Making dialog cancelable on clicking outside alert dialog area
		mCustomDialog.setCanceledOnTouchOutside(true);

		// Setting text
		titleTextview.setText(title);

		// Both buttons only close the dialog; the chosen radio has already set mDownloadSettings.
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});

		// Each radio sets mDownloadSettings and the subtitle, then sets both the checked state and
		// the drawable of all three radios so exactly one appears selected.
		download_now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownloadSettings = AppConstants.WEBVIEW_DOWNLOAD_ONLY;
				mDownloadSettingsSubText
						.setText(getString(R.string.webview_dialog_settings_download));

				download_now.setChecked(true);
				play_online.setChecked(false);
				both.setChecked(false);
				download_now
						.setButtonDrawable(R.drawable.ic_radio_button_selected);
				play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
				both.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});
		play_online.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownloadSettings = AppConstants.WEBVIEW_PLAY_ONLY;
				mDownloadSettingsSubText
						.setText(getString(R.string.webview_dialog_settings_play));

				play_online.setChecked(true);
				download_now.setChecked(false);
				both.setChecked(false);
				download_now
						.setButtonDrawable(R.drawable.ic_radio_button_normal);
				play_online
						.setButtonDrawable(R.drawable.ic_radio_button_selected);
				both.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});

		// Selecting WEBVIEW_BOTH here also means saveSettings will reset the do-always flag.
		both.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownloadSettings = AppConstants.WEBVIEW_BOTH;
				mDownloadSettingsSubText
						.setText(getString(R.string.webview_dialog_settings_both));

				play_online.setChecked(false);
				download_now.setChecked(false);
				both.setChecked(true);
				both.setButtonDrawable(R.drawable.ic_radio_button_selected);
				play_online.setButtonDrawable(R.drawable.ic_radio_button_normal);
				download_now.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});
		// Shown after all listeners are attached.
		mCustomDialog.show();
	}

	/**
	 * Initiate custom alert dialog for Content load settings from Online OR
	 * Offline DB
	 * 
	 */
	private void showContenLoadCustomDialog(String title, String message,
			String okText, String cancelText, boolean singleButtonEnabled) {
		// Get layout inflater
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate alert dialog layout
		View dialogView = inflater.inflate(
				R.layout.online_content_dialog_view, null);

		// Getting views
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		// Uses its own layout but the same view ids; download_now stands for online loading and
		// play_online for offline content.
		Button cancelButton = (Button) dialogView
				.findViewById(R.id.cancel_button);
		TextView titleTextview = (TextView) dialogView
				.findViewById(R.id.title_textview);
		final RadioButton onlineLoadContent = (RadioButton) dialogView
				.findViewById(R.id.download_now);
		final RadioButton offlineLoadContent = (RadioButton) dialogView
				.findViewById(R.id.play_online);
		final RadioButton both = (RadioButton) dialogView
				.findViewById(R.id.both);
		TextView onlineLoadContentTextview = (TextView) dialogView
				.findViewById(R.id.download_now_textview);
		TextView offlineLoadContentTextview = (TextView) dialogView
				.findViewById(R.id.play_online_textview);
		RelativeLayout titlebarView = (RelativeLayout) dialogView
				.findViewById(R.id.title_bar_view);
		LinearLayout button_layout = (LinearLayout) dialogView
				.findViewById(R.id.button_layout);

		button_layout.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(
				mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(
				mContext));
		cancelButton.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));

		// Third option is hidden in this option
		both.setVisibility(View.GONE);
		// Setting current option's values
		if (SettingsPreferences.isLoadOfflineContent(mContext)) {
			// The starting radio follows the stored offline preference: true checks the offline
			// radio, false the online one.
			onlineLoadContent.setChecked(false);
			offlineLoadContent.setChecked(true);
			onlineLoadContent
					.setButtonDrawable(R.drawable.ic_radio_button_normal);
			offlineLoadContent
					.setButtonDrawable(R.drawable.ic_radio_button_selected);
		} else {
			offlineLoadContent.setChecked(false);
			onlineLoadContent.setChecked(true);
			onlineLoadContent
					.setButtonDrawable(R.drawable.ic_radio_button_selected);
			offlineLoadContent
					.setButtonDrawable(R.drawable.ic_radio_button_normal);
		}

		// Hide dialog if already showing
		if (null != mCustomDialog) {
			// Dismisses and drops any earlier dialog so mCustomDialog holds only this one.
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}

		// Handle One/Double buttons
		if (singleButtonEnabled) {
			// Single-button mode hides the divider and cancel button and relabels OK.
			ImageView button_divider = (ImageView) dialogView
					.findViewById(R.id.button_divider);
			button_divider.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			okButton.setText(getString(R.string.ok));
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}

		// Creating custom dialog
		mCustomDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);

		// Listener to dismiss dialog on back press
		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Back dismisses; false lets default handling continue.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});

		// Making dialog cancelable on clicking outside alert dialog area
		mCustomDialog.setCanceledOnTouchOutside(true);

		// Setting text
		titleTextview.setText(title);

		// Closing only; isLoadContent was already set by the radio tap.
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});

		// Online sets isLoadContent to false and shows the online subtitle; it is stored only when
		// the OK view on the screen is clicked.
		onlineLoadContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLoadContent = false;
				online_load_sub_text.setText(getString(R.string.online_load));

				onlineLoadContent
						.setButtonDrawable(R.drawable.ic_radio_button_selected);
				offlineLoadContent
						.setButtonDrawable(R.drawable.ic_radio_button_normal);
				both.setButtonDrawable(R.drawable.ic_radio_button_normal);
			}
		});
		// Offline sets isLoadContent to true and updates the subtitle and the two visible radio
		// drawables.
		offlineLoadContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLoadContent = true;
				online_load_sub_text.setText(getString(R.string.offline_content));
				onlineLoadContent
						.setButtonDrawable(R.drawable.ic_radio_button_normal);
				offlineLoadContent
						.setButtonDrawable(R.drawable.ic_radio_button_selected);
			}
		});

		// Shown once the content, listeners and back handling are configured.
		mCustomDialog.show();
	}

	/** Set initial value in subtitle */
	private void setDefalutSubText() {
		// The download subtitle follows the pending field, while the theme and load subtitles read
		// stored preferences; when a value matches none of the branches, that subtitle keeps its
		// previous text.
		if (mDownloadSettings.equals(AppConstants.WEBVIEW_BOTH)) {
			mDownloadSettingsSubText
					.setText(getString(R.string.webview_dialog_settings_both));
		} else if (mDownloadSettings
				.equals(AppConstants.WEBVIEW_PLAY_ONLY)) {
			mDownloadSettingsSubText
					.setText(getString(R.string.webview_dialog_settings_play));
		} else if (mDownloadSettings
				.equals(AppConstants.WEBVIEW_DOWNLOAD_ONLY)) {
			mDownloadSettingsSubText
					.setText(getString(R.string.webview_dialog_settings_download));
		}

		if (SettingsPreferences.getBlogThemeSettings(mContext).equals(
				AppConstants.BLOG_THEME_ROUNDED_IMAGE)) {
			blog_theme_sub_text
					.setText(getString(R.string.blog_theme_rounded_image));
		} else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(
				AppConstants.BLOG_THEME_FULL_IMAGE)) {
			blog_theme_sub_text.setText(getString(R.string.blog_theme_full_image));
		} else if (SettingsPreferences.getBlogThemeSettings(mContext).equals(
				AppConstants.BLOG_THEME_GRID_IMAGE)) {
			blog_theme_sub_text
					.setText(getString(R.string.blog_theme_grid_image));
		}

		// True from the preference means offline content; false means online loading.
		if (SettingsPreferences.isLoadOfflineContent(mContext)) {
			online_load_sub_text
					.setText(getString(R.string.offline_content));
		} else {
			online_load_sub_text.setText(getString(R.string.online_load));
		}

	}

	/** Broadcast receiver listening to trigger UI update */
	public class ActionBrodcastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the theme action causes a repaint; SETTINGS_UPDATED, though registered, falls
			// through with no effect.
			if (intent.getAction().equals(AppConstants.UPDATE_BACKGROUND_THEME)) {
				updateUI();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// mContext is set in onCreate, so this teardown runs for a created activity and then
		// clears mContext.
		if (mContext != null) {
			// Dismiss custom dialog if showing
			if (null != mCustomDialog) {
				// Dismissing an open dialog here stops it from outliving the activity window.
				mCustomDialog.dismiss();
				mCustomDialog = null;
			}

			// Unregister broadcast listener
			if (mActionBroadcastReceiver != null) {
				// Unregisters the receiver registered in initView and nulls the field so it is not
				// unregistered twice.
				mContext.unregisterReceiver(mActionBroadcastReceiver);
				mActionBroadcastReceiver = null;
			}

			// View and value references are cleared after the dialog and receiver are released.
			titlebar_layout = null;
			mDownloadSettingsSubText = null;
			mCacheImageview = null;
			mJavascriptImageview = null;
			mZoomControlImageview = null;
			mScrollbarsImageview = null;
			mDownloadSettings = null;
			mContext = null;
			super.onDestroy();
		}
	}
}
