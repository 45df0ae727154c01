/*
 * Single shared instance that fetches one page of posts for a category. It builds a new PostParser
 * for each request and returns whatever parsePostList gives back, keeping nothing from the
 * request.
 */
package com.brilania.wpapps.manager;

import android.content.Context;

import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.parser.PostParser;

import java.util.ArrayList;

public class PostContentManager {

	public static volatile PostContentManager contentManager = new PostContentManager();

	private static ArrayList<CategoryItem> itemsList = null;

	public static PostContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new PostContentManager();
		}

		return contentManager;
	}

	private PostContentManager() {
	}

	/**
	 * page_no and category_name are passed to parsePostList unchanged, as strings.
	 */
	public ArrayList<PostItem> getPostList(Context context,
			String page_no, String category_name) {

		PostParser postParser = new PostParser(context);

		return postParser.parsePostList(page_no, category_name);
	}

	public int getCategorySize() {
		int size = 0;
		if (itemsList != null && itemsList.size() > 0) {
			size = itemsList.size();
		}
		return size;
	}
}
