/*
 * Fetches the category list over a URL connection and turns the JSON into CategoryItem objects
 * with nested Meta and Links. parseCategoryList opens the connection, reads the whole body through
 * AppUtils.readStream and hands the text to parseContents, which walks the categories array one
 * entry at a time. A failure in fetching or in reading the outer object is caught in
 * parseCategoryList and yields null instead of a list, while a failure inside one category drops
 * only that category. loadJSONFromAssset is separate: it returns the raw text of a bundled asset
 * and does not parse it.
 */
package com.brilania.wpapps.parser;

import android.content.Context;
import android.util.Log;

import com.brilania.wpapps.config.DevConfig;
import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.model.Links;
import com.brilania.wpapps.model.Meta;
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

public class CategoryParser
{
    /**
     * JSON keys: FOUND and CATEGORIES are read from the outer object, HELP, SELF and SITE from
     * meta.links, and the rest from each category.
     */
    private final String ID = "ID";
    private final String DESCRIPTION = "description";
    private final String META = "meta";
    private final String LINK = "links";
    private final String NAME = "name";
    private final String PARENT = "parent";
    private final String POST_COUNT = "post_count";
    private final String SLUG = "slug";
    private final String HELP = "help";
    private final String SELF = "self";
    private final String SITE = "site";
    private final String FOUND = "found";
    private final String CATEGORIES = "categories";
    /**
     * Used only to reach the app's assets in loadJSONFromAssset.
     */
    private Context mContext;

    public CategoryParser(Context mContext)
    {
        super();
        this.mContext = mContext;
    }

    /**
     * Returns null, not an empty list, when the request or the outer parse fails or when the
     * categories array is empty, so callers must check for null.
     */
    public ArrayList<CategoryItem> parseCategoryList()
    {
        ArrayList<CategoryItem> list = null;
        try
        {
            URL source_url = new URL(DevConfig.GET_CATEGORY_URL);
            URLConnection urlConnection = source_url.openConnection();
            // Bounds only how long connecting may take, using the shared AppConstants value.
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
     * Reads cat.json line by line and joins the lines with no separator, so line breaks are
     * dropped. If opening or reading fails, the exception is ignored and whatever was read so far
     * is returned, which is an empty string if nothing was read.
     */
    public String loadJSONFromAssset()
    {
        StringBuffer sb = null;
        BufferedReader br = null;
        try
        {
            sb = new StringBuffer();
            InputStream json = mContext.getAssets().open("cat.json");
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
     * Throws JSONException when the text is not a JSON object or has no categories array;
     * parseCategoryList catches that and returns null.
     */
    private ArrayList<CategoryItem> parseContents(String response) throws JSONException
    {
        ArrayList<CategoryItem> list = null;
        JSONObject jsonObjectOuter = new JSONObject(response);
        if (jsonObjectOuter != null)
        {
            JSONArray jCategoriesArray = jsonObjectOuter.getJSONArray(CATEGORIES);
            if (jCategoriesArray != null && jCategoriesArray.length() > 0)
            {
                list = new ArrayList<CategoryItem>();
                for (int index = 0; index < jCategoriesArray.length(); index++)
                {
                    try
                    {
                        // The outer found value is copied into every item, so all items from one
                        // response carry the same found string.
                        CategoryItem categoryItem = new CategoryItem();
                        if (!jsonObjectOuter.isNull(FOUND))
                            categoryItem.setFound(jsonObjectOuter.getString(FOUND));

                        // The cast throws ClassCastException for an element that is not an object;
                        // the per-item catch then skips just that element.
                        JSONObject jCategoryObject = (JSONObject) jCategoriesArray.get(index);

                        if (!jCategoryObject.isNull(ID))
                            categoryItem.setID(jCategoryObject.getString(ID));

                        if (!jCategoryObject.isNull(NAME))
                            categoryItem.setName(jCategoryObject.getString(NAME));

                        if (!jCategoryObject.isNull(PARENT))
                            categoryItem.setParent(jCategoryObject.getString(PARENT));

                        if (!jCategoryObject.isNull(POST_COUNT))
                            categoryItem.setPost_count(jCategoryObject.getString(POST_COUNT));

                        if (!jCategoryObject.isNull(SLUG))
                            categoryItem.setSlug(jCategoryObject.getString(SLUG));

                        if (!jCategoryObject.isNull(ID))
                            categoryItem.setID(jCategoryObject.getString(ID));

                        if (!jCategoryObject.isNull(DESCRIPTION))
                            categoryItem.setDescription(jCategoryObject.getString(DESCRIPTION));

                        // getJSONObject throws if meta, or links inside it, is missing or not an
                        // object, so such a category is logged and left out of the list rather
                        // than added without meta.
                        JSONObject metaObj = jCategoryObject.getJSONObject(META);
                        if (metaObj != null)
                        {
                            Meta meta = new Meta();
                            JSONObject linkObj = metaObj.getJSONObject(LINK);
                            if (linkObj != null)
                            {
                                Links links = new Links();
                                if (!linkObj.isNull(HELP))
                                    links.setHelp(linkObj.getString(HELP));

                                if (!linkObj.isNull(SELF))
                                    links.setSelf(linkObj.getString(SELF));

                                if (!linkObj.isNull(SITE))
                                    links.setSite(linkObj.getString(SITE));

                                meta.setLinks(links);
                            }
                            categoryItem.setMeta(meta);
                        }

                        // Reached only when every lookup above succeeded, so the list follows the
                        // array's order but may skip entries.
                        list.add(categoryItem);
                    }
                    catch (Exception e)
                    {
                        Log.d("TEST", "Category parser error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        }
        return list;
    }
}
