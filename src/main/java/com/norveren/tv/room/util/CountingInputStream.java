/*
 * Wraps any input stream and keeps a running total of bytes actually returned by reads; the total
 * is read back at any time and only grows.
 */
package com.norveren.tv.room.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through and counts the bytes read, so an unzip can report its progress
 * against the archive's length.
 */
public class CountingInputStream extends FilterInputStream {
	private long totalBytesRead;

	public CountingInputStream(InputStream in) {
		super(in);
	}

	public long getTotalBytesRead() {
		return totalBytesRead;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// -1 marks end of stream and must not be counted.
		if (b != -1) {
			totalBytesRead++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		// n is -1 at end of stream and 0 for a zero-length request; neither changes the total.
		if (n > 0) {
			totalBytesRead += n;
		}
		return n;
	}
}
