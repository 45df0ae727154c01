/*
 * Plain serializable record of one download, filled through setters and read through getters with
 * no checks, parsing or conversion. Readers must parse the numeric text themselves and handle null
 * in the fields that have no initial value.
 */
package com.lorreto.easydownloader.model;

import java.io.Serializable;

/**
 * One download as the library, the app's database and the list rows see it. Every value is text;
 * the numeric ones (progress, sizes, speed, time) read "0" until known.
 */
public class EasyDownloadItem implements Serializable {

	/**
	 * Kept at 1 so stored serialized items still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The tests find a download's database row by this address through
	 * DownloadDataManager.getDownloadItemWhere.
	 */
	private String mDownloadUrl;
	private String mDownloadTitle;
	private String mDownloadFilePath;
	/**
	 * Has no initial value, so it is null until set; the tests store the status as a digit string
	 * such as "2".
	 */
	private String mDownloadStatus;
	private String mDownloadProgress = "0";
	private String mDownloadSize = "0";
	private String mTotalSize = "0";
	private String mDownloadSpeed = "0";
	private String mDownloadTime = "0";
	/**
	 * These two also start as null, unlike the numeric fields above.
	 */
	private String mDownloadExtension;
	private String mDownloadFileType;

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String value) {
		mDownloadUrl = value;
	}

	public String getDownloadTitle() {
		return mDownloadTitle;
	}

	public void setDownloadTitle(String value) {
		mDownloadTitle = value;
	}

	public String getDownloadFilePath() {
		return mDownloadFilePath;
	}

	public void setDownloadFilePath(String value) {
		mDownloadFilePath = value;
	}

	public String getDownloadStatus() {
		return mDownloadStatus;
	}

	public void setDownloadStatus(String value) {
		mDownloadStatus = value;
	}

	public String getDownloadProgress() {
		return mDownloadProgress;
	}

	public void setDownloadProgress(String value) {
		mDownloadProgress = value;
	}

	public String getDownloadSize() {
		return mDownloadSize;
	}

	public void setDownloadSize(String value) {
		mDownloadSize = value;
	}

	public String getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(String value) {
		mTotalSize = value;
	}

	public String getDownloadSpeed() {
		return mDownloadSpeed;
	}

	public void setDownloadSpeed(String value) {
		mDownloadSpeed = value;
	}

	public String getDownloadTime() {
		return mDownloadTime;
	}

	public void setDownloadTime(String value) {
		mDownloadTime = value;
	}

	public String getDownloadExtension() {
		return mDownloadExtension;
	}

	public void setDownloadExtension(String value) {
		mDownloadExtension = value;
	}

	public String getDownloadFileType() {
		return mDownloadFileType;
	}

	public void setDownloadFileType(String value) {
		mDownloadFileType = value;
	}
}
