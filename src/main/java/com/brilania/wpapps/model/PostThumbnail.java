package com.brilania.wpapps.model;

import java.io.Serializable;

/**
 * A post's featured image: its id and address.
 */
public class PostThumbnail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String URL;

	public void setID(String value) {
		ID = value;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String value) {
		URL = value;
	}
}
