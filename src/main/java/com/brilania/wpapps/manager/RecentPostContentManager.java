/*
 * Single shared instance that fetches one page of recent posts. Each call creates a new
 * RecentPostParser and returns the result of parseRecentPostList unchanged, passing the page
 * number on as the string given.
 */
package com.brilania.wpapps.manager;

import android.content.Context;

import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.parser.RecentPostParser;

import java.util.ArrayList;

public class RecentPostContentManager {

	public static volatile RecentPostContentManager contentManager = new RecentPostContentManager();

	private static ArrayList<CategoryItem> itemsList = null;

	public static RecentPostContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new RecentPostContentManager();
		}

		return contentManager;
	}

	private RecentPostContentManager() {
	}

	/**
	 * Every call parses again, so two calls with the same page_no each run a full parse.
	 */
	public ArrayList<PostItem> getPostList(Context context, String page_no) {

		RecentPostParser postParser = new RecentPostParser(context);

		return postParser.parseRecentPostList(page_no);
	}

	public int getCategorySize() {
		int size = 0;
		if (itemsList != null && itemsList.size() > 0) {
			size = itemsList.size();
		}
		return size;
	}
}
