/*
 * Extracts zip archives into a target directory while reporting progress, per-entry results and
 * interruption to an optional UnzipProgressListener. Before each entry the streaming unzip checks
 * the package record for args.gid in TeaSDK.localDB and stops if its state is no longer 0. Each
 * entry's path is checked to resolve inside the target directory before anything is written. The
 * reusable read buffer, last read count, gid and listener all live in one UnzipHelperArgs, so one
 * args object should serve one unzip at a time. readZipFile separately reads one top-level text
 * entry from an archive into a string.
 */
package com.norveren.tv.room.util;

import android.util.Log;

import com.norveren.sdk.TeaSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipHelper {

	public static boolean unzip(String zipname, String targetDirectory, UnzipHelperArgs args) {
		return unzip(new File(zipname), new File(targetDirectory), args);
	}
	
	public static boolean unzip(File zipFile, File targetDirectory) {
		return unzip(zipFile, targetDirectory, null);
	}

	public static boolean unzip(String zipname, String targetDirectory) {
		return unzip(new File(zipname), new File(targetDirectory), null);
	}
	
	public static boolean unzip(File zipFile, File targetDirectory, UnzipHelperArgs args) {

		// Default args have a 4096-byte buffer but no gid and no listener.
		if (args == null) {
			args = getDefaultArgs();
		}
		boolean status = true;
		int globalStatus = UnzipProgressListener.UNZIP_OK;
		
		// Progress is bytes read from the compressed file over its length, so a 1,000,000-byte zip
		// with 250,000 bytes consumed reports 0.25, whatever the uncompressed sizes.
		long totalFileSize = zipFile.length();
		// Cleared only on interruption, which suppresses the final progress and finished
		// callbacks.
		boolean isWriteProgress = true;
		
		try {
			FileInputStream fis = new FileInputStream(zipFile);
			CountingInputStream is = new CountingInputStream(fis);
			ZipInputStream zis = new ZipInputStream(is);
			// The trailing slash lets entry names be appended directly to form the output path.
			String unzipToFolder = targetDirectory.getAbsolutePath() + "/";
			ZipEntry ze = null;
			int unzipIndividualStatus;
			while ((ze = zis.getNextEntry()) != null) {
				// a non-zero package state means the unzip was interrupted
				if(TeaSDK.localDB.getTeapk(args.gid).getState()==0){
					unzipIndividualStatus = UnzipProgressListener.UNZIP_OK;
					// zapis do souboru
					String filename = ze.getName();
					try {
						// Need to create directories if not exists, or
						// it will generate an Exception...
						filename = filename.replace("\\", "/");
						// An entry that resolves outside the target throws IOException here, which
						// marks this entry as a data error and moves on to the next entry.
						File entryFile = resolveEntryFile(targetDirectory, unzipToFolder, filename);
						if (ze.isDirectory()) {
							File fmd = entryFile;
							fmd.mkdirs();
						} else {
							File parent = entryFile.getParentFile();
							// Archives may hold files without separate directory entries, so
							// missing parent directories are created before writing.
							if(parent!=null && !parent.exists()) parent.mkdirs();
							
							FileOutputStream fout = new FileOutputStream(entryFile);
							// The read count is stored in args rather than a local, another reason
							// one args object must not be shared between concurrent unzips.
							while ((args.bytesRead = zis.read(args.buffer)) != -1) {
								fout.write(args.buffer, 0, args.bytesRead);
								
								if (args.unzipListener != null) {
									((UnzipHelperArgs) args).unzipListener.unzipProgressCallback((0.0f + is.getTotalBytesRead()) / totalFileSize);
								}
							}

							fout.close();
						}
						zis.closeEntry();
					} catch (IOException ioe) {
						Log.e("TEA", "error:"+ioe.getMessage());
						status = false;
						unzipIndividualStatus = UnzipProgressListener.UNZIP_ERROR_DATA;
						ioe.printStackTrace();
						globalStatus = UnzipProgressListener.UNZIP_ERROR_DATA;
						
					} catch (Exception e) {
						Log.e("TEA", "error:"+e.getMessage());
						e.printStackTrace();
						unzipIndividualStatus = UnzipProgressListener.UNZIP_UNKNOWN_ERROR;
						globalStatus = UnzipProgressListener.UNZIP_UNKNOWN_ERROR;
					}
					
					// Reported once per entry, whether it succeeded or failed.
					if (args.unzipListener != null) {
						((UnzipHelperArgs) args).unzipListener.unzipProgressCallback((0.0f + is.getTotalBytesRead())	/ totalFileSize);
						((UnzipHelperArgs) args).unzipListener.unzipFileDecompressedCallback(filename,	unzipIndividualStatus);
					}
				}else{
					// On interruption only the interrupt callback fires; the loop ends with
					// remaining entries left unextracted.
					if (args.unzipListener != null) {
						((UnzipHelperArgs) args).unzipListener.unzipInterruptCallback();
					}
					isWriteProgress=false;
					break;
				}
			}
			
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
			status = false;
			globalStatus = UnzipProgressListener.UNZIP_ERROR_DATA;
			
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
			globalStatus = UnzipProgressListener.UNZIP_UNKNOWN_ERROR;
		}
		
		// globalStatus holds the last error recorded, so a later unknown error overwrites an
		// earlier data error.
		if (args.unzipListener != null && isWriteProgress) {
			((UnzipHelperArgs) args).unzipListener.unzipProgressCallback(1.0f);
			((UnzipHelperArgs) args).unzipListener.unzipFinishedCallback(globalStatus);
		}

		// False if opening or reading the archive failed or any entry hit an IOException.
		return status;
	}
	
	private static UnzipHelperArgs getDefaultArgs() {
		return new UnzipHelperArgs(4096);
	}
	
	/**
	 * Compares canonical paths: with target /data/x, the entry "../a" resolves to /data/a, which
	 * lacks the prefix "/data/x/" and is rejected; an entry resolving to the target itself is
	 * allowed.
	 */
	private static File resolveEntryFile(File targetDirectory, String unzipToFolder, String filename) throws IOException {
		String basePath = targetDirectory.getCanonicalPath();
		File entryFile = new File(unzipToFolder + filename);
		String entryPath = entryFile.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
			throw new IOException("Entry is outside of the target directory: " + filename);
		}
		return entryFile;
	}
	
	/**
	 * gid selects the package record whose state is polled during extraction; bytesRead is scratch
	 * state written by the copy loop.
	 */
	public static class UnzipHelperArgs {
		private int bufferSize;
		private String gid;
		private byte[] buffer;
		private int bytesRead;
		private UnzipProgressListener unzipListener;
			
		public UnzipHelperArgs(int bufferSize) {
			this.bufferSize = bufferSize;
			this.buffer = new byte[this.bufferSize];
		}
		public UnzipHelperArgs(int bufferSize, String gid, UnzipProgressListener unzipListener) {
			this.bufferSize = bufferSize;
			this.buffer = new byte[this.bufferSize];
			this.gid=gid;
			this.unzipListener = unzipListener;
		}
	}
	
	/**
	 * Looks only at top-level entries: names with "/" or "\" after the first character, and
	 * directories, are skipped, so "config.json" can match but "dir/config.json" cannot. Lines are
	 * joined without line breaks, and "" is returned if the entry is missing or reading fails.
	 */
	public static String readZipFile(String file,String fileName) {  
        StringBuffer sb=new StringBuffer();
        ZipFile zf = null;
        try {  
            zf = new ZipFile(file);  
            Enumeration<?> entries = zf.entries();  
            while(entries.hasMoreElements()){  
                ZipEntry ze = ((ZipEntry)entries.nextElement());  
                if (ze.getName().indexOf("/")>0||ze.getName().indexOf("\\")>0||ze.isDirectory())  
                    continue;  
                else if (fileName.equals(ze.getName())) {
                	// The text is decoded with the platform default charset.
                	BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));  
                	String line;  
                	while((line = br.readLine())!= null){  
                		sb.append(line);
                	}  
                	br.close();  
                	break;
                }
            }
        } catch (Exception e) {  
            e.printStackTrace();
        } finally {
            // The archive is closed even when reading throws.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }  
       return sb.toString();
    } 
}
