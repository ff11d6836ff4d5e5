/*
 * Starts and stops the real processes that the list screens read, installs packages in the shadow
 * package manager, and reads rows back from a ListActivity's list view after idling the main
 * looper.
 */
package com.obrofen.taskManagerLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the list screens' tests. */
final class TestSupport {

	/**
	 * Starts a real process under the uid, with the name as its argv[0], for stubs/ps to list; it
	 * returns once the process runs under that name.
	 */
	static void startProcess(List<Process> started, int uid, String name) throws Exception {
		// setpriv switches uid and gid and drops extra groups; bash's exec -a sets argv[0] to the
		// name, and sleep keeps the process alive for up to two minutes.
		Process process = new ProcessBuilder("setpriv", "--reuid=" + uid, "--regid=" + uid, "--clear-groups",
				"bash", "-c", "exec -a " + name + " sleep 120").start();
		// Added before the wait so that endProcesses kills it even if startup times out.
		started.add(process);
		Path cmdline = Paths.get("/proc", String.valueOf(process.pid()), "cmdline");
		long deadline = System.currentTimeMillis() + 10000;
		// cmdline holds the arguments separated by NUL bytes and shows setpriv or bash until the
		// exec, so the wait ends only when argv[0] is exactly the name; it gives up after ten
		// seconds, checking every 10 ms.
		while (!new String(Files.readAllBytes(cmdline)).startsWith(name + "\0")) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException(name + " did not start");
			}
			Thread.sleep(10);
		}
	}

	static void endProcesses(List<Process> started) throws InterruptedException {
		for (Process process : started) {
			// waitFor makes sure each process is gone before the next test starts.
			process.destroyForcibly().waitFor();
		}
		started.clear();
	}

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
				// Image children such as the checkbox and the icon are skipped.
				if (row.getChildAt(i) instanceof TextView) {
					text.append(text.length() == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
				}
			}
			rows.add(text.toString());
		}
		return rows;
	}

	static List<ViewGroup> rowViews(ListActivity activity) {
		// Idling first lets posted list updates finish; only rows the ListView has laid out are
		// returned.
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
