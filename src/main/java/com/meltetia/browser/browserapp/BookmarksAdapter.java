/*
 * Binds rows of a bookmark cursor to list items showing title, URL and favicon. newView inflates
 * one item and stores a ViewHolder in its tag. bindView fetches that holder back and fills it from
 * the cursor's current row, so views the list recycles skip repeated child lookups.
 */
package com.meltetia.browser.browserapp;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.Browser;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltetia.browser.topic.tv.R;

public class BookmarksAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	private int mIndexUrl;
	private int mIndexTitle;
	private int mIndexFav;

	public BookmarksAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.browser_bookmark_item, null);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewHolder viewHolder = (ViewHolder) view.getTag();

		// Column indexes are looked up again on every bind; getColumnIndexOrThrow throws
		// IllegalArgumentException when the cursor lacks the url, title or favicon column.
		mIndexUrl = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.URL);
		mIndexTitle = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.TITLE);
		mIndexFav = cursor.getColumnIndexOrThrow(Browser.BookmarkColumns.FAVICON);

		byte[] favdata = cursor.getBlob(mIndexFav);
		if (favdata != null) {
			viewHolder.favIcon.setImageBitmap(BitmapFactory.decodeByteArray(favdata, 0, favdata.length));
		}

		String url = cursor.getString(mIndexUrl);
		String title = cursor.getString(mIndexTitle);

		viewHolder.title.setText(title);
		viewHolder.url.setText(url);

	}

	/**
	 * Caches the three child views; BookmarksFragment reads the url and title back from it for
	 * clicks and context menu actions.
	 */
	public class ViewHolder {

		public TextView title;
		public TextView url;
		public ImageView favIcon;

		public ViewHolder(View base) {
			this.title = (TextView) base.findViewById(R.id.bookmark_item_title);
			this.url = (TextView) base.findViewById(R.id.bookmark_item_url);
			this.favIcon = (ImageView) base.findViewById(R.id.bookmark_item_favicon);
		}
	}

}
