/*
 * Single shared instance whose getCategory builds a new CategoryParser on every call and hands the
 * parsed category list straight back to the caller without keeping it anywhere.
 */
package com.brilania.wpapps.manager;

import android.content.Context;

import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.parser.CategoryParser;

import java.util.ArrayList;

public class GlobalContentManager {

	public static volatile GlobalContentManager contentManager = new GlobalContentManager();

	private static ArrayList<CategoryItem> itemsList = null;

	public static GlobalContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new GlobalContentManager();
		}

		return contentManager;
	}

	private GlobalContentManager() {
	}

	public ArrayList<CategoryItem> getCategory(Context context) {

		CategoryParser categoryParser = new CategoryParser(context);
		return categoryParser.parseCategoryList();

	}

}
