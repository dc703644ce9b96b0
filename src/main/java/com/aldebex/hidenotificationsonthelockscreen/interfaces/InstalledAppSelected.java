/*
 * Receives the app picked from the installed apps list dialog.
 */
package com.aldebex.hidenotificationsonthelockscreen.interfaces;

import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;

public interface InstalledAppSelected {
	void onInstalledAppSelected(InstalledApp app);
}
