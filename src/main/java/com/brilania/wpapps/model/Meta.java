package com.brilania.wpapps.model;

import java.io.Serializable;

/**
 * The meta object of a category: its links.
 */
public class Meta implements Serializable {

	private static final long serialVersionUID = 1L;

	private Links links;

	public void setLinks(Links value) {
		links = value;
	}
}
