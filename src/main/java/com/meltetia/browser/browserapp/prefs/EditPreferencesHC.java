/*
 * Shows the same settings from R.xml.preferences through a PreferenceFragment placed in
 * android.R.id.content. The fragment reuses EditPreferences.bindClearHistory, so clearing history
 * behaves the same on both settings screens.
 */
package com.meltetia.browser.browserapp.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.meltetia.browser.topic.tv.R;

/**
 * Settings from API 11 on: the preferences screen of R.xml.preferences in a fragment.
 */
public class EditPreferencesHC extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace removes any fragment already in the container, such as one restored after the
		// activity is re-created, before it adds the new one.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
	}

	/**
	 * Public and static, so the framework can create it again by class name when it restores the
	 * activity.
	 */
	public static class PrefsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
			EditPreferences.bindClearHistory(getActivity(), findPreference(EditPreferences.KEY_CLEAR_HISTORY));
		}
	}
}
