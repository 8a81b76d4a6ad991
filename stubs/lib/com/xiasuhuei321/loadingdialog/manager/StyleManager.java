/** Stand-in for the LoadingDialog library's StyleManager: the style LoadingDialog.initStyle sets for every loading dialog. */
package com.xiasuhuei321.loadingdialog.manager;

public class StyleManager {

	private boolean anim = true;
	private int repeatTime;
	private int contentSize = -1;
	private boolean intercept;

	/**
	 * Kept but never read, so unlike the library, animation and repeat count do nothing here.
	 */
	public StyleManager Anim(boolean anim) {
		this.anim = anim;
		return this;
	}

	public StyleManager repeatTime(int repeatTime) {
		this.repeatTime = repeatTime;
		return this;
	}

	// -1 keeps the default text size.
	public StyleManager contentSize(int contentSize) {
		this.contentSize = contentSize;
		return this;
	}

	// true: the user cannot cancel the dialog.
	public StyleManager intercept(boolean intercept) {
		this.intercept = intercept;
		return this;
	}

	public int getContentSize() {
		return contentSize;
	}

	public boolean isIntercept() {
		return intercept;
	}
}
