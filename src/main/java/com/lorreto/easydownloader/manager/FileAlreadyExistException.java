/*
 * Signals an existing target file; EasyDownloader marks it completed but reports onDownloadError.
 */
package com.lorreto.easydownloader.manager;

public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String message) {
		super(message);

	}

}
