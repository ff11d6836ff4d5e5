/*
 * Builds the app's tabbed home screen by comparing the current time with a fixed cutoff. After the
 * cutoff, the only tab hosts ExpiredView. Before it, three tabs each launch their own activity:
 * applications, processes and system items.
 */
package com.obrofen.taskManagerLite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

import java.util.Calendar;

public class MainTabHostActivity extends TabActivity {
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Resources resources = getResources(); 

        TabHost tabHost = getTabHost();  // The activity TabHost
        tabHost.setPadding(0, 4, 0, 0);
        
        Calendar currentDate = Calendar.getInstance();
        
        Calendar expireDate = Calendar.getInstance();
        // Only the date fields are set. The time of day stays as getInstance returned it.
        expireDate.set(2009, 5, 30);
        
        if(currentDate.after(expireDate)) {
        	TabHost.TabSpec spec;  // Reusable TabSpec for each tab
            // Initialize a TabSpec for each tab and add it to the TabHost
            spec = tabHost.newTabSpec("apps").setContent(new Intent(this, ExpiredView.class)).setIndicator("Expired");
            tabHost.addTab(spec);
        }else {
	        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
	        
	        // Initialize a TabSpec for each tab and add it to the TabHost
	        spec = tabHost.newTabSpec("apps").setContent(new Intent(this, ApplicationListView.class))
	        	.setIndicator("Applications", resources.getDrawable(R.drawable.apps));
	        tabHost.addTab(spec);
	        // getChildAt follows the order of the addTab calls, so index 0 is the Applications
	        // indicator. Its icon view is found by android.R.id.icon and given extra padding.
	        ImageView view = (ImageView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
	        view.setPadding(0, 2, 2, 15);
	        
	        spec = tabHost.newTabSpec("services").setContent(new Intent(this, ServiceListView.class))
        		.setIndicator("Processes", resources.getDrawable(R.drawable.services));
	        tabHost.addTab(spec);
	        // Index 1 is the Processes indicator, added just above.
	        ImageView view2 = (ImageView)tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
	        view2.setPadding(0, 2, 2, 15);
	        
	        spec = tabHost.newTabSpec("systems").setContent(new Intent(this, SystemListView.class))
	        	.setIndicator("Systems", resources.getDrawable(R.drawable.system));
	        tabHost.addTab(spec);
	        ImageView view3 = (ImageView)tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
	        view3.setPadding(0, 2, 2, 15);
        }
    }
}
