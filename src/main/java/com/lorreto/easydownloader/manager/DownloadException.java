package com.lorreto.easydownloader.manager;

/**
 * Parent of the download errors the task reports (FileAlreadyExistException, NoMemoryException).
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}
}
