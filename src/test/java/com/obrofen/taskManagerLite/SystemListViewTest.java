/*
 * Checks that the system screen lists a process running under uid 1001 with its size in K, leaves
 * out one under the app uid 10042, gives the row no checkbox, and lists a process started later
 * once Refresh is pressed.
 */
package com.obrofen.taskManagerLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemListViewTest {

	private final List<Process> started = new ArrayList<Process>();

	@After
	public void endProcesses() throws InterruptedException {
		TestSupport.endProcesses(started);
	}

	/**
	 * Index of the first row matching the regex, or -1 when none does.
	 */
	private static int find(List<String> rows, String regex) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).matches(regex)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsProcessesOwnedNeitherByRootNorByAnAppUser() throws Exception {
		TestSupport.startProcess(started, 1001, "sysdaemon");
		TestSupport.startProcess(started, 10042, "com.example.notes");

		SystemListView activity = Robolectric.buildActivity(SystemListView.class).setup().get();
		List<String> rows = TestSupport.rows(activity);
		int daemon = find(rows, "sysdaemon \\d+K");
		// Other system processes may be listed too, so the daemon is found by searching rather
		// than by position.
		assertTrue(rows.toString(), daemon >= 0);
		assertEquals(-1, find(rows, "com\\.example\\.notes.*"));
		// No checkbox: the row starts with the placeholder icon.
		assertEquals(R.drawable.noicon, TestSupport.firstImage(TestSupport.rowViews(activity).get(daemon)));

		// logwatch starts after the activity was built, so only Refresh can list it.
		TestSupport.startProcess(started, 1002, "logwatch");
		TestSupport.click(activity, R.id.buttonRefresh);
		assertTrue(find(TestSupport.rows(activity), "logwatch \\d+K") >= 0);
	}
}
