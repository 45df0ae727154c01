/*
 * Plain serializable holder for one category, filled field by field through setters and read back
 * through getters with no checks or conversion. Every value, counts included, stays text as read,
 * so readers parse numbers themselves and get null for any field never set.
 */
package com.brilania.wpapps.model;

import java.io.Serializable;

/**
 * A site category as CategoryParser reads it; found is the site's category count.
 */
public class CategoryItem implements Serializable {

	/**
	 * Kept at 1 so serialized copies still load after compatible field changes; an incompatible
	 * change needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	private String found;
	private String ID;
	private String name;
	private String parent;
	private String post_count;
	private String slug;
	private String description;
	private Meta meta;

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

	public void setParent(String value) {
		parent = value;
	}

	public String getPost_count() {
		return post_count;
	}

	public void setPost_count(String value) {
		post_count = value;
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

	public void setMeta(Meta value) {
		meta = value;
	}
}
