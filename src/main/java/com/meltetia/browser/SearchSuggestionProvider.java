/*
 * Recent-search suggestion provider that stores past queries under its authority. The constructor
 * registers that authority with query-only mode, and the column constants name the stored table's
 * columns for callers.
 */
package com.meltetia.browser;

import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

	public final static String AUTHORITY = "com.meltetia.browser.topic.tv.SuggestionProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "suggestions");
	public final static int MODE = DATABASE_MODE_QUERIES;

	public static final String COLUMN_QUERY = "query";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_DISPLAY_1 = "display1";
	public static final String COLUMN_DISPLAY_2 = "display2";

	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}

}
