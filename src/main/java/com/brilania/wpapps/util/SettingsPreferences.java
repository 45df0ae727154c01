/*
 * Stores the app's user settings (notification id, content loading mode, banner ad counts,
 * download prompt choice, blog theme, WebView cache, JavaScript, scrollbar and zoom switches, and
 * theme index) in one private SharedPreferences file. Each setting has a setter that writes one
 * key and commits it, and a getter that reads the same key, with a default from AppConfig or
 * AppConstants when nothing was stored. Because all methods open the same file by name, a value
 * written through any Context of the app is seen by every later getter.
 */
package com.brilania.wpapps.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilania.wpapps.config.AppConfig;

public class SettingsPreferences {

	/**
	 * Name of the single preferences file shared by all methods; changing it starts from an empty
	 * file, and every getter then returns its default.
	 */
	private static final String WEIGHT_LOSS_PREF = "weight_loss_pref";
	/**
	 * The key strings below are what is stored on the device; renaming one leaves the old value
	 * unread and the getter falls back to its default.
	 */
	private static final String NOTIFY_ID = "notify_id";
	private static final String LOAD_ONLINE_CONTENT = "load_content";
	private static final String WEBVIEW_DIALOG_SETTINGS = "webview_setting";
	private static final String BANNER_ADS_COUNT1 = "ads_count_one";
	private static final String BANNER_ADS_COUNT2 = "ads_count_two";
	private static final String DOWNLOAD_DO_ALWAYS = "do_always";
	private static final String BLOG_THEME_DIALOG_SETTINGS = "blog_setting";
	/**
	 * The misspelled key value must stay as written to keep reading values already saved under it.
	 */
	private static final String CACHE_ENABLED = "chache_enabled";
	private static final String JAVASCRIPT_ENABLED = "javascript_enabled";
	private static final String SCROLLBAR_ENABLED = "scrollbar_enabled";
	private static final String ZOOM_ENABLED = "zoom_enabled";
	private static final String THEME_INDEX = "themeindex";

	public static void setNotifyId(Context context, int id) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		// commit writes to disk synchronously on the calling thread; its boolean result is ignored
		// here and in the other setters.
		prefEditor.putInt(NOTIFY_ID, id);
		prefEditor.commit();
	}
	
	public static int getNotifyId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Returns 1 until setNotifyId has stored a value.
		return prefs.getInt(NOTIFY_ID, 1);
	}
	

	/**
	 * Is Online Content Download.
	 * 
	 * @param context
	 *            .
	 */
	public static boolean isLoadOfflineContent(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Reads the value stored under the load_content key and falls back to
		// AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED when it is unset.
		return prefs.getBoolean(LOAD_ONLINE_CONTENT, AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED);
	}

	/**
	 * Enable and disable Online/offline content.
	 * 
	 * @param context
	 *            .
	 */
	public static void setLoadOfflineContent(Context context, boolean status) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		// Writes to the same key that isLoadOfflineContent reads, so the two methods must keep
		// using one constant.
		prefEditor.putBoolean(LOAD_ONLINE_CONTENT, status);
		prefEditor.commit();
	}

	public static void setBannerAdsCount1(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(BANNER_ADS_COUNT1, value);
		prefEditor.commit();
	}
	
	public static int getBannerAdsCount1(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Defaults to AppConfig.DEFAULT_BANNER_ADS_COUNT1 when never set.
		return prefs.getInt(BANNER_ADS_COUNT1, AppConfig.DEFAULT_BANNER_ADS_COUNT1);
	}
	
	public static void setBannerAdsCount2(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(BANNER_ADS_COUNT2, value);
		prefEditor.commit();
	}
	
	public static int getBannerAdsCount2(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Falls back to AppConfig.DEFAULT_BANNER_ADS_COUNT2 until setBannerAdsCount2 stores a
		// value.
		return prefs.getInt(BANNER_ADS_COUNT2, AppConfig.DEFAULT_BANNER_ADS_COUNT2);
	}
	
	public static boolean isDoAlways(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Returns false until setDoAlways has stored true.
		return prefs.getBoolean(DOWNLOAD_DO_ALWAYS, false);
	}
	
	public static void setDoAlways(Context context, boolean doAlways) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(DOWNLOAD_DO_ALWAYS, doAlways);
		prefEditor.commit();
	}
	
	public static void setWebviewDownloadSettings(Context context, String selection) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(WEBVIEW_DIALOG_SETTINGS, selection);
		prefEditor.commit();
	}
	
	public static String getWebviewDownloadSettings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Falls back to AppConstants.WEBVIEW_DOWNLOAD_DISABLE when no choice has been saved by
		// setWebviewDownloadSettings.
		return prefs.getString(WEBVIEW_DIALOG_SETTINGS, AppConstants.WEBVIEW_DOWNLOAD_DISABLE);
	}
	
	public static void setBlogThemeSettings(Context context, String selection) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(BLOG_THEME_DIALOG_SETTINGS, selection);
		prefEditor.commit();
	}
	
	public static String getBlogThemeSettings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Falls back to AppConstants.BLOG_THEME_ROUNDED_IMAGE when setBlogThemeSettings has not
		// stored a choice.
		return prefs.getString(BLOG_THEME_DIALOG_SETTINGS, AppConstants.BLOG_THEME_ROUNDED_IMAGE);
	}
	
	public static void setCacheEnabled(Context context, boolean cache) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(CACHE_ENABLED, cache);
		prefEditor.commit();
	}
	
	public static boolean isCacheEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Falls back to AppConfig.DEFAULT_CACHE_ENABLED until a value is stored.
		return prefs.getBoolean(CACHE_ENABLED, AppConfig.DEFAULT_CACHE_ENABLED);
	}

	public static void setJavascriptEnabled(Context context, boolean js) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(JAVASCRIPT_ENABLED, js);
		prefEditor.commit();
	}

	public static boolean isJavascriptEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Falls back to AppConfig.DEFAULT_JAVASCRIPT_ENABLED until a value is stored.
		return prefs.getBoolean(JAVASCRIPT_ENABLED, AppConfig.DEFAULT_JAVASCRIPT_ENABLED);
	}
	
	public static void setScrollbarEnabled(Context context, boolean scrollbar) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(SCROLLBAR_ENABLED, scrollbar);
		prefEditor.commit();
	}
	
	public static boolean isScrollbarEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Falls back to AppConfig.DEFAULT_SCROLLBARS_ENABLED until a value is stored.
		return prefs.getBoolean(SCROLLBAR_ENABLED, AppConfig.DEFAULT_SCROLLBARS_ENABLED);
	}
	
	public static void setZoomEnabled(Context context, boolean zoom) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(ZOOM_ENABLED, zoom);
		prefEditor.commit();
	}
	
	public static boolean isZoomEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Falls back to AppConfig.DEFAULT_ZOOM_CONTROL_ENABLED until a value is stored.
		return prefs.getBoolean(ZOOM_ENABLED, AppConfig.DEFAULT_ZOOM_CONTROL_ENABLED);
	}
	
	public static void setThemeIndex(Context context, int value) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		// Stored as an int under the themeindex key; getThemeIndex reads the same key.
		prefEditor.putInt(THEME_INDEX, value);
		prefEditor.commit();
	}
	
	public static int getThemeIndex(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(WEIGHT_LOSS_PREF,
				Context.MODE_PRIVATE);
		// Defaults to AppConfig.DEFAULT_THEME_COLOR when never set.
		return prefs.getInt(THEME_INDEX, AppConfig.DEFAULT_THEME_COLOR);
	}
	
	
}
