package com.aldebex.cardviewpreference.fragments;

import android.preference.PreferenceFragment;

/**
 * Base of the app's settings fragments: a platform PreferenceFragment.
 */
public class BaseCardViewPreferenceFragment extends PreferenceFragment {
}
