/*
 * Collects request URL templates and image-loading limits. The templates are assembled from
 * AppConfig values when this class initialises, and their %s slots are left for callers to fill in
 * order.
 */
package com.brilania.wpapps.config;

import com.brilania.wpapps.trickstoweightloss.R;

public class DevConfig {

    public static final String GET_CATEGORY_URL = "https://public-api.wordpress.com/rest/v1/sites/"
            + AppConfig.SITE_URL + "/categories/";
    public static final String GET_TAGS_URL = "https://public-api.wordpress.com/rest/v1/sites/" + AppConfig.SITE_URL
            + "/tags/";

    /**
     * First %s is the category and second is the page.
     */
    public static final String GET_POST_URL = "https://public-api.wordpress.com/rest/v1.1/sites/" + AppConfig.SITE_URL
            + "/posts/?category=%s&number=" + AppConfig.BLOG_POST_NUMBER + "&page=%s";

    /**
     * The slots take the tag first and the post count second, so the count is not fixed here.
     */
    public static final String GET_POST_FROM_TAGS_URL = "https://public-api.wordpress.com/rest/v1/read/tags/%s/posts/?number=%s";
    /**
     * With BLOG_POST_NUMBER at 5, this yields ...posts/?page=%s&number=5, leaving only the page.
     */
    public static final String GET_RECENT_POST_URL = "https://public-api.wordpress.com/rest/v1/sites/"
            + AppConfig.SITE_URL + "/posts/?page=%s" + "&" + "number=" + AppConfig.BLOG_POST_NUMBER;

    public static final String GET_PRODUCT_LIST_URL = "http://blog.example/"
            + "?wpdm_api=YOUR_WPDM_API_KEY&task=getProductList&count=" + AppConfig.DOWNLOADS_POST_NUMBER + "&cp=%s";

    public static final String GET_SEARCH_LIST = "https://public-api.wordpress.com/rest/v1.1/sites/" + AppConfig.SITE_URL
            + "/posts/?search=%s&number=" + AppConfig.BLOG_POST_NUMBER + "&page=%s";

    /**
     * A colour resource id that TagsPostAdapter passes to AQuery as the thumbnail fallback.
     */
    public static final int DEFAULT_THUMBNAIL = R.color.black;
    public static final boolean MEM_CACHE = true;
    public static final boolean FILE_CACHE = true;
    /**
     * Equals 250000 pixels.
     */
    public static final int PIXEL_LIMIT = 500 * 500;
    public static final int MAX_PIXEL_LIMIT = 6000000;

    public static final int CACHE_LIMIT = 30;
    public static final int ICON_CACHE_LIMIT = 0;
    public static final int NETWORK_LIMIT = 15;

    public static final int CONNECTION_TIMEOUT = 10 * 1000;
}
