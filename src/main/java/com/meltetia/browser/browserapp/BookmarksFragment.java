/*
 * Lists the device browser's bookmarks, newest first, and passes clicks and context menu actions
 * to the hosting activity. onActivityCreated sets up the adapter, starts the loader, registers the
 * context menu and casts the activity to CombinedBookmarksCallbacks, so the host must implement
 * that interface. The loader callbacks swap cursors into the adapter. A delete runs on a
 * background task and then restarts the loader to refresh the list. The URL and title for clicks
 * come from the row's ViewHolder text, not from the cursor.
 */
package com.meltetia.browser.browserapp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.utils.HelperUtils;

public class BookmarksFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "BookmarksFragment";

	private static final int LOADER_BOOKMARKS = 100;

	private BookmarksAdapter mAdapter;

	private CombinedBookmarksCallbacks mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.browser_fragment_bookmarks, container, false);
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new BookmarksAdapter(getActivity(), null, 0);
		getListView().setAdapter(mAdapter);
		// initLoader reuses an existing loader with this id across configuration changes instead
		// of querying again.
		getLoaderManager().initLoader(LOADER_BOOKMARKS, null, this);
		registerForContextMenu(getListView());

		// Throws ClassCastException when the host activity does not implement
		// CombinedBookmarksCallbacks.
		mCallback = (CombinedBookmarksCallbacks) getActivity();
	}

	/** {@inheritDoc} */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		BookmarksAdapter.ViewHolder holder = (BookmarksAdapter.ViewHolder) v.getTag();
		// Returns quietly when the row carries no holder, so nothing is opened.
		if (holder == null) {
			return;
		}

		TextView urlView = holder.url;
		if (urlView == null) {
			return;
		}

		final String url = urlView.getText().toString();
		mCallback.openUrl(url);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.bookmarks_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean rtnVal = true;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		BookmarksAdapter.ViewHolder holder = (BookmarksAdapter.ViewHolder) info.targetView.getTag();
		final String url = holder.url.getText().toString();
		final String title = holder.title.getText().toString();

		if (item.getItemId() == R.id.menu_bookmark_open_new) {
			mCallback.openInNewTab(url);
		} else if (item.getItemId() == R.id.menu_copy_link_url) {
			HelperUtils.copyToClipboard(getActivity(), url, title);
		} else if (item.getItemId() == R.id.menu_bookmark_delete) {

			// CursorAdapter.getItem moves the shared cursor to the clicked position, and the id
			// column is found by the name the projection gives at INDEX_ID.
			Cursor cursor = (Cursor) mAdapter.getItem(info.position);
			final long id = cursor.getLong(cursor.getColumnIndexOrThrow(HistoryQuery.PROJECTION[HistoryQuery.INDEX_ID]));

			// delete bookmark in background
			final ContentResolver resolver = getActivity().getContentResolver();
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Deletes by id from the browser's bookmarks table off the main thread,
					// passing the id as a bound argument.
					resolver.delete(Browser.BOOKMARKS_URI, "_id=?", new String[] { String.valueOf(id) });
					return null;
				}

				/** {@inheritDoc} */
				@Override
				protected void onPostExecute(Void result) {
					// The fragment may have been detached while the delete ran. The loader is
					// restarted only while the fragment is still added, and the new query reflects
					// the removal.
					if (isAdded()) {
						getLoaderManager().restartLoader(LOADER_BOOKMARKS, null, BookmarksFragment.this);
					}
				}
			}.execute();

		} else {
			// Items this fragment does not handle go to the superclass, and its return value is
			// passed back.
			rtnVal = super.onContextItemSelected(item);
		}
		return rtnVal;
	}

	/** {@inheritDoc} */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only rows flagged as bookmarks, sorted by creation time with the most recent first.
		String historySort = android.provider.Browser.BookmarkColumns.CREATED + " DESC";
		String historyWhere = android.provider.Browser.BookmarkColumns.BOOKMARK + " = 1";
		return new CursorLoader(getActivity(), android.provider.Browser.BOOKMARKS_URI, HistoryQuery.PROJECTION, historyWhere,
				null, historySort);
	}

	/** {@inheritDoc} */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// changeCursor closes the previous cursor, unlike swapCursor.
		mAdapter.changeCursor(data);
	}

	/** {@inheritDoc} */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor when the loader resets, so the adapter keeps no reference to one that
		// is about to be closed.
		mAdapter.changeCursor(null);
	}

	interface HistoryQuery {
		String[] PROJECTION = Browser.HISTORY_PROJECTION;

		// The index corresponding with the PROJECTION which allows us to
		// get info out of the returned cursor.
		int INDEX_ID = Browser.HISTORY_PROJECTION_ID_INDEX;
		int INDEX_URL = Browser.HISTORY_PROJECTION_URL_INDEX;
		int INDEX_VISITS = Browser.HISTORY_PROJECTION_VISITS_INDEX;
		int INDEX_DATE_LAST_VISITED = Browser.HISTORY_PROJECTION_DATE_INDEX;
		int INDEX_IS_BOOKMARK = Browser.HISTORY_PROJECTION_BOOKMARK_INDEX;
		int INDEX_TITLE = Browser.HISTORY_PROJECTION_TITLE_INDEX;
		int INDEX_FAVICON = Browser.HISTORY_PROJECTION_FAVICON_INDEX;

		int HISTORY_PROJECTION_ID_INDEX = 0;
		int HISTORY_PROJECTION_URL_INDEX = 1;
		int HISTORY_PROJECTION_VISITS_INDEX = 2;
		int HISTORY_PROJECTION_DATE_INDEX = 3;
		int HISTORY_PROJECTION_BOOKMARK_INDEX = 4;
		int HISTORY_PROJECTION_TITLE_INDEX = 5;
		int HISTORY_PROJECTION_FAVICON_INDEX = 6;
	}

}
