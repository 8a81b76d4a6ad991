/** Stand-in for the LoadingDialog library: a dialog with a spinner and a text, shown until close(). */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.manager.StyleManager;

public class LoadingDialog {

	private static StyleManager style = new StyleManager();

	private Dialog dialog;
	private TextView textTv;

	public static void initStyle(StyleManager s) {
		style = s;
	}

	/**
	 * Of the style, only text size and intercept are applied. The library's success and failure
	 * states are absent, so the spinner stays until close().
	 */
	public LoadingDialog(Context context) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		textTv = new TextView(context);
		textTv.setPadding(pad, 0, 0, 0);
		if (style.getContentSize() > 0)
			textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getContentSize());
		layout.addView(textTv);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(!style.isIntercept());
		dialog.setCanceledOnTouchOutside(!style.isIntercept());
	}

	public LoadingDialog setLoadingText(String text) {
		textTv.setText(text);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}
}
