/*
 * Plain serializable holder for one tag, filled through setters with every value kept as text.
 * Readers parse counts themselves and get null for any field never set.
 */
package com.brilania.wpapps.model;

import java.io.Serializable;

/**
 * A site tag as TagsParser reads it, with the links of its meta object.
 */
public class TagsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String found;
	private String ID;
	private String name;
	/**
	 * Spelled postCount here, while CategoryItem uses post_count for the same kind of value.
	 */
	private String postCount;
	private String slug;
	private String description;
	/**
	 * These three link values sit directly on the tag instead of inside a nested Meta object, as
	 * CategoryItem keeps them.
	 */
	private String help;
	private String self;
	private String site;

	public String getFound() {
		return found;
	}

	public void setFound(String value) {
		found = value;
	}

	public String getID() {
		return ID;
	}

	public void setID(String value) {
		ID = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String value) {
		postCount = value;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String value) {
		slug = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
	}

	public void setHelp(String value) {
		help = value;
	}

	public void setSelf(String value) {
		self = value;
	}

	public void setSite(String value) {
		site = value;
	}
}
