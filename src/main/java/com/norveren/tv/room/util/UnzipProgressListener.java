/*
 * Callbacks an unzip caller receives: progress from 0 to 1, each entry's result, the overall
 * result, and interruption.
 */
package com.norveren.tv.room.util;

public interface UnzipProgressListener {
	public static final int UNZIP_OK = 0;
	public static final int UNZIP_ERROR_DATA = 1;
	public static final int UNZIP_UNKNOWN_ERROR = 2;
	
	public void unzipProgressCallback(float progress);
	public void unzipFileDecompressedCallback(String filename, int status);
	public void unzipFinishedCallback(int status);
	public void unzipInterruptCallback();
}
