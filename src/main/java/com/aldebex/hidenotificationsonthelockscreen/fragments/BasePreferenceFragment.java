package com.aldebex.hidenotificationsonthelockscreen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;

import com.aldebex.cardviewpreference.fragments.BaseCardViewPreferenceFragment;

/**
 * Base for settings screens. It stores values in the shared file
 * "hidenotificationsonthelockscreen" and shows each bound preference's value as its summary.
 */
public class BasePreferenceFragment extends BaseCardViewPreferenceFragment {

	Resources mResources = null;

	private SharedPreferences pref;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate and before subclasses add their preference resources, so
		// those preferences read and write this file.
		getPreferenceManager().setSharedPreferencesName("hidenotificationsonthelockscreen");
		getPreferenceManager().setSharedPreferencesMode(Context.MODE_WORLD_READABLE);

		mResources = getResources();

		this.pref = getActivity().getApplicationContext().getSharedPreferences("hidenotificationsonthelockscreen", Context.MODE_WORLD_READABLE);

	}

	/**
	 * A preference value change listener that updates the preference's summary
	 * to reflect its new value.
	 */
	private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// An empty value shows the getDefaultValue text instead of a blank summary. Returning
			// true lets the new value be saved.
			preference.setSummary(newValue.toString().isEmpty() ? getDefaultValue(preference.getKey()) : newValue.toString());
			return true;
		}
	};

	/**
	 * Binds a preference's summary to its value. More specifically, when the
	 * preference's value is changed, its summary (line of text below the
	 * preference title) is updated to reflect the value. The summary is also
	 * immediately updated upon calling this method.
	 */
	public void bindPreferenceSummaryToValue(Preference preference) {
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
		// Values are read with getString, so bound preferences must store strings. A missing key
		// counts as empty.
		sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, this.pref.getString(preference.getKey(), ""));
	}

	private String getDefaultValue(String prefKey) {
		return "Default";
	}
}
