/*
 * Application subclass whose onCreate only defers to the platform; TAG holds its simple class
 * name.
 */
package com.lorreto.easydownloader;

import android.app.Application;

public class EasyDownloaderApplication extends Application {

	public static final String TAG = EasyDownloaderApplication.class
			.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
