/*
 * Callbacks the background tasks use to report start, progress, maximum and outcome.
 */
package com.lorrevan.trains;

public interface TaskListener {

	void onProgress(int progress);

	void onMaxProgress(int maxProgress);

	void onTaskFinished();

	void onTaskFailed();

	void onTaskStarted();
}
