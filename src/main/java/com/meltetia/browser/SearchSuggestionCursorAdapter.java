package com.meltetia.browser;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Dropdown of the search box: the saved queries of SearchSuggestionProvider that start with the
 * typed text, newest first. A picked row gives its query as the text of the box.
 */
public class SearchSuggestionCursorAdapter extends SimpleCursorAdapter {

	public SearchSuggestionCursorAdapter(Context context, Cursor c) {
		super(context, android.R.layout.simple_dropdown_item_1line, c,
				new String[] { SearchSuggestionProvider.COLUMN_QUERY }, new int[] { android.R.id.text1 }, 0);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String prefix = (constraint == null) ? "" : constraint.toString();
		return mContext.getContentResolver().query(SearchSuggestionProvider.CONTENT_URI, null,
				SearchSuggestionProvider.COLUMN_QUERY + " LIKE ?", new String[] { prefix + "%" },
				SearchSuggestionProvider.COLUMN_DATE + " DESC");
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProvider.COLUMN_QUERY));
	}
}
