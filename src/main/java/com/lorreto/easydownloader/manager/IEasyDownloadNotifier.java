/*
 * Callbacks through which EasyDownloader's handler reports progress, completion and errors to the
 * parent, passing the shared EasyDownloadItem and the caught throwable.
 */
package com.lorreto.easydownloader.manager;

import com.lorreto.easydownloader.model.EasyDownloadItem;

public interface IEasyDownloadNotifier {
  public void onDownloadComplete(EasyDownloadItem item);

  public void onDownloadStatusChange(EasyDownloadItem item);

  public void onDownloadProgress(EasyDownloadItem item);

  public void onDownloadError(EasyDownloadItem item, Throwable throwable);

  /**
   * Timeouts and network errors both arrive here with NO_INTERNET_AVAILABLE.
   */
  public void onNetworkError(EasyDownloadItem item, Throwable throwable,
      int errorCode);

  /**
   * No item is passed; errorCode tells a missing SD card from a full one.
   */
  public void onMemoryError(Throwable throwable, int errorCode);

  public void onQueueFullError(int errorCode);

  public void onAuthenticationError(String errorMessage);

  public void onGenericError(String errorMessage);

  public void onDownloaderInitializeError(String errorMessage);

  public void onError(Throwable t, int errorCode);
}
