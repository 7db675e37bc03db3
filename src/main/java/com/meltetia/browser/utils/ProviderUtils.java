/*
 * Reads recent search queries from the app's suggestion provider, and most-visited history or
 * bookmarks from the platform Browser bookmarks provider. The two URL methods differ only in their
 * selection clause and both go through getUrlsForSelection. That method caps the count, derives a
 * short domain label for each row and drops duplicates. A count below 1 yields an immutable empty
 * list. Query failures are logged, and the rows gathered so far are returned.
 */
package com.meltetia.browser.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.Browser;
import android.text.TextUtils;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.meltetia.browser.SearchSuggestionProvider;
import com.meltetia.browser.enity.UrlItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProviderUtils {
	private static final String TAG = "ProviderUtils";

	/**
	 * Returns at most queriesToReturn stored queries, newest first.
	 */
	public static List<String> getRecentSearchQueries(Context context,
			int queriesToReturn) {
		XaLog.v(TAG, "@@ getRecentSearchQueries()");
		List<String> result = new ArrayList<String>();

		// This path returns an immutable empty list, whereas the normal path returns a mutable
		// ArrayList.
		if (queriesToReturn < 1) {
			return Collections.<String> emptyList();
		}

		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		// The row cap is carried inside the sort-order string: for 5 the clause becomes the date
		// column followed by " DESC LIMIT 5".
		String sortOrder = SearchSuggestionProvider.COLUMN_DATE
				+ " DESC LIMIT " + queriesToReturn;

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					SearchSuggestionProvider.CONTENT_URI, projection,
					selection, selectionArgs, sortOrder);

			// A null cursor or zero rows leaves the result empty.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String query = cursor.getString(cursor
							.getColumnIndexOrThrow(SearchSuggestionProvider.COLUMN_QUERY));
					result.add(query);
				}
			}
		} catch (Exception e) {
			// Errors, such as a missing query column, are logged and whatever rows were read
			// before the error are returned.
			XaLog.d(TAG, "Failed to get most visited urls", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public static List<UrlItem> getMostVisitedUrls(Context context,
			int urlsToReturn) {
		XaLog.v(TAG, "@@ getMostVisitedUrls()");

		if (urlsToReturn < 1) {
			return Collections.<UrlItem> emptyList();
		}

		String[] projection = null;
		// History entries only: visited at least once and not bookmarked.
		String selection = Browser.BookmarkColumns.VISITS + " > 0 AND "
				+ Browser.BookmarkColumns.BOOKMARK + " = 0";
		String[] selectionArgs = null;
		String sortOrder = Browser.BookmarkColumns.VISITS + " DESC";

		return getUrlsForSelection(context, urlsToReturn, projection,
				selection, selectionArgs, sortOrder);
	}

	public static List<UrlItem> getMostVisitedBookmarks(Context context,
			int urlsToReturn) {
		XaLog.v(TAG, "@@ getMostVisitedBookmarks()");

		if (urlsToReturn < 1) {
			return Collections.<UrlItem> emptyList();
		}

		String[] projection = null;
		// Bookmarks of any visit count, including zero, ordered by visits.
		String selection = Browser.BookmarkColumns.BOOKMARK + " = 1";
		String[] selectionArgs = null;
		String sortOrder = Browser.BookmarkColumns.VISITS + " DESC";

		return getUrlsForSelection(context, urlsToReturn, projection,
				selection, selectionArgs, sortOrder);
	}

	private static List<UrlItem> getUrlsForSelection(Context context,
			int urlsToReturn, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		XaLog.v(TAG, "@@ getUrlsForSelection()");
		// The set rejects items that UrlItem's equals/hashCode treat as equal, and the list keeps
		// cursor order.
		Set<UrlItem> result = new HashSet<UrlItem>();
		List<UrlItem> resultList = new ArrayList<UrlItem>();

		if (urlsToReturn < 1) {
			return Collections.<UrlItem> emptyList();
		}

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Browser.BOOKMARKS_URI, projection, selection,
					selectionArgs, sortOrder);

			if (cursor != null && cursor.getCount() > 0) {
				// The loop stops after urlsToReturn distinct items. Duplicates and unparsable URLs
				// don't count toward that cap, so more rows may be read than are returned.
				while (cursor.moveToNext() && result.size() < urlsToReturn) {
					String title = cursor.getString(cursor
							.getColumnIndexOrThrow(Browser.BookmarkColumns.TITLE));
					String url = cursor.getString(cursor
							.getColumnIndexOrThrow(Browser.BookmarkColumns.URL));
					int visits = cursor.getInt(cursor
							.getColumnIndexOrThrow(Browser.BookmarkColumns.VISITS));
					cursor.getString(cursor
							.getColumnIndexOrThrow(Browser.BookmarkColumns.DATE));
					byte[] data = cursor.getBlob(cursor
							.getColumnIndexOrThrow(Browser.BookmarkColumns.FAVICON));

					XaLog.v(TAG, "URL: " + visits + " - " + url);

					// Rows whose URL java.net.URL can't parse are skipped.
					URL myUrl = null;
					try {
						myUrl = new URL(url);
					} catch (MalformedURLException e) {
						XaLog.v(TAG, "Could not parse domain from url: " + url);
					}

					if (myUrl != null) {
						String urlTitle = myUrl.getHost();

						if (urlTitle != null) {
							if (urlTitle.startsWith("www.")) {
								urlTitle = urlTitle.substring(4);
							}

							// Reduce the host to its last two labels unless it
							// looks like an IP address
							List<String> domains = Lists.newArrayList(Splitter
									.on(".").split(urlTitle));
							if (domains != null && domains.size() > 2) {
								String lastPath = domains.get(domains.size() - 1);
								int lastIp = -1;

								try {
									lastIp = Integer.valueOf(lastPath);
								} catch (NumberFormatException e) {
									// Not numeric, so not an IP address
								}

								if (lastIp < 1) {
									int size = domains.size();
									urlTitle = domains.get(size - 2) + "."
											+ domains.get(size - 1);
								}
							}
						}

						// Each item needs a non-empty label and URL; the page title may be null.
						if (!TextUtils.isEmpty(urlTitle)
								&& !TextUtils.isEmpty(url)) {
							UrlItem urlItem = new UrlItem(url, title, urlTitle,
									data);
							// add() returns false for a duplicate, so the list keeps only the
							// first occurrence.
							if (result.add(urlItem)) {
								resultList.add(urlItem);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// The partial list built before the failure is still returned.
			XaLog.d(TAG, "Failed to get most visited urls", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return resultList;
	}
}
