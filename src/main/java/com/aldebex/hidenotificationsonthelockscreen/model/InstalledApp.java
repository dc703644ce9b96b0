/*
 * A snapshot of one installed application: label, package name, system flag and icon. It is taken
 * from an ApplicationInfo or copied from another instance. Because equals and hashCode look only
 * at the package name, contains checks and hashed collections match snapshots whose labels or
 * icons differ.
 */
package com.aldebex.hidenotificationsonthelockscreen.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * An installed app as the lists show it. Two apps are equal when their package names are. The
 * icon is transient: neither Gson nor an Intent extra carries it, so restoreAppIcon loads it again.
 */
public class InstalledApp implements Serializable {

	private String appName;
	private String packageName;
	private boolean systemApp;
	private transient Drawable appIcon;

	public InstalledApp(ApplicationInfo applicationInfo, PackageManager packageManager) {
		appName = applicationInfo.loadLabel(packageManager).toString();
		packageName = applicationInfo.packageName;
		// Any app whose flags include FLAG_SYSTEM counts as a system app, whatever other bits are
		// set.
		systemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		appIcon = applicationInfo.loadIcon(packageManager);
	}

	public InstalledApp(InstalledApp installedApp) {
		appName = installedApp.appName;
		packageName = installedApp.packageName;
		systemApp = installedApp.systemApp;
		// The copy shares the same Drawable object instead of loading a new icon.
		appIcon = installedApp.appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public boolean isSystemApp() {
		return systemApp;
	}

	/**
	 * Loads the icon again; it stays null when the package is no longer installed.
	 */
	public void restoreAppIcon(PackageManager packageManager) {
		try {
			appIcon = packageManager.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			// This also clears an earlier icon, so a stale drawable does not outlive the package.
			appIcon = null;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof InstalledApp && packageName.equals(((InstalledApp) o).packageName);
	}

	@Override
	public int hashCode() {
		// This agrees with equals, so hashed collections follow package-name identity.
		return packageName.hashCode();
	}
}
