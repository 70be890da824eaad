/*
 * Fetches a url into saveDir as the last path segment plus ".tmp", using parallel HTTP Range
 * requests. The constructor probes the url once for its status and length and refuses anything but
 * a sized 200 reply. download() sizes the file, splits it into blocks and joins the workers before
 * handing the byte count to the Callback. Each worker counts its bytes in its own slot of a shared
 * done array; that slot marks where a retry resumes and also feeds the final sum.
 */
package com.hj.nce4.a;

import android.content.Context;

import com.hj.nce4.c.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one file in byte ranges, one thread a range; a range that breaks off is tried again up to retries times. */
public final class FileDownloader
{
	private final String url;
	private final File saveFile;
	private final int threads, retries, totalSize;

	public FileDownloader(Context context, String url, File saveDir,
			int threads, int retries) throws IOException
	{
		this.url = url;
		this.threads = threads;
		this.retries = retries;
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		// The probe reads only the status and Content-Length before disconnecting.
		int code = conn.getResponseCode();
		totalSize = conn.getContentLength();
		conn.disconnect();
		// getContentLength gives -1 when the length is unknown, so both that and an empty body
		// fail here; after this check totalSize is always positive.
		if (code != HttpURLConnection.HTTP_OK || totalSize <= 0)
			throw new IOException("HTTP " + code + ", size " + totalSize
					+ ": " + url);
		saveDir.mkdirs();
		// The name is everything after the last '/', so a url ending in /nce4.apk saves to
		// nce4.apk.tmp.
		saveFile = new File(saveDir, url.substring(url.lastIndexOf('/') + 1)
				+ ".tmp");
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	public String getSavedPath()
	{
		return saveFile.getPath();
	}

	/** Runs the download and hands the number of bytes written to the callback. */
	public void download(Callback callback) throws Exception
	{
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Pre-sizing the file lets every worker seek to its own offset and write there without
		// growing the file.
		file.setLength(totalSize);
		file.close();
		final int[] done = new int[threads];
		Thread[] workers = new Thread[threads];
		// Ceiling division: 10 bytes over 3 threads gives blocks of 4 and ranges 0-3, 4-7 and 8-9,
		// because the last end is capped by totalSize.
		int block = (totalSize + threads - 1) / threads;
		for (int i = 0; i < threads; i++)
		{
			final int part = i, start = i * block;
			final int end = Math.min(totalSize, start + block) - 1;
			workers[i] = new Thread(() -> {
				// At most retries + 1 attempts, stopping once the range is complete. With more
				// threads than bytes, e.g. 2 bytes on 3 threads, part 2 has start 2 and end 1, so
				// it never makes a request.
				for (int n = 0; n <= retries && start + done[part] <= end; n++)
					downloadPart(part, start, end, done);
			});
			workers[i].start();
		}
		int currentSize = 0;
		for (int i = 0; i < threads; i++)
		{
			// join both waits for the worker and makes its writes to done visible here. The sum
			// counts bytes actually written, which falls short of totalSize if a part ran out of
			// retries.
			workers[i].join();
			currentSize += done[i];
		}
		callback.onFinished(currentSize);
	}

	private void downloadPart(int part, int start, int end, int[] done)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// Asks only for the bytes still missing, so a retry resumes where the previous attempt
			// stopped.
			conn.setRequestProperty("Range", "bytes=" + (start + done[part])
					+ "-" + end);
			// A plain 200 reply would resend the whole file from byte 0, so only 206 Partial
			// Content is accepted.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
				throw new IOException("no range: " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
			file.seek(start + done[part]);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				file.write(buffer, 0, len);
				// The count advances per chunk, so an exception mid-stream leaves done[part] equal
				// to the bytes already on disk.
				done[part] += len;
			}
			file.close();
			in.close();
			conn.disconnect();
		} catch (IOException e)
		{
			// The failure is only logged; the retry loop in download() decides whether to try the
			// part again.
			LogUtil.error("FileDownloader", e.toString());
		}
	}
}
