package com.brilania.wpapps.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Maps a Content-Type header value to a file extension through the platform's table.
 */
public final class MimeUtils {

	private MimeUtils() {
	}

	/**
	 * "application/pdf; charset=UTF-8" gives "pdf". Parameters after ';' and case are ignored; an
	 * unknown or empty type gives null.
	 */
	public static String guessExtensionFromMimeType(String mimeType) {
		if (TextUtils.isEmpty(mimeType)) {
			return null;
		}
		String type = mimeType.split(";")[0].trim().toLowerCase(Locale.US);
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
	}
}
