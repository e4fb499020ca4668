/*
 * Extracts one zip per PackConfig folder into games/com.mojang/<folder> on external storage,
 * reporting per-entry progress to the listener that the context must implement. The constructor
 * picks each pack's source and keeps paths index-aligned with folderNames. That source is the
 * first file in the matching asset folder when bundled content exists, and the downloaded temp.zip
 * otherwise. onPreExecute copies bundled zips to disk so ZipFile can count their entries, and
 * sends the largest count as the maximum. doInBackground then streams each source through
 * ZipInputStream and deletes its temp.zip.
 */
package com.lorrevan.trains;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.lorrevan.trains.activity.RateActivity;
import com.lorrevan.trains.data.PackConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipTask extends AsyncTask<String, Integer, Void> {

	private ArrayList<String> paths = new ArrayList<String>();
	private int totalEntries = 0;
	private TaskListener listener;
	private Context context;
	private ArrayList<String> folderNames;

	public UnzipTask(Context context) {
		this.context = context;
		PackConfig packConfig = new PackConfig(context);
		try{
			listener = (TaskListener)context;
		}catch(ClassCastException ex){
			throw new ClassCastException(context.toString() + " must implement TaskListener");
		}
		folderNames = packConfig.getFolders();
		for (int i=0; i<folderNames.size(); i++) {
				if (new PackConfig(this.context).hasContent()) {
					AssetManager assetManager = context.getAssets();
					try {
						String[] packFiles = assetManager.list(folderNames.get(i));
						// For asset folder "pack1" listing ["a.zip"], the source is "pack1/a.zip".
						paths.add(folderNames.get(i)+"/"+packFiles[0]);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				} else {
					// This is the same path DownloadTask writes for this folder index.
					paths.add(Environment.getExternalStorageDirectory() + "/games/com.mojang/" +folderNames.get(i)+"/temp.zip");
				}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStarted();
		InputStream input;
		try {

			if (new PackConfig(context).hasContent()) {
				for (int i = 0; i<folderNames.size(); i++) {
					input = context.getAssets().open(paths.get(i));
					saveZip(input,i);
					
					// This copy exists only for counting, because unzipFile reads the asset again.
					File zip = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderNames.get(i) + "/temp.zip");
					int entryCount=countEntries(zip.getAbsolutePath());
					
					// This keeps the maximum, not the sum: packs of 30 and 50 entries give 50, so
					// progress is a percentage of the largest pack.
					if (totalEntries<entryCount) {
						totalEntries=entryCount;
					}
				}

			} else {
				for (int i = 0; i<folderNames.size(); i++) {

					File zip = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderNames.get(i) + "/temp.zip");
					int entryCount=countEntries(zip.getAbsolutePath());
					if (totalEntries<entryCount) {
						totalEntries=entryCount;
					}
				}
				
			}
			listener.onMaxProgress(totalEntries);

		} catch (IOException e) {
			// An IOException skips the remaining packs and the onMaxProgress call.
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		unzipAll(params);
		return null;
	}

	protected Void unzipAll(String... path) {
		for (int i=0; i<folderNames.size(); i++) {
			unzipFile(folderNames.get(i), i);
		}
		return null;
	}

	private void unzipFile(String folderName, int i) {
		File destinationFolder = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderName );

		try {
			InputStream is;
			if (new PackConfig(context).hasContent()) {
				is = context.getAssets().open(paths.get(i));
			} else {
				is = new FileInputStream(paths.get(i));
			}
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry ze = null;

			long totalRead = 0;
			while((ze = zis.getNextEntry())!=null){
				File entryPath = new File(destinationFolder, ze.getName());
				// Entries are counted before the bounds check, so skipped entries still advance
				// progress; the 25th entry of 50 reports 50.
				totalRead++;
				publishProgress((int) ((totalRead*100)/totalEntries));		
				if (!isInsideFolder(destinationFolder, entryPath)) {
					continue;
				}
				// Existing files and folders are left untouched, so a rerun never overwrites
				// extracted content.
				if (!entryPath.exists()) {
					if (ze.isDirectory())
					{
						if (entryPath.exists() == false) {
							entryPath.mkdirs(); 
						}
					}
					else
					{
						byte[] buffer = new byte[1024];
						// A file entry may arrive without its directory entry, so parent folders
						// are created here.
						entryPath.getParentFile().mkdirs();
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(entryPath), 1024);
						int count=0;
						// Reads end at the close of the current entry, not of the whole archive.
						while((count = zis.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, count);
						}   
						out.flush();
						out.close();
					}
				}
			}
			is.close();
			zis.close();
			// This is reached only when extraction completed without an exception.
			new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/" + folderName + "/temp.zip").delete();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}


	protected void reportProgress(Integer... params) {
		listener.onProgress(params[0]);
	}

	@Override
	protected void onPostExecute(Void params) {
		super.onPostExecute(params);
		listener.onTaskFinished();
		// The rating screen opens after the listener is told the task finished.
		Intent rateIntent = new Intent(context, RateActivity.class);
		context.startActivity(rateIntent);
	}
	
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve "..", so entry "../x" becomes .../com.mojang/x and fails the
		// test. The trailing separator keeps a sibling such as .../pack2 from matching .../pack/.
		String base = folder.getCanonicalPath() + File.separator;
		String target = file.getCanonicalPath() + File.separator;
		return target.startsWith(base);
	}
	
	/**
	 * zipPath must be a path to a file on disk. A zip that can't be opened counts as 0 entries, so
	 * the other packs are still counted.
	 */
	int countEntries(String zipPath) {
		try (ZipFile packZip = new ZipFile(zipPath)) {
			return packZip.size();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Creates the folder if needed and truncates an existing temp.zip. The File is returned even
	 * if the copy failed.
	 */
	private File saveZip(InputStream input, int i){
		File temp = null;
		 try {
			String dirPath =  Environment.getExternalStorageDirectory() + "/games/com.mojang/" +folderNames.get(i)+"/";
			String fileName = "temp.zip";

			temp = new File(dirPath, fileName);
			File f = new File(dirPath);
			if (!f.exists()) {
				f.mkdirs();
			}
			temp.createNewFile();

			OutputStream out = new FileOutputStream(temp);

			byte[] buffer = new byte[1024];
			int read;

			while ((read = input.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			out.close();
			input.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}	
		 return temp;
	}
}
