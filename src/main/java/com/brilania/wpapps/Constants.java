/*
 * Shared constants: a 20000 ms timeout and the blog list style codes, with the small rounded-image
 * list as default.
 */
package com.brilania.wpapps;

public class Constants {
	public static final int TIME_OUT = 20000;

	public interface BlogType {
		int BLOG_STYLE_SMALL_ROUNDED_IMAGE_LIST = 201;
		int BLOG_STYLE_LARGE_FULL_IMAGE_LIST = 202;
	}
	
	public static final int DEFAULT_BLOG_STYLE = BlogType.BLOG_STYLE_SMALL_ROUNDED_IMAGE_LIST;
}
