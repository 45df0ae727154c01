package com.lorreto.easydownloader.manager;

import com.lorreto.easydownloader.model.EasyDownloadItem;

/*
 * This interface is an Worker Listener which will be used internally by the library classes.
 * This listener will be passed by parent to library classes, so that it can have any updates abiding the library user's details.
 * The listener is public visible but used by internal work only.
 */
public interface IWorkerListener {
  /**
   * Internal listener. It gets complete, progress, download error and network error (code 103),
   * but no memory-error or low-threshold events.
   */
  public void onDownloadComplete(EasyDownloadItem item);

  public void onDownloadProgress(EasyDownloadItem item);

  public void onDownloadError(EasyDownloadItem item, Throwable throwable);

  public void onNetworkError(EasyDownloadItem item, int errorCode);

  public void onMemoryError(EasyDownloadItem item, int errorCode);

  public void onGenericError(EasyDownloadItem item, String errorMessage);

  public void onError(EasyDownloadItem item, int errorCode);
}
