/*
 * Fetches one page of recent posts from a remote JSON endpoint and maps each post into a PostItem.
 * parseRecentPostList builds the URL from the page number, reads the response into a String and
 * passes it to parseContents. The reply must be an object holding a "posts" array and optionally a
 * "found" total; each post's fields, and the "ID" and "URL" of its "post_thumbnail" object, are
 * copied over, with title and content reduced by AppUtils.getDescriptionFromContent. Network or
 * top-level parse failures yield null, while a malformed single post is skipped.
 * loadJSONFromAssset reads a bundled post.json through the stored Context.
 */
package com.brilania.wpapps.parser;

import android.content.Context;
import android.util.Log;

import com.brilania.wpapps.config.DevConfig;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.model.PostThumbnail;
import com.brilania.wpapps.util.AppConstants;
import com.brilania.wpapps.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentPostParser {
	/**
	 * Key names in the reply: FOUND and POST sit at the top level, the rest inside each post; "ID"
	 * and "URL" are also read from the thumbnail object.
	 */
	private final String FOUND = "found";
	private final String POST = "posts";
	private final String ID = "ID";
	private final String SITE_ID = "site_ID";
	private final String AUTHER = "author";

	private final String EMAIL = "email";
	private final String NAME = "name";
	private final String AUTHER_WEBSITE_URL = "URL";
	private final String AUTHER_AVATAR = "avatar_URL";
	private final String AUTHER_PROFILE_URL = "profile_URL";
	private final String DATE = "date";

	private String MODIFIED = "modified";
	private String TITLE = "title";
	private final String URL = "URL";
	private String SHORT_URL = "short_URL";
	private String CONTENT = "content";
	private final String SLUG = "slug";
	private String GUID = "guid";
	private String STATUS = "status";
	private String POST_THUMNAIL = "post_thumbnail";
	private String POST_THUMNAIL_ID = "ID";
	private final String POST_THUMNAIL_URL = "URL";
	private String POST_THUMNAIL_GUID = "guid";
	private String POST_THUMNAIL_MIME_TYPE = "mime_type";
	private String POST_THUMNAIL_WIDTH = "width";
	private String POST_THUMNAIL_HEIGHT = "height";

	private String TAGS = "tags";
	private String COMMENT_COUNT = "comment_count";
	private String LIKE_COUNT = "like_count";
	private String I_LIKE = "i_like";

	/**
	 * Used only by loadJSONFromAssset to open the bundled asset.
	 */
	private Context mContext;

    /**
     * Constructor to parse recent post list content
     * @param context
     * 			Application context
     */
	public RecentPostParser(Context context) {
		this.mContext = context;
	}

	/**
	 * Method will pass recent post request URL to JSON Parser and it will
	 * return Json content
	 * 
	 * @return Returns content as ArrayList
	 */
	public ArrayList<PostItem> parseRecentPostList(String pageNumber) {
		// Stays null when the request or parsing fails, so callers must handle a null result.
		ArrayList<PostItem> postItemArray = null;

		try {
			// pageNumber fills the format specifier in DevConfig.GET_RECENT_POST_URL.
			String url = String.format(DevConfig.GET_RECENT_POST_URL, pageNumber);

			URL sourceUrl = new URL(url);
			URLConnection urlConnection = sourceUrl.openConnection();
			urlConnection.setConnectTimeout(AppConstants.CONNECTION_TIMEOUT);
			InputStream stream = urlConnection.getInputStream();
			String response = AppUtils.readStream(stream);

			// A JSONException from parseContents is caught below, giving a null result.
			postItemArray = parseContents(response);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postItemArray;
	}

	/**
	 * Method will read post.json file
	 * 
	 * @return Return content as String.
	 */
	public String loadJSONFromAssset() {
		// Null until opened, so finally closes the reader only when one exists.
		BufferedReader br = null;
		StringBuffer sb = null;

		try {
			sb = new StringBuffer();
			String temp = "";

			// Fixed asset name inside the app's assets folder.
			InputStream is = mContext.getAssets().open("post.json");
			br = new BufferedReader(new InputStreamReader(is));

			// Lines are joined without line breaks because readLine strips them.
			while ((temp = br.readLine()) != null)
				sb.append(temp);
		} catch (Exception ex) {
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Returns an empty string when the asset cannot be opened.
		return sb.toString();
	}

	/**
	 * Method is used to parse recent post list json data
	 * 
	 * @param jsoncontent
	 *            Json data as String
	 * @return Return Json content as ArrayList.
	 * @throws org.json.JSONException
	 */
	private ArrayList<PostItem> parseContents(String jsoncontent) throws JSONException {
		ArrayList<PostItem> postItemArray = null;

		// The reply must be a JSON object; anything else throws JSONException up to
		// parseRecentPostList, which returns null.
		JSONObject jsonObjectOuter = new JSONObject(jsoncontent);
		if (jsonObjectOuter != null) {
			// getJSONArray throws when "posts" is missing or not an array, so the whole page
			// yields null rather than an empty list.
			JSONArray jsonArray = jsonObjectOuter.getJSONArray(POST);

			// An empty "posts" array leaves the result null.
			if (jsonArray != null && jsonArray.length() > 0) {
				postItemArray = new ArrayList<PostItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						PostItem postItem = new PostItem();
						// The top-level total is copied onto every item, e.g. three posts with
						// "found": 120 each carry "120".
						if (!jsonObjectOuter.isNull(FOUND))
							postItem.setFound(jsonObjectOuter.getString(FOUND));

						// A non-object element throws ClassCastException, caught below, and only
						// that post is skipped.
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);

						// isNull covers both missing keys and JSON null, so absent fields keep
						// PostItem's defaults; numeric values such as an ID of 7 are read as "7".
						if (!jsonObject.isNull(ID))
							postItem.setID(jsonObject.getString(ID));
						if (!jsonObject.isNull(SITE_ID))
							postItem.setSiteID(jsonObject.getString(SITE_ID));
						if (!jsonObject.isNull(DATE))
							postItem.setDate(AppUtils.getDate(jsonObject.getString(DATE)));
						if (!jsonObject.isNull(URL))
							postItem.setURL(jsonObject.getString(URL));
						if (!jsonObject.isNull(TITLE))
							postItem.setTitle(AppUtils.getDescriptionFromContent(jsonObject.getString(TITLE)));
						if (!jsonObject.isNull(CONTENT)) {
							// Content is kept twice: reduced by getDescriptionFromContent as the
							// description, and unchanged as the content.
							postItem.setDescription(AppUtils.getDescriptionFromContent(jsonObject.getString(CONTENT)));
							postItem.setContent(jsonObject.getString(CONTENT));
						}
						if (!jsonObject.isNull(SLUG))
							postItem.setSlug(jsonObject.getString(SLUG));
						if (!jsonObject.isNull(COMMENT_COUNT))
							postItem.setCommentCount(jsonObject.getString(COMMENT_COUNT));
						if (!jsonObject.isNull(LIKE_COUNT))
							postItem.setLikeCount(jsonObject.getString(LIKE_COUNT));

						// A post without a featured image ("post_thumbnail" missing or null) is kept
						// without a thumbnail.
						JSONObject postThumbnailJsonObj = jsonObject.optJSONObject(POST_THUMNAIL);
						// The thumbnail is attached only when it has a "URL"; a thumbnail with
						// just an ID is dropped.
						if (postThumbnailJsonObj != null) {
							PostThumbnail postThumbnail = new PostThumbnail();
							if (!postThumbnailJsonObj.isNull(POST_THUMNAIL_ID))
								postThumbnail.setID(postThumbnailJsonObj.getString(POST_THUMNAIL_ID));
							if (!postThumbnailJsonObj.isNull(URL)) {
								postThumbnail.setURL(postThumbnailJsonObj.getString(URL));
								postItem.setPostThumbnail(postThumbnail);
							}
						}
						postItemArray.add(postItem);
					} catch (Exception e) {
						Log.d("TEST","Post parser error:"+e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		return postItemArray;
	}

}
