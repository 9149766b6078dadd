/*
 * Each size is the block count times the block size from a StatFs on the directory's path; the
 * external getters first check that the storage is mounted.
 */
package com.norveren.sdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Free and total space of internal storage (the data partition) and external storage, read from
 * StatFs, and a human-readable size. External sizes are 0 while external storage is not mounted.
 */
public class StorageUtil {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getAvailableInternalMemorySize() {
		return available(Environment.getDataDirectory());
	}

	public static long getTotalInternalMemorySize() {
		return total(Environment.getDataDirectory());
	}

	public static long getAvailableExternalMemorySize() {
		return externalMemoryAvailable() ? available(Environment.getExternalStorageDirectory()) : 0;
	}

	public static long getTotalExternalMemorySize() {
		return externalMemoryAvailable() ? total(Environment.getExternalStorageDirectory()) : 0;
	}

	private static long available(File path) {
		StatFs stat = new StatFs(path.getPath());
		// Both factors are long, so the product does not overflow for disks over 2 GB.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	private static long total(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/** Bytes as B, KB, MB or GB with two decimals, e.g. "12.34MB". */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Under 1024, the plain byte count is returned without decimals, e.g. 512 gives 512B.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Each step divides by a double power of 1024: 1536 gives 1.50KB, and 5,242,880 gives
			// 5.00MB.
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		// Anything from 1,073,741,824 bytes up is shown in GB, however large.
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
