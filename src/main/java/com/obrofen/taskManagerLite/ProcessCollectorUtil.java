/*
 * Builds lists of IconText rows that describe running processes, either by running the "ps"
 * command and parsing its text output or by asking ActivityManager for running app processes.
 * getRunningProcesses reads each ps line, filters it by the prefix of its first column and passes
 * it to addNewListItem. addNewListItem splits the line into columns and asks getNewIconText for a
 * row holding the label, icon, pid and memory column. getNewIconText resolves application types
 * through PackageManager and falls back to a placeholder icon. getRunningServices walks every
 * package of every running process and keeps one row per label.
 */
package com.obrofen.taskManagerLite;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProcessCollectorUtil {
	/**
	 * Package names compared case-insensitively by isInExcludePackList.
	 */
	public static final String[] EXCLUDE_PACKAGE_LIST = {"system", "com.android.phone"};

	/**
	 * PROCESSES rows are built by getRunningServices; getRunningProcesses only acts on
	 * APPLICATIONS and SYSTEM_PROCESSES.
	 */
	public static enum PROCESS_TYPES {APPLICATIONS, PROCESSES, SYSTEM_PROCESSES};
	/**
	 * Returns the list of running processes of the given type, read from the output of "ps"
	 * @param types
	 * @param activity 
	 * @param adapter
	 * @throws Exception 
	 */
	public static ArrayList<IconText> getRunningProcesses(PROCESS_TYPES types, ListActivity activity, ExcludedListAdapter adapter) throws Exception {
		ArrayList<IconText> displays = new ArrayList<IconText>();

		PackageManager pManager = activity.getPackageManager();

        Process process = null;
        InputStream in = null;
    	InputStreamReader inr = null;
    	BufferedReader br = null;

    	try {
            String oneProcess;

			process = Runtime.getRuntime().exec("ps");
	        in = process.getInputStream();
	    	inr = new InputStreamReader(in);
	    	// Buffers up to 16000 characters of the command output.
	    	br = new BufferedReader(inr, 16000);

            while ((oneProcess = br.readLine()) != null) {
            	if (types == PROCESS_TYPES.APPLICATIONS) {
	            	// Only lines whose first column starts with "app" count as applications.
	            	if(oneProcess.startsWith("app")) {
	            		addNewListItem(types, pManager, activity, oneProcess, displays, adapter);
	            	}
            	} else if (types == PROCESS_TYPES.SYSTEM_PROCESSES) {
	            	// System processes are lines owned neither by root nor by an "app" user.
	            	if (!oneProcess.startsWith("root") && !oneProcess.startsWith("app")) {
	            		addNewListItem(types, pManager, activity, oneProcess, displays, null);
	            	}
            	}
            }
            
	    } catch (Exception e) {
		} finally {
            // Closing the BufferedReader also closes the reader and stream it wraps; the process
            // is destroyed so the command does not outlive the scan.
            if(br != null) br.close();
	    	if (process != null) process.destroy();
        	if (in != null) in.close();
	    	if (inr != null) inr.close();
	    }

		return displays;
	}
	
	private static void addNewListItem(PROCESS_TYPES types, PackageManager pManager, Activity activity, String oneProcess, ArrayList<IconText> displays, ExcludedListAdapter adapter) throws Exception {
		String[] processInfo = oneProcess.split("\\s+");
		// Only lines with exactly nine whitespace-separated fields are used; field 8 is taken as
		// the name, 1 as the pid and 4 as the memory column. A name containing a space gives more
		// fields, so that line is skipped.
		if (processInfo.length == 9) {
			IconText iconText = getNewIconText(types, pManager, activity, processInfo[8], processInfo[1], processInfo[4]);
			if (iconText != null) {
				if (types == PROCESS_TYPES.APPLICATIONS) {
					// Rows whose package could not be resolved have no ApplicationInfo and are
					// left out of the application list.
					if (iconText.getAppInfo() != null) {
						displays.add(iconText);
					}
					// For APPLICATIONS the adapter must be non-null. The flag is set after adding,
					// which still works because the list holds the same object.
					if (adapter.exists(processInfo[8])) {
						iconText.setExcluded(true);
					}
				} else {
					displays.add(iconText);
				}
			}
		}
	}
	
	private static IconText getNewIconText(PROCESS_TYPES types, PackageManager pManager, Activity activity, String appPackage, String pid, String mem) throws Exception {
		IconText iconText;
		if (types == PROCESS_TYPES.APPLICATIONS || types == PROCESS_TYPES.PROCESSES) {
			try {
				ApplicationInfo appInfo = pManager.getApplicationInfo(appPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
				String appName = pManager.getApplicationLabel(appInfo).toString();
				// Shorten long labels to their last two dot-separated parts, or to 35 characters
				if (appName.length() > 35) {
					if (appName.contains(".")) {
						String []tokens = appName.split("\\.");
						// Split drops trailing empty strings, so a label such as "LongName." with
						// its only dot at the end yields one token. A label like
						// "org.sample.util.SomeVeryLongApplicationTitle" becomes
						// "util.SomeVeryLongApplicationTitle".
						if (tokens.length >= 2) {
							appName = tokens[tokens.length - 2] + "." + tokens[tokens.length - 1]; 
						} else {
							appName = tokens[tokens.length - 1];
						}
					} else {
						appName = appName.substring(0, 35);
					}
				}
				iconText = new IconText(appName, pManager.getApplicationIcon(appInfo), pid, mem, appInfo, types);
			} catch (PackageManager.NameNotFoundException e) {
				Resources resources = activity.getResources();
				iconText = new IconText(appPackage, resources.getDrawable(R.drawable.noicon), pid, mem, null, types);
			}
		} else {
			Resources resources = activity.getResources();
			iconText = new IconText(appPackage, resources.getDrawable(R.drawable.noicon), pid, mem, null, types);
		}
		return iconText;
	}

	/**
	 * Returns the list of running services
	 * @param activity 
	 * @param pManager
	 */
	public static ArrayList<IconText> getRunningServices(ListActivity activity, PackageManager pManager) {
		ArrayList<IconText> displays = new ArrayList<IconText>();
		try {
			ActivityManager actManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			List <ActivityManager.RunningAppProcessInfo>services = actManager.getRunningAppProcesses();
			 for(ActivityManager.RunningAppProcessInfo app : services) {
				 if(app != null && app.pkgList != null) {
					 for (int i = 0; i < app.pkgList.length; i++) {
						 // Service rows carry no pid, and the process importance value goes into
						 // the memory slot.
						 IconText iconText = getNewIconText(PROCESS_TYPES.PROCESSES, pManager, activity, app.pkgList[i], null, String.valueOf(app.importance));
						 // Duplicates are judged by label, so two packages with the same label
						 // keep only the first one seen.
						 if (!iconTextExists(displays, iconText)) {
							 if (iconText.getAppInfo() != null) {
								 displays.add(iconText);
							 }
						 }
					 }
				 }
			 }
		} catch (Exception e) {

		}
		return displays;
	}

	/**
	 * Linear scan comparing labels case-insensitively.
	 */
	private static boolean iconTextExists(ArrayList<IconText> displays, IconText iconText) {
		boolean exists = false;
		for (int i = 0; i < displays.size(); i++) {
			if (displays.get(i).getText().equalsIgnoreCase(iconText.getText())) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	private static boolean isInExcludePackList(String packageName) {
		boolean excluded = false;
		for (int i = 0; i < EXCLUDE_PACKAGE_LIST.length; i++) {
			if (packageName.equalsIgnoreCase(EXCLUDE_PACKAGE_LIST[i])) {
				excluded = true;
				break;
			}
		}
		return excluded;
	}

}
