/*
 * A dialog fragment that shows the changelog title and text from string resources. It has one OK
 * button, whose null listener means a tap only dismisses it.
 */
package com.aldebex.hidenotificationsonthelockscreen.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.aldebex.hidenotificationsonthelockscreen.R;

/**
 * What is new in this version.
 */
public class ChangelogDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.changelog_title)
				.setMessage(R.string.changelog_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
