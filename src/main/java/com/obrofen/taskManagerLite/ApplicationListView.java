/*
 * Lists running applications gathered by ProcessCollectorUtil and lets the user end checked
 * packages, end all of them, switch to one, or add it to or remove it from the exclusion table
 * kept by ExcludedListAdapter. The displays list is state shared by all the handlers: each row
 * handler indexes it by list position, and the adapter renders it. updateTaskList rebuilds
 * displays from the running processes. updateView only re-renders the current objects, so checked
 * and excluded flags set in memory stay visible. mDbHelper is opened in onCreate before the first
 * list load and is closed in onDestroy.
 */
package com.obrofen.taskManagerLite;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListView extends ListActivity {
	
	/**
	 * These labels are also the keys for dispatch: the dialog listeners compare the tapped label
	 * against these constants, so every label in an action array must be distinct.
	 */
	private static String SWITCHTO = "Switch To";
	private static String ENDTASK = "End Task";
	private static String CANCEL = "Cancel";
	private static String EXCLUDE = "Exclude";
	private static String INCLUDE = "Remove Exclusion";
	/**
	 * Compared with each row's package so that this app's own package is ended only after every
	 * other package.
	 */
	static final String TM_PACKAGE = "com.obrofen.taskManagerLite";
	/**
	 * Item id that onCreateOptionsMenu adds and onOptionsItemSelected matches.
	 */
	private static final int MENU_EXCLUDE_LIST = 0;

	/**
	 * The dialog's which argument indexes this array directly, so the shown order and the dispatch
	 * order are the same; actions is used for rows that are not excluded, and actions2 swaps
	 * Exclude for Remove Exclusion.
	 */
	private String [] actions = {SWITCHTO, ENDTASK, EXCLUDE, CANCEL};
	private String [] actions2 = {SWITCHTO, ENDTASK, INCLUDE, CANCEL};
	private Context context;
	private AlertDialog.Builder dialog;
	private List<ResolveInfo> activities;
	private PackageManager pManager;
	private ArrayList<IconText> displays;
	
	private ExcludedListAdapter mDbHelper;
	/**
	 * Shared by the header image and every row. It starts false, so the header starts unchecked.
	 */
	private boolean checkAllState = false;
	private Resources resources = null;
	
	/**
	 * Package names picked in the exclude-list dialog. Each pick replaces the previous one, so the
	 * list holds at most one name.
	 */
	private ArrayList<String> deleteList = new ArrayList<String>();
	/**
	 * Kept as a field so the dialog callbacks can read from this cursor and close it after
	 * showExcludeList returns.
	 */
	private Cursor exclusionListCursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applistview);
		
		// The helper must be open before updateTaskList at the end of onCreate, because the
		// collector receives it.
		mDbHelper = new ExcludedListAdapter(this);
		mDbHelper.open();
		
		registerForContextMenu(getListView());
		resources = this.getResources();
		
		ImageView checkAll = (ImageView)this.findViewById(R.id.checkAll);
		checkAll.setMinimumHeight(35);
		checkAll.setMinimumWidth(35);
		if(checkAllState) {
			checkAll.setImageDrawable(resources.getDrawable(R.drawable.checked));
		}else {
			checkAll.setImageDrawable(resources.getDrawable(R.drawable.uncheck));
		}
		
		// Flips the shared state, sets every row's checked flag to the new value, and re-renders
		// with updateView instead of updateTaskList, which would discard the flags. Excluded rows
		// get checked too, but both End buttons skip them.
		checkAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView view = (ImageView)v;
				if(checkAllState) {
					view.setImageDrawable(resources.getDrawable(R.drawable.uncheck));
				}else {
					view.setImageDrawable(resources.getDrawable(R.drawable.checked));
				}
				checkAllState = !checkAllState;
				for(int i=0; i<displays.size(); i++) {
                	IconText currentLine = displays.get(i);
                	currentLine.setChecked(checkAllState);
                }
				updateView();
			}
		});
		Button refreshButton = (Button)this.findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateTaskList();
			}
		});
		
		// Ends each checked, non-excluded package except this app's own, then ends this app's
		// package last if it is checked and not excluded. It then reloads the list.
		Button endButton =(Button)this.findViewById(R.id.end);
		endButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				IconText taskManagerIconText = null;
				for(int i=0; i<displays.size(); i++) {
					IconText currentLine = displays.get(i);
					String packageName = currentLine.getAppInfo().packageName;
					// For example, a checked, non-excluded row for another package is ended. This
					// app's own row is remembered whatever its flags, and its flags are tested
					// after the loop.
					if(!packageName.equals(TM_PACKAGE) && currentLine.isChecked()) {
						if(!displays.get(i).isExcluded()) {
							am.restartPackage(packageName);
						}
					}else if(packageName.equals(TM_PACKAGE)) {
						taskManagerIconText = currentLine;
					}
				}
				// This application's own package is ended last, unless excluded
				if(taskManagerIconText != null && taskManagerIconText.isChecked() && !taskManagerIconText.isExcluded()) {
					am.restartPackage(taskManagerIconText.getAppInfo().packageName);
				}
				updateTaskList();
			}
		});
		Button endAllButton = (Button)this.findViewById(R.id.endAll);
		// Ignores the checked flags: every non-excluded package is ended, with this app's own
		// package last.
		endAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
					IconText taskManagerIconText=null;
					for(int i=0; i<displays.size(); i++) {
						IconText currentLine = displays.get(i);
						String packageName = currentLine.getAppInfo().packageName;
						if(!packageName.equals(TM_PACKAGE)) {
							if(!displays.get(i).isExcluded()) {
								am.restartPackage(packageName);
							}
						}else {
							taskManagerIconText = currentLine;
						}
					}
					if(taskManagerIconText != null) {
						if (!taskManagerIconText.isExcluded()){
							am.restartPackage(TM_PACKAGE);
						}
					}
				}catch(Exception exp) {
					// context is assigned near the end of onCreate, which finishes before any
					// click can reach this handler.
					Toast toast =Toast.makeText(context, exp.getLocalizedMessage(), Toast.LENGTH_LONG);
					toast.show();
				}
				updateTaskList();
			}
		});
		
		// One builder is reused for every row. onListItemClick replaces its items and listener
		// before each show.
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Actions");
        context = this;
        updateTaskList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	/**
	 * Stores the activities that declare ACTION_MAIN for switchToApplication, gathers the running
	 * applications into displays, and installs a fresh adapter. Exceptions are caught here and not
	 * reported.
	 */
	private void updateTaskList() {
		try {
			pManager = this.getPackageManager();
	        // An ACTION_MAIN intent with no category matches any activity that declares the MAIN
	        // action, not only launcher entries.
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        activities = pManager.queryIntentActivities(mainIntent, 0);
	        displays = ProcessCollectorUtil.getRunningProcesses(ProcessCollectorUtil.PROCESS_TYPES.APPLICATIONS, this, mDbHelper);
	        
	        IconTextArrayAdapter adapter = new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays);
	        setListAdapter(adapter);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Re-renders the existing IconText objects without querying the processes again.
	 */
	private void updateView() {
		IconTextArrayAdapter adapter = new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays);
		setListAdapter(adapter);
	}

    /**
     * Remembers the row position when the dialog is built. which is the index of the tapped entry
     * in actions.
     */
    protected class DialogOnClickListener implements DialogInterface.OnClickListener {
    	
    	private int position;
    	public DialogOnClickListener(int position) {
    		this.position = position;
    	}
    	
		public void onClick(DialogInterface dialog, int which) {
			if(displays == null) {
				updateTaskList();
			}
			if(actions[which].equals(ENDTASK)) {
				killProcess(position);
			}else if(actions[which].equals(SWITCHTO)) {
				switchToApplication(position);
			}else if(actions[which].equals(EXCLUDE)) {
				excludeItem(position);
			}else {
				dialog.dismiss();
			}
		}
    }
    
    /**
     * Same as DialogOnClickListener, but it indexes actions2, the set used for excluded rows.
     */
    protected class DialogOnClickListener2 implements DialogInterface.OnClickListener {
    	
    	private int position;
    	public DialogOnClickListener2(int position) {
    		this.position = position;
    	}
    	
		public void onClick(DialogInterface dialog, int which) {
			if(displays == null) {
				updateTaskList();
			}
			if(actions2[which].equals(ENDTASK)) {
				killProcess(position);
			}else if(actions2[which].equals(SWITCHTO)) {
				switchToApplication(position);
			}else if(actions2[which].equals(INCLUDE)) {
				removeExcludedItem(position);
			}else {
				dialog.dismiss();
			}
		}
    }
    

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	menu.setHeaderTitle("Actions");
    	// Item ids 1 and 2 are the cases matched in onContextItemSelected.
    	menu.add(0, 1, 0, SWITCHTO);
    	menu.add(0, 2, 0, ENDTASK);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	
    	// info.position is the long-pressed row's index in displays.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	
    	switch (item.getItemId()) {
	    	case 1:
	    		switchToApplication(info.position);
	    		return true;
	    		
	    	case 2:
	    		killProcess(info.position);
	    		return true;
	    	default:
	    		return super.onContextItemSelected(item);
    	}
    }
    
    /**
     * Inserts a table row only when the item is not already excluded, which keeps duplicate rows
     * for a package out. The flag then switches the checkbox image and makes both End buttons skip
     * the item.
     */
    private void excludeItem(int position) {
    	IconText iconText = displays.get(position);
    	if(!iconText.isExcluded()) {
    		String packageName = iconText.getAppInfo().packageName;
    		mDbHelper.createNewExcludedItem(packageName);
    		iconText.setExcluded(true);
    	}
    	
    	updateView();
    }
    
    /**
     * Launches the first activity in the query order whose package matches the row's package.
     */
    private void switchToApplication(int position) {
    	ActivityInfo actInfo=null;
		if(displays == null) {
			updateTaskList();
		}
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_MAIN);
    	for(int i=0; i < activities.size(); i++) {
	    	actInfo = activities.get(i).activityInfo;
	    	if(this.displays.get(position).getAppInfo().packageName.equals(actInfo.packageName)) {
		    	intent.setClassName(actInfo.packageName, actInfo.name);
		    	// Starts the activity in a task of its own.
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	break;
	    	}
    	}
    	startActivity(intent);
    }
    
    /**
     * Ends the row's package whatever its excluded flag, then reloads the list.
     */
    public void killProcess(int position) {
		
    	String packageName = displays.get(position).getAppInfo().packageName;
    	ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(packageName);
    	updateTaskList();
    }
    
    /**
     * Deletes every table row for this package name and clears the flag. It does nothing if the
     * item is not excluded.
     */
    private void removeExcludedItem(int position) {
		IconText iconText = displays.get(position);
		if(iconText.isExcluded()) {
			String packageName = iconText.getAppInfo().packageName;
    		mDbHelper.removeExcludedItem(packageName);
    		iconText.setExcluded(false);
    		updateView();
		}
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// The excluded flag chooses both the action set and its listener. Each listener indexes
    	// only its own array.
    	IconText iconText = displays.get(position);
    	if(iconText.isExcluded()) {
    		dialog.setItems(actions2, new DialogOnClickListener2(position));
    	}else {
    		dialog.setItems(actions, new DialogOnClickListener(position));
    	}
    	dialog.show();
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_EXCLUDE_LIST, 0, "Exclude List");
		return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown item ids return false.
		boolean consumed = false;
		switch (item.getItemId()) {
        case MENU_EXCLUDE_LIST:
        	showExcludeList();
        	consumed = true;
        	break;
		}
		return consumed;
	}
	
	/**
	 * Linear search that returns the first row with this package, or null if none is listed.
	 */
	private IconText findIconText(String packageName) {
		for(int i=0; i<displays.size();i++) {
			if(displays.get(i).getAppInfo().packageName.equals(packageName)) {
				return displays.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Shows every stored exclusion as a single-choice list labelled by package name. Remove
	 * deletes the picked name from the table and clears the flag on any matching row.
	 */
	public void showExcludeList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exclude List");
		exclusionListCursor = mDbHelper.fetchList();
		// With no rows, the cursor is closed at once; otherwise Remove or cancelling the dialog
		// closes it.
		if(exclusionListCursor.getCount()==0) { 
 			builder.setMessage("No Items");
 			exclusionListCursor.close();
 		}else {
 			// -1 leaves no item preselected. KEY_PACKAGE_NAME names the cursor column used for the
 			// labels.
 			builder.setSingleChoiceItems(exclusionListCursor, -1, ExcludedListAdapter.KEY_PACKAGE_NAME, new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int id) {
 					exclusionListCursor.moveToPosition(id);
 					// Column 1 is packageName in fetchList's projection. One entry is chosen at a
 					// time, so each tap replaces the queued name.
 					deleteList.clear();
 					deleteList.add(exclusionListCursor.getString(1));
 				}
 			}).setPositiveButton("Remove", new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int id) {
 					for(int i =0; i<deleteList.size(); i++) {
 						mDbHelper.removeExcludedItem(deleteList.get(i));
 						IconText iconText = findIconText(deleteList.get(i));
 						// Excluded packages that are not running have no list entry
 						if(iconText != null) {
 							iconText.setExcluded(false);
 						}
 					}
 					deleteList.clear();
 					// The cursor is closed only after the queued names have been used.
 					exclusionListCursor.close();
 					updateView();
 				}
 			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
 				public void onClick(DialogInterface dialog, int id) {
 					dialog.cancel();
 				}
 			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
 				public void onCancel(DialogInterface dialog) {
 					// Cancel, the back key or a tap outside drops the picks and the cursor.
 					deleteList.clear();
 					exclusionListCursor.close();
 				}
 			});
 		}
 		builder.show();
	}
}
