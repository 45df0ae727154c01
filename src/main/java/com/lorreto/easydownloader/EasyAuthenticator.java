package com.lorreto.easydownloader;

import android.content.Context;

/**
 * The library's access check, consulted only when EasyLibSettings.AUTHENTICATION_REQUIRED is set.
 * No registration for this app exists, so access is never granted.
 */
public class EasyAuthenticator {

	private Context mContext;

	public EasyAuthenticator(Context context) {
		mContext = context;
	}

	public boolean isAuthenticated() {
		return false;
	}
}
