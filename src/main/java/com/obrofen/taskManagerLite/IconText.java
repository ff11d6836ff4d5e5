package com.obrofen.taskManagerLite;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * Row model for the list views. The meaning of mem depends on types: a byte count for APPLICATIONS
 * and SYSTEM_PROCESSES, otherwise an importance code as text (see IconifiedTextView).
 */
public class IconText {
	private Drawable mIcon;
	private String mText = "";
	private String pid;
	private String mem;
	private boolean mSelectable = true;
	private ApplicationInfo appInfo;
	private String activeSince;
	private ProcessCollectorUtil.PROCESS_TYPES types;
	/**
	 * Both flags start false; callers set exclusion from the database.
	 */
	private boolean checkedState = false;
	private boolean excludedState = false;

	public IconText(String text, Drawable bullet, String pid, String mem, ApplicationInfo appInfo, ProcessCollectorUtil.PROCESS_TYPES types) {
		mIcon = bullet;
		mText = text;
		this.mem = mem;
		this.pid = pid;
		this.appInfo = appInfo;
		this.activeSince = null;
		this.types = types;
	}

	/**
	 * @return the mSelectable
	 */
	public boolean isSelectable() {
		return mSelectable;
	}

	/**
	 * @param selectable
	 *            the mSelectable to set
	 */
	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	/**
	 * @return the mText
	 */
	public String getText() {
		return mText;
	}

	/**
	 * @param text
	 *            the mText to set
	 */
	public void setText(String text) {
		mText = text;
	}

	/**
	 * @param icon
	 *            the mIcon to set
	 */
	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	/**
	 * @return the mIcon
	 */
	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @return the mem
	 */
	public String getMem() {
		return mem;
	}

	/**
	 * @return the appInfo
	 */
	public ApplicationInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * @return the activeSince
	 */
	public String getActiveSince() {
		return activeSince;
	}

	/**
	 * @return the types
	 */
	public ProcessCollectorUtil.PROCESS_TYPES getTypes() {
		return types;
	}
	
	public boolean isChecked() {
		return checkedState;
	}
	
	public void setChecked(boolean checked) {
		this.checkedState = checked;
	}
	
	public void setExcluded(boolean exclude) {
		this.excludedState = exclude;
	}
	
	public boolean isExcluded() {
		return this.excludedState;
	}
}
