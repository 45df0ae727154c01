/*
 * Fetches one page of products from a remote JSON endpoint and turns the reply into ProductItem
 * objects. parseProductList builds the URL, reads the whole response into a String and hands it to
 * parseContents. parseContents accepts two reply shapes: a JSON array of product objects, or an
 * object carrying a "message" that becomes a single message-only item. Every failure on the way
 * ends as a null result rather than an exception. loadJSONFromAssset separately reads a bundled
 * product.json into a String using the stored Context.
 */
package com.brilania.wpapps.parser;

import android.content.Context;
import android.util.Log;

import com.brilania.wpapps.config.DevConfig;
import com.brilania.wpapps.model.ProductItem;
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

public class ProductParser {
	/**
	 * JSON keys read from each product object; MESSAGE is read only when the reply is an object
	 * rather than an array.
	 */
	private String ID = "ID";
	private String ICON = "icon";
	private String PACKAGE_SIZE = "package_size";
	private String DOWNLOAD_COUNT = "download_count";
	private String VIEW_COUNT = "view_count";
	private String POST_DATE = "post_date";
	private String POST_TITLE = "post_title";
	private String POST_CONTENT = "post_content";
	private String POST_NAME = "post_name";
	private String MESSAGE = "message";

	/**
	 * Used only by loadJSONFromAssset to reach the app's assets.
	 */
	private Context mContext;

	/**
     * Constructor to parse product list content
     * @param context
     * 			Application context
     */
	public ProductParser(Context context) {
		this.mContext = context;
	}

	/**
	 * Method will parse product list URL
	 * 
	 * @return Return content as ArrayList.
	 */
	public ArrayList<ProductItem> parseProductList(String pageNumber) {
		// Stays null if any step in the try fails, so callers get null, not an empty list, on
		// network or parse errors.
		ArrayList<ProductItem> productItemsList = null;

		try {
			// pageNumber is substituted into the DevConfig template by String.format.
			String url = String.format(DevConfig.GET_PRODUCT_LIST_URL, pageNumber);

			URL sourceUrl = new URL(url);
			URLConnection urlConnection = sourceUrl.openConnection();
			// This bounds connecting only; no read timeout is set, so a stalled
			// response can block this call.
			urlConnection.setConnectTimeout(AppConstants.CONNECTION_TIMEOUT);
			// getInputStream performs the request; AppUtils.readStream then turns the body into
			// one String.
			InputStream stream = urlConnection.getInputStream();
			String jsonResponse = AppUtils.readStream(stream);

			// A JSONException thrown by parseContents is caught by the handlers below, so this
			// method still returns null.
			productItemsList = parseContents(jsonResponse);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productItemsList;
	}

	/**
	 * Method will read product.json file
	 * 
	 * @return Return content as String.
	 */
	public String loadJSONFromAssset() {
		// Both start as null so that finally closes the reader only if it was actually created.
		BufferedReader br = null;
		StringBuffer sb = null;

		try {
			sb = new StringBuffer();
			String temp = "";

			// Reads from the app's assets folder under this fixed name, not from the network.
			InputStream is = mContext.getAssets().open("product.json");
			br = new BufferedReader(new InputStreamReader(is));

			// readLine drops line terminators, so lines are joined with no separator, e.g.
			// "[\n{}]" becomes "[{}]".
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

		// If the asset cannot be opened, nothing was appended and an empty string is returned.
		return sb.toString();
	}

	/**
	 * Method is used to parse product list json data
	 * 
	 * @param jsoncontent
	 *            Json data as String
	 * @return Return Json content as ArrayList.
	 * @throws org.json.JSONException
	 */
	private ArrayList<ProductItem> parseContents(String jsoncontent) throws JSONException {
		// Remains null for an empty array or for an object without a usable "message", and that
		// null is returned.
		ArrayList<ProductItem> productItemArray = null;
        JSONObject jsonMessageObj = null;
        JSONArray jsonArray = null;

        try{
            // First attempt the array shape; on failure jsonArray stays null and the object branch
            // below runs instead.
            jsonArray = new JSONArray(jsoncontent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Not an array: the server answered with a message object
        if(jsonArray == null){
            Log.d("TEST","Else product");
            // If the text is not a valid object either, this JSONException propagates to
            // parseProductList, which returns null.
            jsonMessageObj = new JSONObject(jsoncontent);

            if (!jsonMessageObj.isNull(MESSAGE)) {
                // A single item holding only the message text, so callers receive the message
                // through the same list type.
                productItemArray = new ArrayList<ProductItem>();
                ProductItem productItem = new ProductItem();
                productItem.setMessage(jsonMessageObj.getString(MESSAGE));
                productItemArray.add(productItem);

                Log.d("TEST","Else msg"+jsonMessageObj.getString(MESSAGE));
            }
        }

        // An empty array fails the length check, so the result stays null.
        if (jsonArray != null && jsonArray.length() > 0) {
            productItemArray = new ArrayList<ProductItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ProductItem productItem = new ProductItem();

                    // An element that is not an object throws ClassCastException, caught below,
                    // which skips only that element.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // isNull is true for both missing keys and JSON null, so such fields keep
                    // ProductItem's defaults; getString coerces numbers, e.g. 42 becomes "42".
                    if (!jsonObject.isNull(ID))
                        productItem.setID(jsonObject.getString(ID));
                    if (!jsonObject.isNull(ICON))
                        productItem.setIcon(jsonObject.getString(ICON));
                    if (!jsonObject.isNull(PACKAGE_SIZE))
                        productItem.setPackageSize(jsonObject.getString(PACKAGE_SIZE));
                    if (!jsonObject.isNull(DOWNLOAD_COUNT))
                        productItem.setDownloadCount(jsonObject.getString(DOWNLOAD_COUNT));
                    if (!jsonObject.isNull(VIEW_COUNT))
                        productItem.setViewCount(jsonObject.getString(VIEW_COUNT));
                    if (!jsonObject.isNull(POST_DATE))
                        productItem.setPostDate(AppUtils.getDate(jsonObject.getString(POST_DATE)));
                    if (!jsonObject.isNull(POST_TITLE))
                        productItem.setPostTitle(jsonObject.getString(POST_TITLE));
                    if (!jsonObject.isNull(POST_CONTENT))
                        productItem.setPostContent(AppUtils
                                .getDescriptionFromContent(jsonObject.getString(POST_CONTENT)));
                    if (!jsonObject.isNull(POST_NAME))
                        productItem.setPostName(jsonObject.getString(POST_NAME));

                    productItemArray.add(productItem);
                } catch (Exception e) {
                    Log.d("TEST","Product parser error:"+e.getMessage());
                    e.printStackTrace();
                }
            }
        }

		return productItemArray;
	}
}
