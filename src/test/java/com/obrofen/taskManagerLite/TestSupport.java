package com.obrofen.taskManagerLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the list screens' tests. */
final class TestSupport {

	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The rows that the list shows, each as its texts joined by a space. */
	static List<String> rows(ListActivity activity) {
		List<String> rows = new ArrayList<String>();
		for (ViewGroup row : rowViews(activity)) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < row.getChildCount(); i++) {
				if (row.getChildAt(i) instanceof TextView) {
					text.append(text.length() == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
				}
			}
			rows.add(text.toString());
		}
		return rows;
	}

	static List<ViewGroup> rowViews(ListActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		List<ViewGroup> rows = new ArrayList<ViewGroup>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add((ViewGroup) list.getChildAt(i));
		}
		return rows;
	}

	/** The drawable resource that the row's first image shows: its checkbox, where it has one. */
	static int firstImage(ViewGroup row) {
		return shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	static void click(ListActivity activity, int viewId) {
		activity.findViewById(viewId).performClick();
	}
}
