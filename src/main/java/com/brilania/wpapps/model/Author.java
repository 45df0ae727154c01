package com.brilania.wpapps.model;

import java.io.Serializable;

/**
 * The author of a post.
 */
public class Author implements Serializable {

	private static final long serialVersionUID = 1L;

}
