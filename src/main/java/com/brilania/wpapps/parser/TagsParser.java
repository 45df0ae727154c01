/*
 * Fetches the site's tag list over HTTP and turns its JSON into TagsItem objects. parseTagsList
 * opens the URL from DevConfig, reads the body and hands it to parseContents, which walks the
 * top-level tags array. loadJSONFromAssset reads the same kind of JSON from a bundled asset but
 * returns raw text only and does not parse it. The stored Context is used only for asset access.
 */
package com.brilania.wpapps.parser;

import android.content.Context;
import android.util.Log;

import com.brilania.wpapps.config.DevConfig;
import com.brilania.wpapps.model.TagsItem;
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

public class TagsParser {
	
	private Context mContext;
	/**
	 * JSON keys read by parseContents; found sits on the outer object, and the rest sit on each
	 * tag entry or on its meta.links object.
	 */
	private final String ID = "ID"; 
	private final String DESCRIPTION = "description"; 
	private final String META = "meta";
	private final String LINK = "links";
	private final String NAME = "name";
	private final String POST_COUNT = "post_count";
	private final String SLUG = "slug";
	private final String HELP = "help";
	private final String SELF = "self";
	private final String SITE = "site";
	private final String FOUND = "found";
	private final String TAGS = "tags";
	
	public TagsParser(Context context) {
		this.mContext = context;
	}

	 /**
	  * Returns null, not an empty list, when the request or parsing fails or when the tags array
	  * is empty, so callers must check for null.
	  */
	 public ArrayList<TagsItem> parseTagsList(){
		    ArrayList<TagsItem> items = null;
		    try{
		    	String urlString = DevConfig.GET_TAGS_URL;
		        URL url = new URL(urlString);
		        URLConnection connection = url.openConnection(); 
		        // Only the connect phase is bounded, at AppConstants.CONNECTION_TIMEOUT
		        // milliseconds; no read timeout is set here.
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


	/**
	 * Lines are joined with no separator because readLine strips line endings; JSON still parses,
	 * since newlines there are only whitespace. Any error, such as a missing asset, yields the
	 * text read so far, possibly empty.
	 */
	public String loadJSONFromAssset()
	 {
		 StringBuffer sb = null;
	     BufferedReader br=null;
	     try { 
	        sb = new StringBuffer();
	        InputStream is = mContext.getAssets().open("tags.json");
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

private ArrayList<TagsItem> parseContents(String response) throws JSONException
{
	ArrayList<TagsItem> items = null;
	// Malformed text throws JSONException, and getJSONArray throws if tags is absent; both end in
	// parseTagsList's catch and a null result.
	JSONObject jsonObjectouter= new JSONObject(response);
	if (jsonObjectouter!=null)
	{
		JSONArray array =jsonObjectouter.getJSONArray(TAGS);
		if(array!=null && array.length()>0)
		{
			items = new  ArrayList<TagsItem>(); 
			TagsItem item = null;
			for(int i=0;i<array.length();i++) {
					try 
					{
						item = new TagsItem();
						// The total from the outer object is copied onto every item, so each item
						// carries the same found value.
						if(!jsonObjectouter.isNull(FOUND))
							item.setFound(jsonObjectouter.getString(FOUND));
						
						JSONObject jobj = (JSONObject)array.get(i);
						if(!jobj.isNull(ID))
							item.setID(jobj.getString(ID));
							
						if(!jobj.isNull(NAME))
							item.setName(jobj.getString(NAME));
							
						if(!jobj.isNull(POST_COUNT))
							item.setPostCount(jobj.getString(POST_COUNT));
							
						if(!jobj.isNull(SLUG))
							item.setSlug(jobj.getString(SLUG));
							
						if(!jobj.isNull(ID))
							item.setID(jobj.getString(ID));
							
						if(!jobj.isNull(DESCRIPTION))
							item.setDescription(jobj.getString(DESCRIPTION));
							
						// getJSONObject throws when meta or meta.links is missing, so such an
						// entry is dropped by the catch below and the loop moves on to the next
						// one.
						JSONObject metaobject = jobj.getJSONObject(META);
						if(metaobject!=null)
						{
							JSONObject link_object = metaobject.getJSONObject(LINK);
							if(link_object!=null)
							{
								if(!link_object.isNull(HELP))
									item.setHelp(link_object.getString(HELP));
								if(!link_object.isNull(SELF))
									item.setSelf(link_object.getString(SELF));
								if(!link_object.isNull(SITE))
									item.setSite(link_object.getString(SITE));
							}
						}	
						items.add(item);
					}
					catch(Exception e) 
					{
						Log.d("TEST","Tags error:"+e.getMessage());
						e.printStackTrace();
					}
			}	
		}
	}		
		return items;
	}
	
}
