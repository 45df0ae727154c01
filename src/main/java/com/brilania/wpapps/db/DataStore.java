package com.brilania.wpapps.db;

import android.content.UriMatcher;
import android.net.Uri;

public class DataStore {

    public static final String AUTHORITY = "com.whatsappdaily.db.DownloadContentProvider";
    private static final String CONTENT_AUTHORITY_SLASH = "content://"+AUTHORITY+"/";
    public static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    
    public static final String CONTENT_DOWNLOAD = "download";
    public static final Uri URI_DOWNLOAD =  Uri.parse(CONTENT_AUTHORITY_SLASH + CONTENT_DOWNLOAD);

    public static final int CONTENT_DOWNLOAD_TABLE_ID = 1;
    
	/**
	 * GET URI
	 */
	public static final Uri[] getUris() {

        Uri[] uris = {};

        return uris;
    }

	/**
	 * Match uri
	 */
	public static int match(Uri uri) {

		// Any other URI gives UriMatcher.NO_MATCH, which is -1.
		return URIMATCHER.match(uri);
	}

	/*
	  Static Block of UriMatcher
	 */
	static {
		URIMATCHER.addURI(DataStore.AUTHORITY,CONTENT_DOWNLOAD, CONTENT_DOWNLOAD_TABLE_ID);
	}
}
