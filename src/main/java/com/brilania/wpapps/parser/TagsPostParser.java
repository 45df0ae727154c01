/*
 * Fetches posts that carry a given tag and maps each entry of the response's posts array to a
 * PostItem. parseTagsPostList builds the request URL from a DevConfig format string, reads the
 * body with a connect timeout and passes it to parseContents; a failure anywhere yields null.
 * loadJSONFromAssset reads a bundled sample response as raw text without parsing it. The stored
 * Context is used only for that asset access.
 */
package com.brilania.wpapps.parser;

import android.content.Context;
import android.util.Log;

import com.brilania.wpapps.config.DevConfig;
import com.brilania.wpapps.model.PostItem;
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

public class TagsPostParser {
	
	private Context mContext;
	/**
	 * Keys of the posts JSON; found and posts live on the outer object, and the rest are looked up
	 * on each post.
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
	private final String DATE ="date";
	private String MODIFIED ="modified";
	private String TITLE ="title";
	private final String URL ="URL";
	private String SHORT_URL ="short_URL";
	private String CONTENT = "content";
	private final String SLUG = "slug";
	private String GUID = "guid";
	private String STATUS = "status";
	private String COMMENT_COUNT = "comment_count";
	private String LIKE_COUNT = "like_count";
	private String I_LIKE = "i_like";
	private String POST_THUMNAIL = "post_thumbnail";
	private String POST_THUMNAIL_ID = "ID";
	private final String POST_THUMNAIL_URL = "URL";
	private String POST_THUMNAIL_GUID = "guid";
	private String POST_THUMNAIL_MIME_TYPE = "mime_type";
	private String POST_THUMNAIL_WIDTH = "width";
	private String POST_THUMNAIL_HEIGHT = "height";
	
	
	public TagsPostParser(Context context) {
		this.mContext = context;
	}

	 /**
	  * tags and number fill the format's placeholders in that order. Only spaces in tags are
	  * percent-encoded, so "weight loss" becomes "weight%20loss" while other reserved characters
	  * pass through unchanged. Returns null on any failure or when the posts array is empty.
	  */
	 public ArrayList<PostItem> parseTagsPostList(String tags,String number)
	 {
		 	ArrayList<PostItem> items = null;
		    try {
		    	String urlString = String.format(DevConfig.GET_POST_FROM_TAGS_URL,tags.replace(" ", "%20"),number);
		        URL url = new URL(urlString);
		        URLConnection connection = url.openConnection(); 
		        connection.setConnectTimeout(AppConstants.CONNECTION_TIMEOUT);
		        String response= AppUtils.readStream(connection.getInputStream()); 
		        items = parseContents(response);
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch(Exception e) {
		        e.printStackTrace();
		    }
		    return items;
	}


	public String loadJSONFromAssset()
	 {
		 StringBuffer sb = null;
	     BufferedReader br=null;
	     try { 
	        sb = new StringBuffer();
	        // Reads tag_post.json from assets and joins its lines without separators; on error it
	        // returns whatever text was read, possibly empty.
	        InputStream is = mContext.getAssets().open("tag_post.json");
	        br = new BufferedReader(new InputStreamReader(is));
	        String temp;
	        while ((temp = br.readLine()) != null)
	        	sb.append(temp);
	     } catch (Exception ee) {
	    	 // Return whatever was read so far
	     } finally {
	         try {
	        	 if (br != null)
	        		 br.close();
	         } catch (IOException e) {
	        	 e.printStackTrace();
	         }
	     }
	     return sb.toString();
	 }

private ArrayList<PostItem> parseContents(String response) throws JSONException
{
	ArrayList<PostItem> items = null;
	// Malformed JSON or a missing posts array throws out of this method and becomes a null result
	// in parseTagsPostList.
	JSONObject jsonObjectouter= new JSONObject(response);
	if (jsonObjectouter!=null)
	{
		JSONArray array = jsonObjectouter.getJSONArray(POST);
		if(array!=null && array.length()>0)
		{
			items = new  ArrayList<PostItem>(); 
			PostItem item = null;
			for(int i=0;i<array.length();i++) {
					try 
					{
						item = new PostItem();
						// found is the outer object's total and is copied onto every item.
						if(!jsonObjectouter.isNull(FOUND))
							item.setFound(jsonObjectouter.getString(FOUND));
						
						JSONObject jsonObject = (JSONObject)array.get(i);
						if(!jsonObject.isNull(ID))
							item.setID(jsonObject.getString(ID));
							
						if(!jsonObject.isNull(SITE_ID))
							item.setSiteID(jsonObject.getString(SITE_ID));
						
						// Posts without an author object are skipped
						jsonObject.getJSONObject(AUTHER);

						if(!jsonObject.isNull(DATE))
							item.setDate(AppUtils.getDate(jsonObject.getString(DATE)));
						if(!jsonObject.isNull(URL))
							item.setURL(jsonObject.getString(URL));
						if(!jsonObject.isNull(TITLE))
							item.setTitle(AppUtils.getDescriptionFromContent(jsonObject.getString(TITLE)));
						if(!jsonObject.isNull(CONTENT)) {
							item.setDescription(AppUtils.getDescriptionFromContent(jsonObject.getString(CONTENT))); 
							item.setContent(jsonObject.getString(CONTENT)); }
						if(!jsonObject.isNull(SLUG))
							item.setSlug(jsonObject.getString(SLUG));
						
						if(!jsonObject.isNull(COMMENT_COUNT))
							item.setCommentCount(jsonObject.getString(COMMENT_COUNT));
						
						if(!jsonObject.isNull(LIKE_COUNT))
							item.setLikeCount(jsonObject.getString(LIKE_COUNT));
						
						
						// The value is stored in string form; when it is a JSON object, org.json's
						// getString gives the object's JSON text rather than any single field.
						if(!jsonObject.isNull(POST_THUMNAIL))
							item.setThumnail(jsonObject.getString(POST_THUMNAIL));
						
						// This is reached only if every getter above succeeded; any exception
						// skips just this post, and the loop continues with the next one.
						items.add(item);
					}
					catch(Exception e) 
					{
						Log.d("TEST","Tags post parser error:"+e.getMessage());
						e.printStackTrace();
					}
			}	
		}
	}		
		return items;
	}
	
}
