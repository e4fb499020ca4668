/*
 * Drives a timed progress sequence that is not tied to any work. The background loop publishes 0
 * through 100 with a 40 ms sleep between steps, and the listener gets start, progress and finish
 * callbacks.
 */
package com.lorrevan.trains;

import android.content.Context;
import android.os.AsyncTask;

public class ProgressTask extends AsyncTask<Void, Integer, Void> {

	private TaskListener listener;
	private int progress = 0;

	public ProgressTask(Context context) {
		try {
			listener = (TaskListener) context;
		} catch(ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement TaskListener");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStarted();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The 101 updates at 40 ms apart take about four seconds, and an interrupt only skips one
		// sleep.
		while(progress <= 100) {
			publishProgress(progress++);
			try {
				Thread.sleep(40);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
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
