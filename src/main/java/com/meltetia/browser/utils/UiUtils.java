/*
 * Collects every view whose id matches, searching depth-first in child order from the given
 * parent.
 */
package com.meltetia.browser.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class UiUtils {
	public static List<View> findAllViewsById(ViewGroup parent, int id) {
		List<View> result = new ArrayList<View>();
		findAllViewsRecurs(parent, result, id);
		return result;
	}

	private static void findAllViewsRecurs(View parent, List<View> result,
			int id) {
		// A match is added without searching inside it, so matching views nested under it are not
		// returned.
		if (parent.getId() == id) {
			result.add(parent);
			return;
		}

		if (!(parent instanceof ViewGroup)) {
			return;
		}

		ViewGroup parentGroup = (ViewGroup) parent;
		final int children = parentGroup.getChildCount();
		for (int i = 0; i < children; i++) {
			View child = parentGroup.getChildAt(i);
			if (child.getId() == id) {
				result.add(child);
			} else if (child instanceof ViewGroup) {
				findAllViewsRecurs(child, result, id);
			}
		}
	}
}
