/*
 * Draws the home-screen search widget in one of three layouts and fills up to four link rows from
 * the most visited URLs. onUpdate redraws every id it is given with the first style, while the
 * configuration activity calls updateWidget directly with the style the user chose. updateWidget
 * builds RemoteViews and makes the search area open HomeActivity with a launched-from-widget flag.
 * It then fills the link rows through setupMostVisited and pushes the result to the
 * AppWidgetManager.
 */
package com.meltetia.browser;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import com.meltetia.browser.enity.UrlItem;
import com.meltetia.browser.topic.tv.R;
import com.meltetia.browser.ui.HomeActivity;
import com.meltetia.browser.utils.HelperUtils;
import com.meltetia.browser.utils.ProviderUtils;

import java.util.List;

/**
 * Search widget that opens the app on a click and shows the most visited links.
 */
public class SearchAppWidgetProvider extends AppWidgetProvider {

	public static final int WIDGET_TYPE_1 = 1;
	public static final int WIDGET_TYPE_2 = 2;
	public static final int WIDGET_TYPE_3 = 3;

	private static final String TAG = "SearchAppWidgetProvider";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// loop existing widgets of this type and update them
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// TODO handle different types of the widget
			updateWidget(context, appWidgetManager, appWidgetId, WIDGET_TYPE_1);

		}
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int widgetType) {

		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra(HomeActivity.EXTRA_LAUNCHED_FROM_WIDGET, true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		// This default covers any type other than 1, 2 or 3, so an unknown value draws the first
		// style.
		int layoutId = R.layout.search_appwidget;

		if (widgetType == WIDGET_TYPE_1) {
			layoutId = R.layout.search_appwidget;
		} else if (widgetType == WIDGET_TYPE_2) {
			layoutId = R.layout.search_appwidget_grey;
		} else if (widgetType == WIDGET_TYPE_3) {
			layoutId = R.layout.search_appwidget_glass;
		}

		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

		views.setOnClickPendingIntent(R.id.search_appwidget_layout_search, pendingIntent);

		setupMostVisited(context, views);

		// Replaces the widget's whole view set with this one, so the layout, the click handler and
		// the link rows must all be set before this call.
		appWidgetManager.updateAppWidget(appWidgetId, views);

	}

	private static void setupMostVisited(Context context, RemoteViews views) {

		// Asks for at most four items and copies them into a four-slot array; when fewer come
		// back, the remaining slots stay null and are skipped below, so those rows keep the
		// visibility set in the layout.
		List<UrlItem> urlItemsList = ProviderUtils.getMostVisitedUrls(context, 4);
		UrlItem[] urlItems = new UrlItem[4];
		urlItemsList.toArray(urlItems);

		// The index picks the row: slot 0 fills row 1 and slot 3 fills row 4. Each filled row is
		// made visible and gets the page title. It gets its favicon decoded from the stored bytes
		// when there are any, and opens its URL through HelperUtils on a tap.
		for (int i = 0; i < urlItems.length; i++) {
			UrlItem urlItem = urlItems[i];

			if (urlItem != null) {

				byte[] favData = urlItem.getFavData();

				Intent intent = HelperUtils.getStartLinkIntent(context, urlItem.getUrl());
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

				switch (i) {
					case 0: {

						views.setViewVisibility(R.id.search_appwidget_link_layout_1, View.VISIBLE);
						views.setTextViewText(R.id.search_appwidget_link_text_1, urlItem.getUrlTitle().toString());
						if (favData != null) {
							views.setImageViewBitmap(R.id.search_appwidget_link_favico_1,
									BitmapFactory.decodeByteArray(favData, 0, favData.length));
						}

						views.setOnClickPendingIntent(R.id.search_appwidget_link_layout_1, pendingIntent);

					}
						break;

					case 1: {

						views.setViewVisibility(R.id.search_appwidget_link_layout_2, View.VISIBLE);
						views.setTextViewText(R.id.search_appwidget_link_text_2, urlItem.getUrlTitle().toString());
						if (favData != null) {
							views.setImageViewBitmap(R.id.search_appwidget_link_favico_2,
									BitmapFactory.decodeByteArray(favData, 0, favData.length));
						}

						views.setOnClickPendingIntent(R.id.search_appwidget_link_layout_2, pendingIntent);

					}
						break;

					case 2: {

						views.setViewVisibility(R.id.search_appwidget_link_layout_3, View.VISIBLE);
						views.setTextViewText(R.id.search_appwidget_link_text_3, urlItem.getUrlTitle().toString());
						if (favData != null) {
							views.setImageViewBitmap(R.id.search_appwidget_link_favico_3,
									BitmapFactory.decodeByteArray(favData, 0, favData.length));
						}

						views.setOnClickPendingIntent(R.id.search_appwidget_link_layout_3, pendingIntent);

					}
						break;

					case 3: {

						views.setViewVisibility(R.id.search_appwidget_link_layout_4, View.VISIBLE);
						views.setTextViewText(R.id.search_appwidget_link_text_4, urlItem.getUrlTitle().toString());
						if (favData != null) {
							views.setImageViewBitmap(R.id.search_appwidget_link_favico_4,
									BitmapFactory.decodeByteArray(favData, 0, favData.length));
						}

						views.setOnClickPendingIntent(R.id.search_appwidget_link_layout_4, pendingIntent);

					}
						break;

				}

			}

		}

	}

}
