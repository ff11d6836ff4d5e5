/*
 * Builds one list row for an IconText as a horizontal layout. The row holds an optional
 * tap-to-toggle checkbox image, an optional icon, the label and a right-aligned value derived from
 * the item's mem string. The row keeps a reference to the IconText itself, so checkbox taps change
 * the model that ApplicationListView's End buttons read. getCheckBoxImage gives the exclude image
 * priority over checked and unchecked.
 */
package com.obrofen.taskManagerLite;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconifiedTextView extends LinearLayout
{
    private TextView mText;
    private ImageView mIcon;
    
    private IconText iconText;
    
    public IconifiedTextView(Context context, IconText it) 
    {
        super(context);
        this.setOrientation(HORIZONTAL);
        
        iconText = it;
        
        // The checkbox appears for every type except SYSTEM_PROCESSES.
        if(it.getTypes() != ProcessCollectorUtil.PROCESS_TYPES.SYSTEM_PROCESSES) {
	        ImageView checkbox = new ImageView(context);
	        checkbox.setImageDrawable(this.getCheckBoxImage());
	        checkbox.setPadding(5, 0, 5, 0);
	        checkbox.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					//Only toggle the image if it is not excluded
					if(!iconText.isExcluded()) {
						ImageView view = (ImageView)v;
						// The model is updated first so that getCheckBoxImage reads the new state.
						iconText.setChecked(!iconText.isChecked());
						view.setImageDrawable(getCheckBoxImage());
					}
				}
			});
	        
    		addView(checkbox,  35, 35);
        }
        
        //ADD AN ICON IF IT ISN'T NULL
        if(it.getIcon()!=null){
        	mIcon = new ImageView(context);
            mIcon.setImageDrawable(it.getIcon());
            mIcon.setPadding(5, 0, 5, 0);
            addView(mIcon,  35, 35);
        }
        
        //LABEL TEXT
        mText = new TextView(context);
        mText.setText(it.getText());
        mText.setTextSize(14);
        mText.setPadding(1, 5, 1, 1);
        addView(mText);
        // mem means different things by type. For SYSTEM_PROCESSES and APPLICATIONS it is a
        // number, divided by 1000 and suffixed with K, so "2048000" becomes "2048K". For other
        // types it is an importance constant written as a string and mapped to a word. If it
        // matches no constant, text stays null.
        if (it.getMem() != null) {
            TextView memTextView = new TextView(context);
            String text = null;
            if (it.getTypes() == ProcessCollectorUtil.PROCESS_TYPES.SYSTEM_PROCESSES ||
            		it.getTypes() == ProcessCollectorUtil.PROCESS_TYPES.APPLICATIONS) {
            	text = String.valueOf(Integer.parseInt(it.getMem())/1000) + "K";
            }else {
            	if(it.getMem().equals(String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND))) {
	    			text = "Background";
	    		}else if(it.getMem().equals(String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY))) {
	    			text = "Idle";
	    		}else if(it.getMem().equals(String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))) {
	    			text = "Foreground";
	    		}else if(it.getMem().equals(String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE))) {
	    			text = "Service";
	    		}else if(it.getMem().equals(String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE))){
	    			text = "Active";
	    		}
            	// Only the importance labels use the smaller text size.
            	memTextView.setTextSize(12);
            }
            memTextView.setText(text);
            memTextView.setGravity(Gravity.RIGHT);
            memTextView.setPadding(0, 0, 10, 0);
            // Full width plus right gravity puts the value at the row's right edge.
            addView(memTextView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setText(String words){ mText.setText(words); }
    public void setIcon(Drawable bullet) { mIcon.setImageDrawable(bullet); }
    
    private Drawable getCheckBoxImage() {
    	Resources resources = this.getResources();
    	Drawable drawable=null;
    	if(this.iconText.isExcluded()) {
    		drawable = resources.getDrawable(R.drawable.exclude);
    	}else {
    		if(this.iconText.isChecked()) {
    			drawable = resources.getDrawable(R.drawable.checked);
    		}else {
    			drawable = resources.getDrawable(R.drawable.uncheck);
    		}
    	}
    	return drawable;
    }
}
