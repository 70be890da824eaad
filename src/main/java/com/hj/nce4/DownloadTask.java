/*
 * Downloads a file from a URL on a background thread and, on success, hands the saved package file
 * to the system installer. downloadFile picks a download directory based on storage availability
 * and builds a FileDownloader with fixed arguments. It then records the downloader's saved path
 * and total size and runs it with a RenameCallback that receives this task. onPostExecute reads
 * the integer result: 1 hides the progress bar and opens the installer, and any other value shows
 * a retry-or-cancel dialog.
 */
package com.hj.nce4;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.hj.nce4.a.FileDownloader;
import com.hj.nce4.c.AppConfig;
import com.hj.nce4.c.NetworkUtil;

import java.io.File;

public final class DownloadTask extends AsyncTask
{
	String url;
	String savedPath;
	File targetFile;
	private FileDownloader downloader;
	int totalSize;
	/**
	 * onPostExecute treats only 1 as success; any other value, including the initial 0 left when
	 * an exception is caught, leads to the retry dialog.
	 */
	int result = 0;
	final Library library;
	
	public DownloadTask(Library library, String url)
	{
		this.library = library;
		this.url = url;
	}

	private Integer downloadFile()
	{
		try
		{
			if (!NetworkUtil.hasExternalStorage())
			{
				downloader = new FileDownloader(library.context, url,
						new File(Environment.getDownloadCacheDirectory()
								.getPath()), 3, 0);
			}
			else
			{
				downloader = new FileDownloader(library.context, url,
						new File(AppConfig.downloadDir), 3, 0);
			}
			savedPath = this.downloader.getSavedPath();
			totalSize = this.downloader.getTotalSize();
			downloader.download(new RenameCallback(this));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Exceptions are only printed, so the caller always gets a value, never an exception.
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return downloadFile();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Integer downloadResult = (Integer) result;
		if (downloadResult.intValue() == 1)
		{
			library.findViewById(R.id.download_progressbar)
					.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(targetFile),
					"application/vnd.android.package-archive");
			library.startActivity(intent);
			super.onPostExecute(downloadResult);
			return;
		}
		// The retry button gets this task through RetryClickListener, and the negative button
		// hides the progress bar through HideProgressListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(library);
		builder.setMessage(library.getResources()
				.getString(R.string.download_exception));
		builder.setPositiveButton(R.string.download_retry,
				new RetryClickListener(this));
		builder.setNegativeButton(R.string.no, new HideProgressListener(this));
		builder.show();
		super.onPostExecute(downloadResult);
	}
}
