/*
 * Holds the label, click listener, optional tag, icon string resource and clickable flag for one
 * dialog row. The vertical dialog adapters read these directly from its public fields.
 */
package cn.zenrevik.ui.dialog.bean;

import android.view.View;

public class DialogButtonInfo {
	public DialogButtonInfo() {
		
	}

	public String name;
	public View.OnClickListener listener;
	public Integer tag;
	public int  iconResId;
	/**
	 * 按钮是否可以点击
	 */
	public boolean clickable = true;

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * Unlike the no-argument constructor, which leaves clickable true, this one passes false, so
	 * rows built this way are dimmed by the adapters.
	 */
	public DialogButtonInfo(String name, View.OnClickListener listener, Integer tag) {
		this(name, listener, tag, false);
	}
	public DialogButtonInfo(String name, View.OnClickListener listener, Integer tag, boolean clickable) {
        this(name, listener,0, tag, clickable);
    }
	/**
	 * An iconResId of 0 makes the icon adapter hide the icon.
	 */
	public DialogButtonInfo(String name, View.OnClickListener listener,int iconResId, Integer tag, boolean clickable) {
		super();
		this.name = name;
		this.listener = listener;
		this.iconResId = iconResId;
		this.tag = tag;
		this.clickable = clickable;
	}

	/**
	 * 按钮名称
	 */

	public DialogButtonInfo setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * 设置OnClickListener
	 */

	public DialogButtonInfo setListener(View.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 设置Tag
	 */

	public DialogButtonInfo setTag(Integer tag) {
		this.tag = tag;
		return this;
	}

}
