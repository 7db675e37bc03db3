/*
 * Activity shown while a home-screen search widget is being placed, letting the user pick one of
 * three styles. It reads the widget id from the launching intent and marks the result as cancelled
 * up front. On a pick, setWidget asks SearchAppWidgetProvider.updateWidget to draw that style,
 * then returns the id with RESULT_OK and finishes. The three preview buttons and the btnTest
 * methods all lead to the same setWidget call.
 */
package com.meltetia.browser;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltetia.browser.topic.tv.R;

public class SearchAppWidgetConfig extends Activity {

	private int mAppWidgetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_app_widget_config);

		// Set first, so that leaving without a pick reports cancellation and the host does not add
		// the widget.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		findViewById(R.id.btn_widget_preview_1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setWidget(SearchAppWidgetProvider.WIDGET_TYPE_1);
			}
		});

		findViewById(R.id.btn_widget_preview_2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setWidget(SearchAppWidgetProvider.WIDGET_TYPE_2);
			}
		});

		findViewById(R.id.btn_widget_preview_3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setWidget(SearchAppWidgetProvider.WIDGET_TYPE_3);
			}
		});

	}

	public void btnTest1(View v) {
		setWidget(SearchAppWidgetProvider.WIDGET_TYPE_1);
	}

	public void btnTest2(View v) {
		setWidget(SearchAppWidgetProvider.WIDGET_TYPE_2);
	}

	public void btnTest3(View v) {
		setWidget(SearchAppWidgetProvider.WIDGET_TYPE_3);
	}

	public void setWidget(int type) {

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		SearchAppWidgetProvider.updateWidget(this, appWidgetManager, mAppWidgetId, type);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

}
