/*
 * Downloads each URL passed to execute with HTTP GET into games/com.mojang/<folder>/temp.zip on
 * external storage, where folder is the PackConfig folder at the same index. Progress is sent as a
 * per-file percentage through the TaskListener that the context must implement. After all
 * downloads, the listener gets onTaskFailed if any IOException occurred, and onTaskFinished
 * otherwise.
 */
package com.lorrevan.trains;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.lorrevan.trains.data.PackConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadTask extends AsyncTask<String, Integer, Void> {

	private ArrayList<String> folderNames;
	private TaskListener listener;
	private File tempFile;
	/**
	 * Any failed download sets this and nothing clears it, so one failure marks the whole run
	 * failed.
	 */
	private boolean failed;

	public DownloadTask(Context context) {
		folderNames = new PackConfig(context).getFolders();
		try {
			listener = (TaskListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement TaskListener");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStarted();
	}

	@Override
	protected Void doInBackground(String... params) {
		downloadAll(params);
		return null;
	}
	
	protected Void downloadAll(String... url) {
		// A failed URL does not stop the loop, and later URLs are still fetched. There must be no
		// more URLs than folders.
		for (int i=0; i<url.length;i++) {
			downloadZip(url[i],i);
		}
		return null;
	}

	private void downloadZip(String url, int i) {
		try {
			// Create a URL for the desired page
			URL zip = new URL(url);
			// Open a connection to that URL and save it locally
			HttpURLConnection request = (HttpURLConnection) zip.openConnection();
			request.setRequestMethod("GET");
			
			
			BufferedInputStream in = new BufferedInputStream(request.getInputStream());
			// The content length is the divisor for progress; total*100 is computed in long, so
			// 1024 of 4096 bytes reports 25. An unknown length (-1) reports no progress.
			int fileSize = request.getContentLength();
	       
			String dirPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/" +folderNames.get(i)+"/";
				   
			String fileName = "temp.zip";
			tempFile = new File(dirPath, fileName);
			File f = new File(dirPath);
			if (!f.exists()) {
				f.mkdirs();
			}
			// FileOutputStream truncates an existing temp.zip, so a repeat download replaces it.
			tempFile.createNewFile();
			FileOutputStream out = new FileOutputStream(tempFile);
			
			byte[] buffer = new byte[1024];
			long total = 0;
			int count;
			// Each file's progress starts again from 0, so with two URLs the listener sees 0 to
			// 100 twice.
			while((count = in.read(buffer)) != -1){
				total += count;
				if (fileSize > 0)
					publishProgress((int) ((total*100)/fileSize));
				out.write(buffer,0,count);
			}
			out.flush();
			out.close();
			in.close();
			
		} catch (IOException ex) {
			ex.printStackTrace();
			failed = true;
		} 
	}


	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}


	protected void reportProgress(Integer... params) {
		listener.onProgress(params[0]);
	}

	protected void onPostExecute(Void params) {
		super.onPostExecute(params);
		if (failed)
			listener.onTaskFailed();
		else
			listener.onTaskFinished();
	}
}
