/*
 * Tests the running-services screen against processes set directly on the shadow ActivityManager,
 * checking the row texts, which packages End kills and that Refresh rereads the process list.
 */
package com.obrofen.taskManagerLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServiceListViewTest {

	/**
	 * The first package names the process; pid 100 is shared by all, and importance sets the row's
	 * status word.
	 */
	private static RunningAppProcessInfo process(int importance, String... packages) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(packages[0], 100, packages);
		info.importance = importance;
		return info;
	}

	@Test
	public void listsPackagesAndEndsTheCheckedOnesWithTheOwnPackageLast() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		TestSupport.install("com.example.mail", "Mail");
		TestSupport.install("com.example.maps", "Maps");
		// The uninstalled package gets no row, and Mail's background process adds no second Mail
		// row.
		shadowOf(am).setProcesses(Arrays.asList(
				process(RunningAppProcessInfo.IMPORTANCE_FOREGROUND, ApplicationListView.TM_PACKAGE),
				process(RunningAppProcessInfo.IMPORTANCE_SERVICE, "com.example.mail", "com.example.gone"),
				process(RunningAppProcessInfo.IMPORTANCE_BACKGROUND, "com.example.mail")));

		ServiceListView activity = Robolectric.buildActivity(ServiceListView.class).setup().get();
		// Foreground and Service importance show as those words after the app label.
		assertEquals(Arrays.asList("Task Manager Lite Foreground", "Mail Service"), TestSupport.rows(activity));

		TestSupport.click(activity, R.id.buttonEnd);
		// With nothing checked, End kills nothing.
		assertNull(shadowOf(am).getBackgroundPackage());

		// An unchecked row after the checked own package does not keep it from being ended.
		TestSupport.click(activity, R.id.checkAll);
		TestSupport.rowViews(activity).get(1).getChildAt(0).performClick();
		TestSupport.click(activity, R.id.buttonEnd);
		assertEquals(ApplicationListView.TM_PACKAGE, shadowOf(am).getBackgroundPackage());

		TestSupport.click(activity, R.id.checkAll);
		TestSupport.click(activity, R.id.checkAll);
		// Two Check All clicks leave row 1 shown checked, and ending again still records this app
		// as the last package ended.
		assertEquals(R.drawable.checked, TestSupport.firstImage(TestSupport.rowViews(activity).get(1)));
		TestSupport.click(activity, R.id.buttonEnd);
		assertEquals(ApplicationListView.TM_PACKAGE, shadowOf(am).getBackgroundPackage());

		shadowOf(am).setProcesses(Arrays.asList(
				process(RunningAppProcessInfo.IMPORTANCE_EMPTY, "com.example.maps"),
				process(RunningAppProcessInfo.IMPORTANCE_VISIBLE, "com.example.mail")));
		TestSupport.click(activity, R.id.buttonRefresh);
		// Rows follow the new process order, and Empty and Visible importance show as Idle and
		// Active.
		assertEquals(Arrays.asList("Maps Idle", "Mail Active"), TestSupport.rows(activity));
	}
}
