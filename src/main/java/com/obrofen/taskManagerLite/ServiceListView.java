/*
 * Screen listing running application packages from getRunningServices, with a select-all toggle
 * and a button that restarts every checked package. displays is replaced on each refresh, while
 * checkAllState lives as long as the activity.
 */
package com.obrofen.taskManagerLite;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class ServiceListView extends ListActivity {

	private ArrayList<IconText> displays;
	private PackageManager pManager;
	private boolean checkAllState = false;
	private Resources resources = null;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.servicelistview);
		registerForContextMenu(getListView());
		
		Button refreshButton = (Button) findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTaskList();
			}
		});
		
		resources = getResources();
        ImageView checkAll = (ImageView)findViewById(R.id.checkAll);
        checkAll.setMinimumHeight(35);
        checkAll.setMinimumWidth(35);
        // checkAllState starts false, so the unchecked icon is shown first.
        if (checkAllState) {
        	checkAll.setImageDrawable(resources.getDrawable(R.drawable.checked));
        } else {
        	checkAll.setImageDrawable(resources.getDrawable(R.drawable.uncheck));
        } 
		checkAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView view = (ImageView) v;
				if (checkAllState) {
					view.setImageDrawable(resources.getDrawable(R.drawable.uncheck));
				} else {
					view.setImageDrawable(resources.getDrawable(R.drawable.checked));
				}
				// The flag is flipped first and then copied to every current row. updateView
				// rebuilds the adapter so the new check marks are drawn.
				checkAllState = !checkAllState;
				for (int i = 0; i < displays.size(); i++) {
					IconText currentLine = displays.get(i);
					currentLine.setChecked(checkAllState);
				}
				updateView();
			}
		});
		
		Button endButton = (Button) findViewById(R.id.buttonEnd);
		endButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
				// The row for this app's own package is held back and restarted last, after every
				// other checked package has been handled.
				IconText taskManagerIconText = null;
				for (int i = 0; i < displays.size(); i++) {
					IconText currentLine = displays.get(i);
					// getAppInfo is non-null here because getRunningServices only adds rows that
					// have ApplicationInfo.
					String packageName = currentLine.getAppInfo().packageName;
					if(!packageName.equals(ApplicationListView.TM_PACKAGE) && currentLine.isChecked()) {
						am.restartPackage(packageName);
					} else if(packageName.equals(ApplicationListView.TM_PACKAGE)) {
						taskManagerIconText = currentLine;
					}
				}
				if (taskManagerIconText != null && taskManagerIconText.isChecked()) {
					am.restartPackage(taskManagerIconText.getAppInfo().packageName);
				}
				// The list is rebuilt after restarting so that ended packages drop out.
				updateTaskList();
			}
		});

		updateTaskList();
	}
	
	private void updateView() {
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}
	
	private void updateTaskList() {
		pManager = getPackageManager();
		displays = ProcessCollectorUtil.getRunningServices(ServiceListView.this, pManager);
		setListAdapter(new IconTextArrayAdapter(ServiceListView.this, android.R.layout.simple_list_item_1, displays));
	}

}
