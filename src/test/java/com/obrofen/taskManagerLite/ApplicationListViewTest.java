/*
 * Drives the running-applications screen through Robolectric against real processes under chosen
 * uids and packages installed in the shadow package manager. The helpers act on rows by position:
 * toggling a checkbox, opening the actions dialog or the long-press menu, or opening the exclude
 * list from the options menu. The shadow ActivityManager keeps only the last package it was asked
 * to kill, so ended() shows which package was ended last.
 */
package com.obrofen.taskManagerLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationListViewTest {

	/**
	 * Started processes, killed after each test even when the test fails.
	 */
	private final List<Process> started = new ArrayList<Process>();
	private ActivityManager am;
	private ApplicationListView activity;

	/** Rows 0, 1 and 2: this app, Notes, and the clock with its long dotted label. */
	@Before
	public void startApplications() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		TestSupport.install("com.example.notes", "Notes");
		TestSupport.install("com.example.clock", "org.sample.widgets.clock.analog.large");
		PackageManager pm = context.getPackageManager();
		ComponentName notesMain = new ComponentName("com.example.notes", "com.example.notes.NotesActivity");
		shadowOf(pm).addActivityIfNotPresent(notesMain);
		// Only Notes gets a MAIN activity, which the Switch To test expects to be started.
		shadowOf(pm).addIntentFilterForActivity(notesMain, new IntentFilter(Intent.ACTION_MAIN));

		TestSupport.startProcess(started, 10043, ApplicationListView.TM_PACKAGE);
		TestSupport.startProcess(started, 10042, "com.example.notes");
		TestSupport.startProcess(started, 10044, "com.example.clock");
		// The last process belongs to no installed package, so it gets no row and the list holds
		// three.
		TestSupport.startProcess(started, 10045, "com.example.uninstalled");
		activity = Robolectric.buildActivity(ApplicationListView.class).setup().get();
	}

	@After
	public void endProcesses() throws InterruptedException {
		TestSupport.endProcesses(started);
	}

	private void checkbox(int row) {
		// Child 0 of a row is its checkbox image, and clicking it toggles the check.
		TestSupport.rowViews(activity).get(row).getChildAt(0).performClick();
	}

	private int checkboxImage(int row) {
		return TestSupport.firstImage(TestSupport.rowViews(activity).get(row));
	}

	private AlertDialog actions(int row) {
		// A plain item click opens the row's actions dialog: Switch To, End Task, the exclusion
		// item, then Cancel.
		activity.getListView().performItemClick(TestSupport.rowViews(activity).get(row), row, row);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void contextMenu(int row, int item) {
		TestSupport.rowViews(activity).get(row).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private AlertDialog excludeList() {
		shadowOf(activity).clickMenuItem(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Dialog button handlers may post work to the main looper, so it is idled before the test
		// looks at the rows.
		ShadowLooper.idleMainLooper();
	}

	private String ended() {
		return shadowOf(am).getBackgroundPackage();
	}

	@Test
	public void listsRunningApplicationsWithPackageInfo() throws Exception {
		List<String> rows = TestSupport.rows(activity);
		assertEquals(rows.toString(), 3, rows.size());
		assertTrue(rows.get(0).matches("Task Manager Lite \\d+K"));
		assertTrue(rows.get(1).matches("Notes \\d+K"));
		// The clock's long dotted label shows only its last two parts.
		assertTrue(rows.get(2).matches("analog\\.large \\d+K"));
		assertTrue(TestSupport.rowViews(activity).get(1).getChildAt(1) instanceof ImageView);

		TestSupport.install("com.example.mail", "Mail");
		TestSupport.startProcess(started, 10046, "com.example.mail");
		// Refresh rereads the processes, and the newly started Mail appears as row 3.
		TestSupport.click(activity, R.id.buttonRefresh);
		rows = TestSupport.rows(activity);
		assertEquals(4, rows.size());
		assertTrue(rows.get(3).matches("Mail \\d+K"));
	}

	@Test
	public void endsCheckedRowsAllRowsAndSingleRowsWithTheOwnPackageLast() {
		TestSupport.click(activity, R.id.end);
		assertNull(ended());

		TestSupport.click(activity, R.id.checkAll);
		assertEquals(R.drawable.checked, checkboxImage(2));
		TestSupport.click(activity, R.id.end);
		assertEquals(ApplicationListView.TM_PACKAGE, ended());

		// After an End no row is checked, so this ends only Notes: row 2 is checked and then
		// unchecked again.
		checkbox(1);
		checkbox(2);
		checkbox(2);
		assertEquals(R.drawable.uncheck, checkboxImage(2));
		TestSupport.click(activity, R.id.end);
		assertEquals("com.example.notes", ended());

		TestSupport.click(activity, R.id.endAll);
		assertEquals(ApplicationListView.TM_PACKAGE, ended());

		// Item 1 of the actions dialog and of the long-press menu both end that row's package
		// alone.
		shadowOf(actions(2)).clickOnItem(1);
		assertEquals("com.example.clock", ended());
		contextMenu(1, 1);
		assertEquals("com.example.notes", ended());
	}

	@Test
	public void switchToStartsThePackagesMainActivityInANewTask() {
		shadowOf(actions(1)).clickOnItem(0);
		contextMenu(1, 0);
		// Each route starts NotesActivity with the new-task flag, and the intents come back in
		// start order.
		for (int i = 0; i < 2; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.example.notes.NotesActivity", intent.getComponent().getClassName());
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}

	@Test
	public void excludedRowsAreStoredMarkedAndSkippedUntilRemoved() {
		// Item 2 excludes the clock; its checkbox then shows the exclude image and ignores clicks.
		shadowOf(actions(2)).clickOnItem(2);
		assertEquals(R.drawable.exclude, checkboxImage(2));
		checkbox(2);
		assertEquals(R.drawable.exclude, checkboxImage(2));

		TestSupport.click(activity, R.id.checkAll);
		checkbox(0);
		// With all checked and row 0 unchecked, the excluded clock is skipped and Notes is the
		// last ended.
		TestSupport.click(activity, R.id.end);
		assertEquals("com.example.notes", ended());

		AlertDialog excludedActions = actions(2);
		assertEquals(Arrays.asList("Switch To", "End Task", "Remove Exclusion", "Cancel"),
				Arrays.asList(shadowOf(excludedActions).getItems()));
		shadowOf(excludedActions).clickOnItem(1);
		assertEquals("com.example.clock", ended());

		shadowOf(actions(0)).clickOnItem(2);
		// With this app and the clock both excluded, End All leaves Notes as the last ended.
		TestSupport.click(activity, R.id.endAll);
		assertEquals("com.example.notes", ended());

		// A new activity shows both exclusions, so they are stored rather than held in the old
		// activity.
		ApplicationListView reopened = Robolectric.buildActivity(ApplicationListView.class).setup().get();
		assertEquals(R.drawable.exclude, TestSupport.firstImage(TestSupport.rowViews(reopened).get(0)));
		assertEquals(R.drawable.exclude, TestSupport.firstImage(TestSupport.rowViews(reopened).get(2)));

		shadowOf(actions(2)).clickOnItem(2);
		assertEquals(R.drawable.uncheck, checkboxImage(2));

		AlertDialog excludeList = excludeList();
		assertEquals(1, excludeList.getListView().getCount());
		// After row 2's exclusion was removed the list holds only this app; picking it and
		// pressing the positive button clears it.
		shadowOf(excludeList).clickOnItem(0);
		press(excludeList, AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.uncheck, checkboxImage(0));

		assertEquals("No Items", shadowOf(excludeList()).getMessage());
	}

	@Test
	public void excludeListRemovesOnlyTheLastPickAndForgetsCancelledPicks() {
		shadowOf(actions(1)).clickOnItem(2);
		shadowOf(actions(2)).clickOnItem(2);
		AlertDialog excludeList = excludeList();
		// Neither a pick cancelled with the negative button or back, nor the positive button with
		// no pick, removes anything.
		shadowOf(excludeList).clickOnItem(0);
		press(excludeList, AlertDialog.BUTTON_NEGATIVE);
		excludeList = excludeList();
		shadowOf(excludeList).clickOnItem(1);
		excludeList.onBackPressed();
		ShadowLooper.idleMainLooper();
		press(excludeList(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.exclude, checkboxImage(1));
		assertEquals(R.drawable.exclude, checkboxImage(2));

		excludeList = excludeList();
		shadowOf(excludeList).clickOnItem(0);
		shadowOf(excludeList).clickOnItem(1);
		// Picking item 0 and then item 1 removes only the last pick, the clock's exclusion, so
		// Notes stays excluded.
		press(excludeList, AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.exclude, checkboxImage(1));
		assertEquals(R.drawable.uncheck, checkboxImage(2));
	}
}
