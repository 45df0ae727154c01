/*
 * Single shared instance that picks a drawable for a category name and loads the category list
 * through CategoryParser, keeping the last parsed list in a static field. getCategoryList reuses
 * that list when it holds at least one item and otherwise parses again. getCategory and
 * getCategoryFromApi always parse and replace the stored list, and getCategorySize reports its
 * size.
 */
package com.brilania.wpapps.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brilania.wpapps.model.CategoryItem;
import com.brilania.wpapps.parser.CategoryParser;
import com.brilania.wpapps.trickstoweightloss.R;

import java.util.ArrayList;

public class CategoryContentManager {

	public static volatile CategoryContentManager contentManager = new CategoryContentManager();

	private static ArrayList<CategoryItem> itemsList = null;

	/**
	 * Kept parallel to categoryNames: the icon at index i belongs to the name at index i, so both
	 * arrays need the same length and order.
	 */
	private int[] categoryIcons = new int[] { R.drawable.diet,
			R.drawable.exercise, R.drawable.weight_loss,
			R.drawable.weight_loss_program };
	
	private String[] categoryNames = new String[] { "diet", "exercise",
			"weight loss", "weight loss program" };

	public static CategoryContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new CategoryContentManager();
		}

		return contentManager;
	}

	private CategoryContentManager() {
	}

	/**
	 * Returns the launcher icon when the name is null, empty or matches none of categoryNames.
	 * Matching ignores case, so "Exercise" yields the exercise drawable found at index 1.
	 */
	public int getCategoryIcon(String categoryName) {
		int categoryIcon = R.drawable.ic_launcher;
		if (!TextUtils.isEmpty(categoryName)) {
			categoryName = categoryName.toLowerCase();
			for (int i = 0; i < categoryNames.length; i++) {
				if (categoryNames[i].equalsIgnoreCase(categoryName))
					categoryIcon = categoryIcons[i];
			}
		}

		return categoryIcon;
	}

	public ArrayList<CategoryItem> getCategory(Context context) {

		CategoryParser categoryParser = new CategoryParser(context);
		itemsList = categoryParser.parseCategoryList();
		return itemsList;
	}

	public ArrayList<CategoryItem> getCategoryList(Context context) {

		// An empty list counts as not loaded, so it triggers a fresh parse on the next call.
		if (itemsList != null && itemsList.size() > 0) {
			return itemsList;
		} else {
			itemsList = getCategory(context);
			return itemsList;
		}
	}

	public int getCategorySize() {
		int size = 0;
		if (itemsList != null && itemsList.size() > 0) {
			size = itemsList.size();
		}
		return size;
	}


	public ArrayList<CategoryItem> getCategoryFromApi(Context context){

		itemsList = getCategory(context);

		return itemsList;
	}
}
