/*
 * Single shared instance that loads one page of products through a fresh ProductParser and keeps
 * that page in a static list. getProductItemListSize therefore reports the size of the page loaded
 * most recently.
 */
package com.brilania.wpapps.manager;

import android.content.Context;

import com.brilania.wpapps.model.ProductItem;
import com.brilania.wpapps.parser.ProductParser;

import java.util.ArrayList;

public class ProductContentManager {

	public static volatile ProductContentManager contentManager = new ProductContentManager();

	private static ArrayList<ProductItem> itemsList = null;

	public static ProductContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new ProductContentManager();
		}

		return contentManager;
	}

	private ProductContentManager() {
	}

	public ArrayList<ProductItem> getProductItemList(Context context,
			String page_no) {

		ProductParser productParser = new ProductParser(context);
		itemsList = productParser.parseProductList(page_no);

		return itemsList;

	}

	public int getProductItemListSize() {
		// Gives 0 when no page has been loaded yet or when the last load returned null.
		int size = 0;
		if (itemsList != null && itemsList.size() > 0) {
			size = itemsList.size();
		}
		return size;
	}

}
