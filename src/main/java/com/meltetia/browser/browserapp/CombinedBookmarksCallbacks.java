package com.meltetia.browser.browserapp;

public interface CombinedBookmarksCallbacks {
	/**
	 * Opens the URL and closes self
	 *
	 * @param url
	 */
	void openUrl(String url);

	/**
	 * Open the URL(s) in new tabs.
	 *
	 * @param url
	 */
	void openInNewTab(String... url);

	/**
	 * Loads a snapshot in the main view.
	 *
	 * @param id
	 */
	void openSnapshot(long id);

	/**
	 * Closes self
	 */
	void close();
}
