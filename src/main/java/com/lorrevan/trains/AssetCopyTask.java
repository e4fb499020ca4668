/*
 * Copies the app's asset tree, starting at the path passed to execute, into the root of external
 * storage on a background thread. The context must implement TaskListener and receives the start,
 * progress and finish callbacks. copyDirectory recurses through AssetManager listings and hands
 * each leaf to copyFile, which streams that leaf to the matching path under storageRoot.
 */
package com.lorrevan.trains;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopyTask extends AsyncTask<String, Integer, Void> {

	private int fileSize;
	private TaskListener listener;
	private Context context;
	/**
	 * The value ends in "/", so asset paths are appended directly: "a/b" becomes <external
	 * storage>/a/b.
	 */
	static final String storageRoot = Environment.getExternalStorageDirectory() + "/";

	public AssetCopyTask(Context context) {
		try {
			listener = (TaskListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement TaskListener");
		}
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStarted();
	}

	@Override
	protected Void doInBackground(String... params) {
		copyAll(params[0]);
		return null;
	}

	protected Void copyAll(String... path) {
		copyDirectory(path[0]);
		return null;
	}

	private void copyDirectory(String path) {
		// Link to the assets.
		AssetManager assetManager = context.getAssets();
		String assets[] = null;
		try {
			// Acquire the underlying sequential file list.
			assets = assetManager.list(path);
			// list returns an empty array for a file, so an empty asset folder is also treated as
			// a file and passed to copyFile.
			if (assets.length == 0) {
				// there are no more items in this folder, copy the file.
				copyFile(path);
			} else {
				// is a folder.
				String fullPath = storageRoot + path;
				File dir = new File(fullPath);

				// images, sounds and webkit folders are not copied
				if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) {
					dir.mkdirs(); // create folder for this item.
				}

				for (int i = 0; i < assets.length; ++i) {
					String p;
					// At the root path "" children are named without a leading slash, for example
					// "x" rather than "/x".
					if (path.equals(""))
						p = "";
					else
						p = path + "/";

					// The test is on the parent path, so a top-level "images" folder is still
					// listed but none of its children are visited.
					if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) {
						copyDirectory(p + assets[i]);
					}
				}
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * Any exception ends the copy of this file without notice, and the listener still gets
	 * onTaskFinished. An existing target file is overwritten.
	 */
	private void copyFile(String filename) {

		AssetManager assetManager = context.getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {

			in = assetManager.open(filename);
			// Progress is a percentage of available(): after 512 of 2048 bytes, 25 is published.
			fileSize = in.available();

			String newFileName = null;
			if (filename.endsWith(".jpg")) // Отбрасываем расширение .jpg
				newFileName = storageRoot + filename.substring(0, filename.length() - 4);
			else
				newFileName = storageRoot + filename;
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			long total = 0;
			while ((read = in.read(buffer)) != -1) {
				total += read;
				out.write(buffer, 0, read);
				publishProgress((int) ((total * 100) / fileSize));
			}
			in.close();

			out.flush();
			out.close();

		} catch (Exception e) {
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
		listener.onTaskFinished();
	}
}
