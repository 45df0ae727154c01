/*
 * Downloads one page of posts for a category and converts the JSON into PostItem objects, each
 * with an optional PostThumbnail. parsePostList encodes the category, fills it and the page number
 * into the DevConfig.GET_POST_URL template, reads the body through AppUtils.readStream and passes
 * it to parseContents. Dates go through AppUtils.getDate, and the title and body go through
 * AppUtils.getDescriptionFromContent before being stored, while the raw body is kept as content as
 * well. Errors in the request or the outer parse give null, and an error in one post drops only
 * that post.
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
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostParser
{
    /**
     * JSON keys; nested objects reuse names, so ID and POST_THUMNAIL_ID hold the same string, as
     * do URL and POST_THUMNAIL_URL, and the thumbnail lookups below use URL.
     */
    private final String FOUND = "found";
    private final String POST = "posts";
    private final String ID = "ID";
    private final String SITE_ID = "site_ID";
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
    private String COMMENT_COUNT = "comment_count";
    private String LIKE_COUNT = "like_count";
    private String I_LIKE = "i_like";
    /**
     * Used only by loadJSONFromAssset to open the bundled asset.
     */
    private Context mContext;
    private final String AUTHER = "author";
    private final String EMAIL = "email";
    private final String NAME = "name";
    private final String AUTHER_WEBSITE_URL = "URL";
    private final String AUTHER_AVATAR = "avatar_URL";
    private final String AUTHER_PROFILE_URL = "profile_URL";

    public PostParser(Context mContext)
    {
        super();
        this.mContext = mContext;
    }

    /**
     * Returns null, not an empty list, when the category is null (URLEncoder.encode throws), when
     * the request or outer parse fails, or when the page has no posts.
     */
    public ArrayList<PostItem> parsePostList(String pageNumber, String category)
    {
        ArrayList<PostItem> list = null;
        try
        {
            // The name is URL-encoded, spaces as %20. For example, "Tech News" becomes "Tech%20News"
            // and "A&B" becomes "A%26B".
            category = URLEncoder.encode(category, "UTF-8").replace("+", "%20");
            // The template's first placeholder takes the category and its second the page number,
            // so the argument order must match the template. With "Tech%20News" and "2", those
            // strings are inserted as they are.
            String url = String.format(DevConfig.GET_POST_URL, category, pageNumber);
            URL source_url = new URL(url);
            URLConnection urlConnection = source_url.openConnection();
            urlConnection.setConnectTimeout(AppConstants.CONNECTION_TIMEOUT);
            String response = AppUtils.readStream(urlConnection.getInputStream());
            list = parseContents(response);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads post.json line by line and joins the lines with no separator. Errors are ignored, and
     * the partial or empty text is returned.
     */
    public String loadJSONFromAssset()
    {
        StringBuffer sb = null;
        BufferedReader br = null;
        try
        {
            sb = new StringBuffer();
            InputStream json = mContext.getAssets().open("post.json");
            br = new BufferedReader(new InputStreamReader(json));
            String temp;
            while ((temp = br.readLine()) != null)
                sb.append(temp);
        }
        catch (Exception e)
        {}
        finally
        {
            try
            {
                if (br != null)
                    br.close(); // stop reading
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Throws JSONException when the text is not an object or lacks a posts array; parsePostList
     * turns that into a null result.
     */
    private ArrayList<PostItem> parseContents(String response) throws JSONException
    {
        ArrayList<PostItem> list = null;
        JSONObject jsonObjectOuter = new JSONObject(response);
        if (jsonObjectOuter != null)
        {
            JSONArray jPostsArray = jsonObjectOuter.getJSONArray(POST);
            if (jPostsArray != null && jPostsArray.length() > 0)
            {
                list = new ArrayList<PostItem>();
                for (int index = 0; index < jPostsArray.length(); index++)
                {
                    try
                    {
                        PostItem postItem = new PostItem();
                        // The top-level found value is copied into each post, so every post from
                        // one page carries the same string.
                        if (!jsonObjectOuter.isNull(FOUND))
                            postItem.setFound(jsonObjectOuter.getString(FOUND));

                        JSONObject jPostObject = (JSONObject) jPostsArray.get(index);

                        if (!jPostObject.isNull(ID))
                            postItem.setID(jPostObject.getString(ID));

                        if (!jPostObject.isNull(SITE_ID))
                            postItem.setSiteID(jPostObject.getString(SITE_ID));

                        if (!jPostObject.isNull(DATE))
                        {
                            // Stores whatever AppUtils.getDate returns for the raw date string,
                            // not the raw value itself.
                            String date = AppUtils.getDate(jPostObject.getString(DATE));
                            postItem.setDate(date);
                        }
                        if (!jPostObject.isNull(URL))
                            postItem.setURL(jPostObject.getString(URL));

                        if (!jPostObject.isNull(SHORT_URL))
                            postItem.setShortURL(jPostObject.getString(SHORT_URL));

                        // The title passes through the same helper as the body's description, so
                        // both are stored in that helper's output form.
                        if (!jPostObject.isNull(TITLE))
                            postItem.setTitle(AppUtils.getDescriptionFromContent(jPostObject.getString(TITLE)));

                        if (!jPostObject.isNull(CONTENT))
                        {
                            // description holds the helper's output for the body, while content
                            // keeps the unchanged string, so callers can use either one.
                            String description = AppUtils.getDescriptionFromContent(jPostObject.getString(CONTENT));
                            postItem.setDescription(description);
                            postItem.setContent(jPostObject.getString(CONTENT));
                        }
                        if (!jPostObject.isNull(SLUG))
                            postItem.setSlug(jPostObject.getString(SLUG));

                        // When a count is absent or null it stays unset, and PostItem's getter
                        // then reports "0" instead of null or empty.
                        if (!jPostObject.isNull(COMMENT_COUNT))
                            postItem.setCommentCount(jPostObject.getString(COMMENT_COUNT));

                        if (!jPostObject.isNull(LIKE_COUNT))
                            postItem.setLikeCount(jPostObject.getString(LIKE_COUNT));

                        // posts without a featured image carry a null thumbnail
                        JSONObject postThumbnailJsonObj = jPostObject.optJSONObject(POST_THUMNAIL);
                        // optJSONObject also returns null for a missing key, so a post without a
                        // thumbnail object is still kept, unlike a category without meta.
                        if (postThumbnailJsonObj != null)
                        {
                            PostThumbnail postThumbnail = new PostThumbnail();
                            if (!postThumbnailJsonObj.isNull(POST_THUMNAIL_ID))
                                postThumbnail.setID(postThumbnailJsonObj.getString(POST_THUMNAIL_ID));

                            // The thumbnail is attached only when it has a URL; one with just an
                            // ID is built but discarded, and getPostThumbnail then returns null.
                            if (!postThumbnailJsonObj.isNull(URL))
                            {
                                postThumbnail.setURL(postThumbnailJsonObj.getString(URL));
                                postItem.setPostThumbnail(postThumbnail);
                            }
                        }
                        // Each post that passed all the lookups is appended in array order; a
                        // failing post is logged by the catch below and skipped.
                        list.add(postItem);

                    }
                    catch (Exception e)
                    {
                        Log.d("TEST", "Post parser error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        }
        return list;
    }
}
