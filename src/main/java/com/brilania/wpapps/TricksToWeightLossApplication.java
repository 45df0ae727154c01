package com.brilania.wpapps;

import android.app.Application;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.util.SettingsPreferences;
import com.lorreto.easydownloader.manager.EasyDownloadManager;
import com.parse.Parse;
import com.parse.ParseInstallation;

/**
 * The manifest's application: holds the shared AQuery the adapters load thumbnails through and
 * the download manager, restores the saved content-load choice, starts Parse push and the ad id
 * and app status fetches before the splash reads them.
 */
public class TricksToWeightLossApplication extends Application {

	private static AQuery mAQuery;

	@Override
	public void onCreate() {
		super.onCreate();
		mAQuery = new AQuery(this);
		AppConfig.setOfflineLoadContent(SettingsPreferences.isLoadOfflineContent(this));
		// Each app built from this code sets its own Parse keys; with no application id there is nothing to register.
		if (AppConfig.PARSE_NOTIFICATION_ON && !TextUtils.isEmpty(AppConfig.PARSE_APPLICATION_ID)) {
			Parse.initialize(this, AppConfig.PARSE_APPLICATION_ID, AppConfig.PARSE_CLIENT_KEY);
			ParseInstallation.getCurrentInstallation().saveInBackground();
		}
		new AdsProvider(this);
		new AppStatusChecker(this);
	}

	public static AQuery getAquery() {
		return mAQuery;
	}

	public static EasyDownloadManager getEasyDownloadManager() {
		return EasyDownloadManager.getInstance();
	}
}
