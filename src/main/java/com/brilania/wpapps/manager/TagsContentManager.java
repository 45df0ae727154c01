/*
 * Single shared instance for tags. getTagsList parses the full tag list with TagsParser and stores
 * it in a static field that getTagsListSize reads. getTagsPostList fetches one page of posts for a
 * tag through TagsPostParser without storing them. Until getTagsList has run, the size is 0.
 */
package com.brilania.wpapps.manager;

import android.content.Context;

import com.brilania.wpapps.model.PostItem;
import com.brilania.wpapps.model.TagsItem;
import com.brilania.wpapps.parser.TagsParser;
import com.brilania.wpapps.parser.TagsPostParser;

import java.util.ArrayList;

public class TagsContentManager {

	public static volatile TagsContentManager contentManager = new TagsContentManager();

	private static ArrayList<TagsItem> itemsList = null;

	public static TagsContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new TagsContentManager();
		}

		return contentManager;
	}

	private TagsContentManager() {
	}

	public ArrayList<TagsItem> getTagsList(Context context) {

		TagsParser tagsParser = new TagsParser(context);
		itemsList = tagsParser.parseTagsList();

		return itemsList;

	}
	
	/**
	 * A new parser is made for each call, so nothing is kept between pages.
	 */
	public ArrayList<PostItem> getTagsPostList(Context context,
			String tags_name, String page_no) {
		
		TagsPostParser tagsPostParser = new TagsPostParser(context);
		
		return tagsPostParser.parseTagsPostList(tags_name, page_no);
	}

	public int getTagsListSize() {
		int size = 0;
		if (itemsList != null && itemsList.size() > 0) {
			size = itemsList.size();
		}
		return size;
	}

}
