/*
 * Holds the fixed description of a download (url, title, thumbnail and package name), set in the
 * constructor, and the progress fields that DownloadTaskManager fills in as the transfer runs. The
 * setters for filePath and fileName and the getter for taskType are package-private, so only the
 * download package can set the location or read the type.
 */
package com.norveren.tv.room.download;

/**
 * One download of a game package: where it comes from, where it goes, and how far it got.
 * Two tasks are equal only when they are the same object.
 */
public class DownloadTask {

	private String url;
	private String filePath;
	private String fileName;
	private String title;
	private String thumbnail;
	private String packagename;
	/**
	 * Starts as INITIALIZE; the manager moves it through DOWNLOADING to FINISHED, PAUSE or FAILED.
	 */
	private DownloadState downloadState = DownloadState.INITIALIZE;
	/**
	 * Sizes are ints, so byte counts are limited to 2,147,483,647.
	 */
	private int finishedSize;
	private int totalSize;
	/**
	 * Whole per cent, e.g. 2,500,000 of 10,000,000 bytes is 25.
	 */
	private int percent;
	/** KB/s */
	private int speed;
	/** 0: a new game, 1: a game update */
	private int taskType;

	public DownloadTask(String url, String filePath, String fileName, String title, String thumbnail,
			String packagename) {
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.title = title;
		this.thumbnail = thumbnail;
		this.packagename = packagename;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPackagename() {
		return packagename;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public int getFinishedSize() {
		return finishedSize;
	}

	public void setFinishedSize(int finishedSize) {
		this.finishedSize = finishedSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
}
