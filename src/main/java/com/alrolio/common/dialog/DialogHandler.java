/*
 * Base click listener for dialogs that carries a caption, as either a string resource id or a
 * literal string, plus an optional tag; subclasses supply onClick.
 */
package com.alrolio.common.dialog;

import android.content.DialogInterface;

public abstract class DialogHandler implements DialogInterface.OnClickListener {
	
	/**
	 * Defaults to -1 when built with a string caption, and caption defaults to "" when built with
	 * a resource id.
	 */
	private int    captionResId = -1;
	private String caption      = "";
	private Object tag          = null;

	public DialogHandler(int captionResId) {
		this.captionResId = captionResId;
	}
	
	public DialogHandler(int captionResId, Object tag) {
		this.captionResId = captionResId;
		this.tag          = tag;
	}
	
	public DialogHandler(String caption) {
		this.caption = caption;
	}
	
	public int getCaptionResId() {
		return captionResId;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public Object getTag() {
		return tag;
	}
}
