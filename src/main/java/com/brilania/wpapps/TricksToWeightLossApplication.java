package com.brilania.wpapps;

import android.app.Application;

import com.androidquery.AQuery;
import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.util.SettingsPreferences;
import com.lorreto.easydownloader.manager.EasyDownloadManager;

/**
 * The manifest's application: holds the shared AQuery the adapters load thumbnails through and
 * the download manager, restores the saved content-load choice, and starts the ad id and app
 * status fetches before the splash reads them.
 */
public class TricksToWeightLossApplication extends Application {

	private static AQuery mAQuery;

	@Override
	public void onCreate() {
		super.onCreate();
		mAQuery = new AQuery(this);
		AppConfig.setOfflineLoadContent(SettingsPreferences.isLoadOfflineContent(this));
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
