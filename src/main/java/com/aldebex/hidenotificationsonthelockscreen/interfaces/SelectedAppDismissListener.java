/*
 * Receives the InstalledApp whose entry was dismissed.
 */
package com.aldebex.hidenotificationsonthelockscreen.interfaces;

import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;

public interface SelectedAppDismissListener {
	void onDismiss(InstalledApp app);
}
