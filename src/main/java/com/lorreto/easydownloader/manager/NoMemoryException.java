/*
 * Raised for storage shortfalls; EasyDownloader also wraps illegal-argument errors in it.
 */
package com.lorreto.easydownloader.manager;

public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String message) {
		super(message);

	}

}
