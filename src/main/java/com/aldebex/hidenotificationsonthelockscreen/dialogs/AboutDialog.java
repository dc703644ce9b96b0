/*
 * A dialog fragment that shows an About alert. Its message is formatted with the app's version
 * name, looked up from the PackageManager when the dialog is created, and its OK button only
 * closes it.
 */
package com.aldebex.hidenotificationsonthelockscreen.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.aldebex.hidenotificationsonthelockscreen.R;

/**
 * About the app, with its version name.
 */
public class AboutDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String versionName = "";
		try {
			// The app queries its own package. If the lookup throws, the initial value is kept and
			// the dialog is still built.
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.about_title)
				.setMessage(getString(R.string.about_message, versionName))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
