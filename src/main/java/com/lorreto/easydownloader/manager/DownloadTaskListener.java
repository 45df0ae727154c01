package com.lorreto.easydownloader.manager;

/**
 * Progress and outcome of an EasyDownloadTask, called from the task's own thread.
 */
public interface DownloadTaskListener {

	void onPreDownload(EasyDownloadTask task);

	void onDownloadUpdate(EasyDownloadTask task);

	void onDownloadFinish(EasyDownloadTask task);

	void onErrorDownload(EasyDownloadTask task, Throwable throwable);

	void onRetryDownload(EasyDownloadTask task);
}
