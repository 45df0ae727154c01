/*
 * Single shared instance that runs a post search. Each call makes a new SeacrhPostParser, passes
 * it the key words and page number, and returns the list from parseSeacrhPostList as is.
 */
package com.brilania.wpapps.manager;

import android.content.Context;

import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.parser.SeacrhPostParser;

import java.util.ArrayList;

public class SearchPostContentManager {

	public static volatile SearchPostContentManager contentManager = new SearchPostContentManager();

	private static ArrayList<CategoryItem> itemsList = null;

	public static SearchPostContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new SearchPostContentManager();
		}

		return contentManager;
	}

	private SearchPostContentManager() {
	}

	/**
	 * This method takes key_words before page_no, the same order in which parseSeacrhPostList
	 * receives them.
	 */
	public ArrayList<PostItem> getSearchList(Context context,
			String key_words, String page_no) {

		SeacrhPostParser postParser = new SeacrhPostParser(context);

		return postParser.parseSeacrhPostList(key_words, page_no);
	}

	public int getSearchListSize() {
		int size = 0;
		if (itemsList != null && itemsList.size() > 0) {
			size = itemsList.size();
		}
		return size;
	}
}
