/*
 * Receives a running count of items done out of a total.
 */
package com.aldebex.hidenotificationsonthelockscreen.interfaces;

public interface ProgressCallback {
	void onProgressUpdate(int progress, int max);
}
