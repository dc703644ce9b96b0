package com.aldebex.hidenotificationsonthelockscreen.fragments;

import android.os.Bundle;

import com.aldebex.hidenotificationsonthelockscreen.R;

/**
 * Settings screen for the pref_hidden resource.
 */
public class HiddenPreferenceFragment extends BasePreferenceFragment {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_hidden);
		// Bind the summaries of these preferences to their values.
		// When their values change, their summaries are
		// updated to reflect the new value.

		bindPreferenceSummaryToValue(findPreference("keyguard_max_notification_count"));
		// Both keys must exist in pref_hidden and hold string values, because the base class reads
		// them with getString.
		bindPreferenceSummaryToValue(findPreference("lock_screen_notification_background_color"));
	}

}
