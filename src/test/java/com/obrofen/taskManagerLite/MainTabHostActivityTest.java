/*
 * Checks that when started past the expiry the tab host offers only the apps tab, labelled Expired
 * and opening ExpiredView, and that ExpiredView shows its message in a dialog and also uses the
 * same text as its content.
 */
package com.obrofen.taskManagerLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabHostActivityTest {

	@Test
	public void startPastTheExpiryShowsOnlyTheExpiredTab() {
		MainTabHostActivity host = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		TabHost tabHost = host.getTabHost();
		TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag("apps");
		assertEquals("Expired", shadowOf(spec).getIndicatorLabel());
		// The services and systems tabs are not added at all.
		assertNull(shadowOf(tabHost).getSpecByTag("services"));
		assertNull(shadowOf(tabHost).getSpecByTag("systems"));

		Intent content = shadowOf(spec).getContentAsIntent();
		assertEquals(ExpiredView.class.getName(), content.getComponent().getClassName());
		// The tab's content intent is used to start ExpiredView as the tab host would.
		ExpiredView expired = Robolectric.buildActivity(ExpiredView.class, content).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) shadowOf(dialog).getView()).getText().toString();
		assertTrue(message.startsWith("This application has expired."));
		ViewGroup contentFrame = expired.findViewById(android.R.id.content);
		// The first child of the content frame is the TextView holding the message.
		assertEquals(message, ((TextView) contentFrame.getChildAt(0)).getText().toString());
	}
}
