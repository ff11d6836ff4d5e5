/*
 * Screen showing processes not owned by root or app users, as parsed from "ps" output, with a
 * button that reloads the list.
 */
package com.obrofen.taskManagerLite;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class SystemListView extends ListActivity {

	private ArrayList<IconText> displays;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.systemlistview);
		updateTaskList();
		
		Button refreshButton = (Button) findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTaskList();
			}
		});
	}

	private void updateTaskList() {
		try {
			// No exclusion adapter is passed, since system rows never read it.
			displays = ProcessCollectorUtil.getRunningProcesses(ProcessCollectorUtil.PROCESS_TYPES.SYSTEM_PROCESSES, this, null);
			setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
		} catch (Exception e) {

		}
	}
}
