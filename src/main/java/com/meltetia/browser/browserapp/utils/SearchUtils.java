package com.meltetia.browser.browserapp.utils;

import android.util.Patterns;

public class SearchUtils {

	/**
	 * True for search terms, false for web addresses, with or without a scheme.
	 */
	public static boolean isQuerySearchTerm(String query) {
		return !Patterns.WEB_URL.matcher(query.trim()).matches();
	}
}
