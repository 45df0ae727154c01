package com.brilania.wpapps.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a Content-Type header value to a file extension: first from the types the blog's links
 * serve, then from the platform's table.
 */
public final class MimeUtils {

	private static final Map<String, String> EXTENSIONS = new HashMap<String, String>();

	static {
		EXTENSIONS.put("application/pdf", "pdf");
		EXTENSIONS.put("audio/mpeg", "mp3");
		EXTENSIONS.put("video/mp4", "mp4");
		EXTENSIONS.put("application/zip", "zip");
		EXTENSIONS.put("application/vnd.android.package-archive", "apk");
		EXTENSIONS.put("image/jpeg", "jpg");
		EXTENSIONS.put("image/png", "png");
		EXTENSIONS.put("image/gif", "gif");
		EXTENSIONS.put("text/plain", "txt");
		EXTENSIONS.put("application/msword", "doc");
	}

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
		String extension = EXTENSIONS.get(type);
		return extension != null ? extension : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
	}
}
