/*
 * Holds app-wide settings read by the rest of the program. These cover site addresses, feature
 * switches, list page sizes, drawer entry indexes with their labels and icons, theme colour
 * indexes and tab position enums. Most fields are constants. BLOG_STYLE, both page sizes, the
 * title arrays, labels, icons and WEBVIEW_LOAD_CONTENT_ENABLED are mutable statics shared by every
 * reader.
 */
package com.brilania.wpapps.config;

import com.brilania.wpapps.trickstoweightloss.R;

public class AppConfig {

    public static final String SITE_URL = "blog.example";
    public static final String DATABASE_NAME = "downloads.db";
    public static final String WEBSITE_URL = "http://blog.example";
    public static final String BASE_URL = "http://blog.example/";
    public static final String UPLOAD_FILE_URL = "http://blog.example/upload-files/";
    public static final String SUBMIT_ARTICLE_URL = "http://blog.example/submit-articles/";
    public static final String ABOUT_URL = "http://blog.example/privacy-policy/";
    public static final String PLAYSTORE_URL = "http://play.google.com/store/apps/details?id=";
    public static final String CONTACT_US_URL = "http://blog.example/contact/";
    public static final String PLAYSTORE_ID = "ExampleDeveloper";
    public static final String FIND_US_ON_FACEBOOK_URL = "https://www.facebook.com/pages/Example-Page/000000000000000";
    public static final String EMAIL = "contact@blog.example";
    public static final String DOWNLOADS_DIR_NAME = "TipsAndTricks";
    public static final String EXTENSION_PDF_SMALL = ".pdf";
    public static final String EXTENSION_PDF_LARGE = ".PDF";
    public static final String FONTS = "fonts/";

    public static final String PARSE_APPLICATION_ID = "";
    public static final String PARSE_CLIENT_KEY = "";

    /**
     * Passed to Color.parseColor, so it must stay in #RRGGBB or #AARRGGBB form. Here the leading
     * ff means fully opaque.
     */
    public static final String POST_TIME_COLOR = "#ff304f9f";

    /**
     * Must equal the number of TAB values that are 0 or above, three here (0 to 2), because
     * ViewPagerAdapter returns null for any position without a matching tab.
     */
    public static final int PAGE_COUNT = 3;
    public static final int SEARCH_TAB_COUNT = 1;
    public static final int DRAWER_COUNT = 5;
    public static final int DOWNLOADS_TABS_PAGE_COUNT = 2;

    /**
     * Drawer indexes: -1 leaves an entry out, and SKIN to EXIT run 0 to 4, matching DRAWER_COUNT
     * of 5.
     */
    public static final int UPLOAD_FILE = -1;
    public static final int SKIN = 0;
    public static final int SETTINGS = 1;
    public static final int VISIT_WEBSITE = 2;
    public static final int FIND_US_ON_FACEBOOK = 3;
    public static final int EXIT = 4;
    public static final int MY_DOWNLOADS = -1;

    public static final int SUBMIT_ARTICLE = 11;

    /**
     * Durations in this class are written as seconds times 1000.
     */
    public static final int SPLASH_DURATION = 4 * 1000;

    public static int BLOG_STYLE = 201;

    /**
     * These are not final, and DevConfig builds its static URL strings from them when that class
     * first initialises. Assigning them afterwards leaves those URLs unchanged.
     */
    public static int BLOG_POST_NUMBER = 5;
    public static int DOWNLOADS_POST_NUMBER = 5;

    public static final boolean GET_CATEGORY_FROM_API_ENABLED = false;

    public static final boolean ADMOB_ENABLED = true;
    public static final boolean DO_ALWAYS_ENABLED = false;
    public static final boolean GOOGLE_ANALYTIC_ON = false;
    public static final boolean PARSE_NOTIFICATION_ON = true;
    public static final boolean FILES_SHARE_ENABLED = false;
    public static final boolean WEBVIEW_BOTTOM_BAR_ENABLED = true;

    public static final boolean INTERSTITIAL_ADS_ENABLED = true;
    public static final int INTERSTITIAL_DURATION = 10 * 1000;

    public static final boolean FRAGMENT_CACHING_ENABLED = true;
    public static final boolean HOME_INTERSTITIAL_ENABLED = true;
    public static final boolean DEFAULT_CACHE_ENABLED = true;
    public static final boolean DEFAULT_JAVASCRIPT_ENABLED = true;
    public static final boolean DEFAULT_SCROLLBARS_ENABLED = false;
    public static final boolean DEFAULT_ZOOM_CONTROL_ENABLED = true;

    public static final int DEFAULT_BANNER_ADS_COUNT1 = 3;
    public static final int DEFAULT_BANNER_ADS_COUNT2 = 3;

    public static final long SEARCH_LIST_DURATION = 2 * 1000;

    public static final String GOOGLE_ANALYTICS_TRACKING_ID = "";

    /**
     * Indexed by tab position, so the first three entries line up with TAB values 0, 1 and 2:
     * Recent Post, Category, More.
     */
    public static String TITLE[] = { "Recent Post", "Category", "More", "Tags", "Downloads" };
    public static String DOWNLOADS_TABS_TITLE[] = { "Downloads", "Files" };
    public static String SEARCH_TABS_TITLE[] = { "Search" };

    public static String MY_DOWNLOADS_STRING = "My Downloads";
    public static String SUBMIT_ARTICLE_STRING = "Submit Article";
    public static String UPLOAD_FILE_STRING = "Upload File";
    public static String SKIN_STRING = "Skins";
    public static String SETTINGS_STRING = "Settings";
    public static String VISIT_WEBSITE_STRING = "Visit Site";
    public static String FIND_US_ON_FACEBOOK_STRING = "Find Us On FB";
    public static String EXIT_STRING = "Exit";

    public static int MY_DOWNLOADS_ICON = R.drawable.ic_my_downloads;
    public static int SUBMIT_ARTICLE_ICON = R.drawable.ic_submit_article;
    public static int UPLOAD_FILE_ICON = R.drawable.ic_upload_file;
    public static int SKIN_ICON = R.drawable.ic_theme;
    public static int SETTINGS_ICON = R.drawable.ic_settings;
    public static int VISIT_WEBSITE_ICON = R.drawable.ic_visit_website;
    public static int FIND_US_ON_FACEBOOK_ICON = R.drawable.ic_action_facebook;
    public static int EXIT_ICON = R.drawable.ic_exit;

    public static final boolean WEBVIEW_LAUNCH_ENABLED = false;
    public static boolean WEBVIEW_LOAD_CONTENT_ENABLED = true;

    public static final boolean WEBVIEW_LOAD_URL_ENABLED = true;
    public static final boolean WEBVIEW_LOAD_PROGRESS_ENABLED = true;

    /**
     * Because the field is static, the change applies to every reader in the process.
     */
    public static void setOfflineLoadContent(boolean isEnabled) {
        AppConfig.WEBVIEW_LOAD_CONTENT_ENABLED = isEnabled;
    }

    /**
     * Refers to BLUE before its declaration. This works because BLUE is a constant, so the value
     * is 2.
     */
    public static final int DEFAULT_THEME_COLOR = AppConfig.BLUE;

    /**
     * Theme colour indexes, consecutive from 0 to 9.
     */
    public static final int TEAL = 0;
    public static final int RED = 1;
    public static final int BLUE = 2;
    public static final int GREY = 3;
    public static final int BROWN = 4;
    public static final int LIME = 5;
    public static final int GREEN = 6;
    public static final int PINK = 7;
    public static final int PURPLE = 8;
    public static final int AMBER = 9;

    /**
     * Each tab carries its pager position. A value of -1 takes the tab out, because no position
     * equals it.
     */
    public static enum TAB {

        TAB_RECENT_POST(0),
        TAB_CATEGORY(1),
        TAB_TAGS(-1),
        TAB_DOWNLOADS(-1),
        TAB_MORE(2);

        private int mValue;

        private TAB(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Its one value matches SEARCH_TAB_COUNT and the single entry of SEARCH_TABS_TITLE.
     */
    public static enum SEARCH_TAB {

        TAB_SEARCH(0);

        private int mValue;

        private SEARCH_TAB(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Positions 0 and 1 match DOWNLOADS_TABS_PAGE_COUNT and the order of DOWNLOADS_TABS_TITLE.
     */
    public static enum DOWNLOAD_TAB {

        TAB_DOWNLOADS(0),
        TAB_FILES(1);

        private int mValue;

        private DOWNLOAD_TAB(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
