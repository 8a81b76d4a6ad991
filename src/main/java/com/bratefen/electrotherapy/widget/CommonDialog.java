/*
 * Shows a styled prompt with a title, either a message or a text field, and OK and cancel areas
 * whose presses go to a caller-supplied ClickListenerInterface. The layout and button listeners
 * are set up in the constructor, so setTitle, setContent and setInputType work right after
 * construction. setClicklistener must be called before either button is pressed.
 */
package com.bratefen.electrotherapy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratefen.electrotherapy.R;

public class CommonDialog extends Dialog{

	private Context context;
	private boolean inputType;
	private TextView titleTv;
	private TextView contentTv;
	private EditText inputEt;
	private RelativeLayout okBtn;
	private RelativeLayout cancelBtn;

	/**
	 * Takes the field's text at the moment OK is pressed.
	 */
	private String inputStr = "";
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void doConfirm(String inputStr);

		public void doCancel();
	}
	public CommonDialog(Context context) {
		super(context, R.style.MyDialogStyle);

		this.context = context;
		init();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_common, null);
		setContentView(v);

		titleTv = (TextView) v.findViewById(R.id.titleTv);
		contentTv = (TextView) v.findViewById(R.id.contentTv);
		okBtn = (RelativeLayout) v.findViewById(R.id.ok_btn);
		cancelBtn = (RelativeLayout) v.findViewById(R.id.cancel_btn);
		inputEt = (EditText) v.findViewById(R.id.inputEt);

		okBtn.setOnClickListener(new clickListener());
		cancelBtn.setOnClickListener(new clickListener());
	}

	public void setTitle(String text) {
		titleTv.setText(text);
	}

	public void setContent(String text) {
		contentTv.setText(text);
	}

	/**
	 * true shows only the text field and hides the message; false does the reverse.
	 */
	public void setInputType(boolean type) {
		if (type == true) {
			this.inputType = true;
			inputEt.setVisibility(View.VISIBLE);
			contentTv.setVisibility(View.GONE);
		} else {
			this.inputType = false;
			inputEt.setVisibility(View.GONE);
			contentTv.setVisibility(View.VISIBLE);
		}
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * Shared by both buttons and told apart by view id. OK reads the field, reports it and then
	 * dismisses; cancel dismisses first and then reports, so the two callbacks run on opposite
	 * sides of the dismissal.
	 */
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.ok_btn:
				inputStr = inputEt.getText().toString();
				clickListenerInterface.doConfirm(inputStr);
				dismiss();
				break;
			case R.id.cancel_btn:
				dismiss();
				clickListenerInterface.doCancel();
				break;
			default:
			}
		}
	}
}
