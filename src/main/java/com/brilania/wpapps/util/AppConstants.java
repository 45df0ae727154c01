/*
 * Holds compile-time constants shared across the app: feature switches, endpoint strings,
 * broadcast action names, intent extra keys, theme identifiers, event labels and task ids. Every
 * field is static final and either a primitive or a string literal, so the compiler inlines the
 * values into the code that uses them. Changing a value therefore requires rebuilding every class
 * that reads it.
 */
package com.brilania.wpapps.util;

public class AppConstants {
	
	/**
	 ********************************Enable Settings******************************************
	 */
    public static final boolean TESTING_ENABLED 			= false;
    /**
     * All switches are off; because they are compile-time constants, the compiler can drop code
     * guarded by them when they are false.
     */
    public static final boolean WEBVIEW_TESTING_ENABLED		= false;
    public static final boolean DUMMY_DOWNLOAD_LIST			= false;
    public static final boolean LOG_ENABLED					= false;
    public static final boolean DEFAULT_THUMNAIL_ENABLED	= false;
    
	/**
	 ********************************URL Settings***********************************************
	 */
    public static final String NO_PRODUCT_FOUND				= "No package found...";
	/**
	 * Milliseconds, as passed to URLConnection.setConnectTimeout by both parsers; 20000 gives a 20
	 * second limit on opening a connection.
	 */
	public static final int CONNECTION_TIMEOUT 				= 20000;
	public static final String WEBVIEW_SITE_URL 			= "http://portal.example/download/";

	/**
	 * WEBVIEW_SITE_URL is this base plus download/, so the two must change together.
	 */
	public static final String WEBVIEW_SHORT_SITE_URL 		= "http://portal.example/";
	/**
	 * Stored as a fragment with its leading slash and trailing equals sign, so any match or
	 * concatenation depends on those exact characters.
	 */
	public static final String WP_DOWNLODER_CHECKER			= "/?wpdmdl=";
	/**
	 * String forms of the booleans, for places that store or compare flags as text.
	 */
	public static final String FALSE						= "false";
	public static final String TRUE							= "true";
	public static final String URL_TYPE_GOOGLE_DOC			= "google_doc";
	/**
	 ********************************Intent Actions*********************************************
	 */
	public static final String SETTINGS_UPDATED 			= "design.website.template.intent.action.SETTINGS_UPDATED";
	/**
	 * Action names are matched as exact strings, so sender and receiver must use the same
	 * constant; SETTINGS_UPDATED above uses a different prefix from these.
	 */
	public static final String UPDATE_BACKGROUND_THEME 		= "action.intent.UPDATE_BACKGROUND_THEME";
	/**
	 * The value ends with a space, and that space is part of the action string.
	 */
	public static final String UPDATE_FILE_LIST_UPDATED 	= "action.intent.FILE_LIST_UPDATED ";
	public static final String TAB_RECENT_CLICKED			= "action.intent.TAB_RECENT_CLICKED";
	public static final String TAB_CATEGORY_CLICKED			= "action.intent.TAB_CATEGORY_CLICKED";
	public static final String TAB_TAG_CLICKED				= "action.intent.TAB_TAG_CLICKED";
	
	/**
	 ********************************intent extra*********************************************
	 */
	public static final String EXTRA_WEBVIEW_URL 			= "webview_url";
	/**
	 * Keys for Intent extras; a reader must use the same key as the writer, or it gets the default
	 * value instead.
	 */
	public static final String EXTRA_MESSAGE_CHAT_ITEM 		= "chat_item";
	public static final String EXTRA_DM_LIST 				= "dm_list";
	public static final String EXTRA_JAVASCRIPT_KEY 		= "javascript_enabled";
	public static final String EXTRA_CACHE_KEY 				= "cache_enabled";
	public static final String EXTRA_ZOOM_KEY 				= "zoom_enabled";
	public static final String EXTRA_SCROLLBAR_KEY 			= "scrollbar_enabled";
	public static final String EXTRA_THEEME_POSITION 		= "theme_position";
	public static final String EXTRA_DOWNLOAD_URL 			= "download_url";
	public static final String EXTRA_CONTACT_US_URL			= "contact_us_url";
	public static final String EXTRA_ABOUT_URL 				= "about_url";
	public static final String EXTRA_VISIT_SITE_URL 		= "visit_site_url";
	public static final String EXTRA_FIND_US_ON_FACEBOOK_URL= "fb_url";
	public static final String EXTRA_SUBMIT_ARTICLE_URL 	= "submit_article_url";
	public static final String EXTRA_MY_DOWNLOADS_URL 		= "my_downloads_url";
	public static final String EXTRA_UPLOAD_FILE_URL 		= "upload_file_url";
	/**
	 * Request code for starting the web view screen for a result; it lets the result callback tell
	 * this request apart from others.
	 */
	public static final int 	REQUEST_WEBVIEW_INTENT 		= 301;
	/**
	 ********************************others*********************************************
	 */
	public static final String OF 							= " of ";
	public static final int  	PAGE_NUMBER 				= 1;
	public static final int  	DESCRIPTION_TEXT_COUNT 		= 150;
	public static final int 	SEARCH_LIST_DURATION 		= 2000;
	/**
	 * ****************************DM Options****************************************
	 */
	public static final String FILE_OPTION_DELETE 			= "delete";
	/**
	 * Option identifiers compared as strings, so their spelling is part of their meaning.
	 */
	public static final String FILE_OPTION_DETAIL 			= "detail";
    
	/**
	 * THEME Settings
	 */
	   public static final String BLOG_THEME_FULL_IMAGE 	= "full_image";
	   /**
	    * Theme identifiers; stored or compared values must match these strings exactly.
	    */
	   public static final String BLOG_THEME_ROUNDED_IMAGE 	= "rounded_image";
	   public static final String BLOG_THEME_GRID_IMAGE 	= "grid_image";
	/**
	 * Event names
	 */
	    public static final String CATEGORY_TAB_VISITED 		= "Category visited";
	    /**
	     * Event labels are plain strings, and their exact text, spelling included, is what gets
	     * passed on, so editing one changes the label seen downstream.
	     */
	    public static final String RECENT_TAB_VISITED 			= "Recent tab visited";
	    public static final String TAGS_TAB_VISITED 			= "Tags tab visited";
	    public static final String PRODUCT_TAB_VISITED 			= "Product tab visited";
	    public static final String MORE_TAB_VISITED				= "More tab visited";
	    public static final String SKIN_CHANGED					= "Skins Changed";
	    public static final String CATEGORY_ITEM_CLICKED		= "Category Item Clicked";
	    public static final String SEARCH_VISITED				= "Search visited";
	    public static final String SETTINGS_VISITED				= "Settings visited";
	    public static final String SKIN_VISITED					= "Skins Visited";
	    public static final String EXIT_CLICKED					= "Exit Clicked";
	    public static final String WBVIEW_VISITED				= "Webview Visited";
	    public static final String VISIT_SITE_CLICKED			= "Visit Site Clicked";
	    public static final String DOWNLOAD_ALWAYS_CLICKED		= "Download Always Cliked";
	    public static final String VIEW_ALWYAS_CLICKED			= "View Always Clicked";
	    public static final String UPLOAD_CLICKED				= "upload Clicked";
	    public static final String SUBMIT_ARTICLE_CLICKED		= "Submit Article Clicked";
	    public static final String MYDOWNLOADS_VISITED			= "MyDownloads visited";
	    public static final String TAGS_ITEM_CLICKED			= "Tags Item Clicked";
	    public static final String URL_ADDED_IN_QUEUE			= "Url added in download queue";
	    
	    /**
	     * Two task ids, 100 and 101; they must stay distinct for any comparison on them to tell
	     * the tasks apart.
	     */
	    public static final int 	TASK_TAGS 					= 100;
		public static final int 	TASK_TAGS_POST 				= 101;
		
		
	    /**
	     * Web view mode names; like the other string constants, they are compared by value, so
	     * callers depend on the exact text.
	     */
	    public static final String WEBVIEW_PLAY_ONLY 			= "webview_view_only";
	    public static final String WEBVIEW_DOWNLOAD_ONLY 		= "webview_download_only";
	    public static final String WEBVIEW_BOTH 				= "webview_both";
	    public static final String WEBVIEW_DOWNLOAD_DISABLE 	= "webview_download_disable";
		    
}
