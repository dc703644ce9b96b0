/*
 * Wraps each application reported by the package manager in an InstalledApp. After each one is
 * added, it reports progress to an optional callback.
 */
package com.aldebex.hidenotificationsonthelockscreen.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.aldebex.hidenotificationsonthelockscreen.interfaces.ProgressCallback;
import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsUtils {

	public static List<InstalledApp> getInstalledApps(final PackageManager pm, final ProgressCallback callback) {
		final List<InstalledApp> installedApps = new ArrayList<>();
		final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo applicationInfo : packages) {
			installedApps.add(new InstalledApp(applicationInfo, pm));
			if (callback != null) {
				// With three packages, the callback sees (1,3), (2,3) and (3,3). With no packages
				// it is never called.
				callback.onProgressUpdate(installedApps.size(), packages.size());
			}
		}
		return installedApps;
	}
}
