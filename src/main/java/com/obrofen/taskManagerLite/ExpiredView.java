/*
 * Shows a fixed message saying the app can no longer be used, in a dialog and as the activity
 * content. There are two TextViews because an Android view can have only one parent.
 */
package com.obrofen.taskManagerLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

public class ExpiredView extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);  

	  TextView tv = new TextView(this);
	  tv.setPadding(30, 30, 30, 30);
	  tv.setText("This application has expired. \nPlease purchase 'Advanced Task Manager'");
	  
	  TextView tv2 = new TextView(this);
	  tv2.setText("This application has expired. \nPlease purchase 'Advanced Task Manager'");
	  
	  AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	  dialog.setView(tv);
	  dialog.show();
	  
	  setContentView(tv2);
	}
}
