/*
 * Wraps the platform toast around a custom layout that is inflated once per instance, and fills
 * its text view before each display. The show(String), show(int) and showLong methods set the
 * text, attach the inflated view and show it; the other overrides pass straight through to the
 * superclass.
 */
package com.bratefen.electrotherapy.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratefen.electrotherapy.R;

public class MyToast extends Toast {
	// Attribute
	private View mView;
	private TextView mTextView;
	private LinearLayout mToastLayout;
	private Context mContext;

	public MyToast(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	// Initialize view
	private void initView(Context context) {
		setDuration(Toast.LENGTH_SHORT);
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the layout parameters of the XML root, so
		// wrap-content parameters are set in code below.
		mView = inflater.inflate(R.layout.mytoast, null);
		mToastLayout = (LinearLayout) mView.findViewById(R.id.llToast);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mToastLayout.setLayoutParams(layoutParams);
		// These padding values are in pixels, not density-independent units, so the side gap
		// changes with screen density.
		mToastLayout.setPadding(40, 0, 40, 0);
		mTextView = (TextView) mView.findViewById(R.id.tvTextToast);
	}

	// Set the gravity without offsets
	public void setShowGravity(int direction) {
		super.setGravity(direction, 0, 0);
	}

	public void show() {
		super.show();
	}

	// Show the message.
	public void show(String msg) {
		mTextView.setText(msg);
		this.setView(mView);
		super.show();
	}

	// Show the message with a long duration.
	public void showLong(String msg) {
		mTextView.setText(msg);
		this.setView(mView);
		// The long duration stays on this instance, so later show calls use it too.
		this.setDuration(Toast.LENGTH_LONG);
		super.show();
	}

	// Show the text of the given string resource.
	public void show(int strId) {
		mTextView.setText(mContext.getResources().getString(strId));
		this.setView(mView);
		super.show();
	}

	public void cancel() {
		super.cancel();
	}

	public void setView(View view) {
		super.setView(view);
	}

	public View getView() {
		return super.getView();
	}

	public void setMargin(float horizontalMargin, float verticalMargin) {
		super.setMargin(horizontalMargin, verticalMargin);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		super.setGravity(gravity, xOffset, yOffset);
	}

	public int getGravity() {
		return super.getGravity();
	}

	public void setText(CharSequence s) {
		// Only the text changes here; the view is attached to the toast by the show methods that
		// take a message.
		mTextView.setText(s);
	}
}
