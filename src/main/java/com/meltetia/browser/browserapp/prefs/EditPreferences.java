/*
 * Fills a PreferenceActivity from R.xml.preferences and gives its clear-history entry a click
 * handler. bindClearHistory is static and package-visible, so EditPreferencesHC's fragment
 * attaches the same handler to its own copy of the entry.
 */
package com.meltetia.browser.browserapp.prefs;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.SearchRecentSuggestions;

import com.meltetia.browser.SearchSuggestionProvider;
import com.meltetia.browser.topic.tv.R;

/**
 * Settings before API 11: the preferences screen of R.xml.preferences.
 */
public class EditPreferences extends PreferenceActivity {

	/**
	 * Key of the clear-history entry in R.xml.preferences. Both settings screens look the entry up
	 * by this key. If no entry has it, findPreference returns null and bindClearHistory throws a
	 * NullPointerException.
	 */
	public static final String KEY_CLEAR_HISTORY = "clear_history";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Must come after addPreferencesFromResource, because findPreference only finds entries
		// that have already been added.
		bindClearHistory(this, findPreference(KEY_CLEAR_HISTORY));
	}

	/**
	 * A click on the entry clears the saved search queries.
	 */
	static void bindClearHistory(final Context context, Preference clearHistory) {
		clearHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Passes the provider's AUTHORITY and MODE, so it clears the same store the search
				// box saves into and SearchSuggestionCursorAdapter queries.
				new SearchRecentSuggestions(context, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE)
						.clearHistory();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
