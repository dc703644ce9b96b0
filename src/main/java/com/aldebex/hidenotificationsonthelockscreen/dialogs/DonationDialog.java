/*
 * A dialog fragment that shows the donation title and message from string resources. Its single OK
 * button has a null listener, so a tap just dismisses the dialog.
 */
package com.aldebex.hidenotificationsonthelockscreen.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.aldebex.hidenotificationsonthelockscreen.R;

/**
 * The donation note. It takes no payment: billing is not part of this build.
 */
public class DonationDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.donation_title)
				.setMessage(R.string.donation_message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
