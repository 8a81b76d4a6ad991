/*
 * Builds a themed alert dialog from values collected on a Builder: a title, an icon, a message or
 * custom content view, up to two buttons, cancelability and an optional key listener. Each setter
 * only stores its value and returns the builder for chaining. create then inflates the alertdialog
 * layout, hides the parts whose values are unset, wires the clicks, and sets a transparent window
 * background with a slide-up animation. The dialog is returned unshown, so the caller must call
 * show on it.
 */
package com.bratefen.electrotherapy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratefen.electrotherapy.R;

public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAlertDialog(Context context) {
		super(context);

	}

	public static class Builder {
		private View mContentView;
		private Drawable mIcon;
		private CharSequence mMessage;
		private CharSequence mTitle;
		private CharSequence mNegativeButtonText;
		private CharSequence mPositiveButtonText;
		private DialogInterface.OnClickListener mNegativeButtonClickListener;
		private DialogInterface.OnClickListener mPositiveButtonClickListener;
		private DialogInterface.OnClickListener mNeutralButtonClickListener;
		/**
		 * The title shows unless it is turned off; cancelability defaults to false, so outside
		 * taps, outer-layout taps and the key path close nothing unless setCancelable(true) is
		 * called.
		 */
		private boolean mIsShowTitle = true;
		private boolean mCancelAble;
		private DialogInterface.OnKeyListener mSoftbutton;
		private Context mContext;

		/**
		 * Builder类构造器
		 * 
		 * @param context
		 *            一般为上下文
		 */
		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * 设置内容
		 */
		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		/**
		 * 设置内容
		 */
		public Builder setMessage(int message) {
			// The int overloads resolve string resources through mContext at call time, not in
			// create.
			mMessage = mContext.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			mTitle = mContext.getText(title);

			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;

			return this;
		}

		public Builder setIcon(int icon) {
			// Loads the drawable at once through the context's resources.
			mIcon = mContext.getResources().getDrawable(icon);
			return this;
		}

		public Builder setIcon(Drawable icon) {
			mIcon = icon;
			return this;
		}

		public Builder setTitleShow(boolean mIsShowTitle) {
			this.mIsShowTitle = mIsShowTitle;
			return this;
		}

		/**
		 * set the content view of dialog
		 */
		public Builder setContentView(View v) {
			// Used only when no message is set, because create gives the message precedence.
			mContentView = v;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.mCancelAble = cancelable;
			return this;
		}

		/**
		 * set the positive button of dialog
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = mContext.getText(positiveButtonText);
			mPositiveButtonClickListener = listener;
			return this;
		}

		/**
		 * set the positive button of dialog
		 */
		public Builder setPositiveButton(CharSequence positiveButtonText,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		/**
		 * set the negative button of dialog
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = mContext.getText(negativeButtonText);
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * set the negative button of dialog
		 */
		public Builder setNegativeButton(CharSequence negativeButtonText,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Receives every key event the dialog gets; create adds a dismissal on top of it when the
		 * dialog is cancelable.
		 */
		public Builder setSoftButton(DialogInterface.OnKeyListener softbutton) {
			this.mSoftbutton = softbutton;
			return this;
		}

		/**
		 * build the dialog
		 */
		public MyAlertDialog create() {
			// Each call inflates a fresh layout and dialog from the stored values, so one builder
			// can produce several dialogs.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme

			final MyAlertDialog dialog = new MyAlertDialog(mContext,
					R.style.dialog);
			// This one flag drives the dialog's own cancel setting, outside-touch cancel,
			// outer-layout taps and the key wrapper below.
			dialog.setCancelable(mCancelAble);

			View layout = inflater.inflate(R.layout.alertdialog, null);

			RelativeLayout layout_ll = (RelativeLayout) layout
					.findViewById(R.id.alertdialog_layout_ll);

			LinearLayout layout_main = (LinearLayout) layout
					.findViewById(R.id.alertdialog_layout_main);
			TextView tv_title = ((TextView) layout
					.findViewById(R.id.alertdialog_tv_title));
			// A null title leaves the text empty; whether the title area shows at all is
			// controlled separately by mIsShowTitle.
			tv_title.setText(mTitle);
			if (!mIsShowTitle) {
				layout.findViewById(R.id.alertdialog_layout_title)
						.setVisibility(View.GONE);
			}
			// A tap on the outer layout closes the dialog only when it is cancelable.
			layout_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCancelAble) {
						dialog.dismiss();
					}
				}
			});
			// consume clicks on the dialog body so they don't reach the outer layout
			layout_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// set the confirm button
			if (mPositiveButtonText != null) {

				Button button = (Button) layout
						.findViewById(R.id.alertdialog_btn_positiveButton);
				
				button.setText(mPositiveButtonText);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Positive dismisses before calling its listener with BUTTON_POSITIVE; a
						// null listener still closes the dialog.
						dialog.dismiss();

						if (mPositiveButtonClickListener != null) {

							mPositiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				layout.findViewById(R.id.alertdialog_btn_positiveButton)
						.setVisibility(View.GONE);
			}

			if (mNegativeButtonText != null) {
				Button button = (Button) layout
						.findViewById(R.id.alertdialog_btn_negativeButton);
				button.setText(mNegativeButtonText);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Negative calls its listener first and dismisses after, the reverse of
						// the positive button's order; a button whose text is null is hidden
						// instead.
						if (mNegativeButtonClickListener != null) {
							mNegativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.alertdialog_btn_negativeButton)
						.setVisibility(View.GONE);
			}
			ImageView ivMessage = (ImageView) layout
					.findViewById(R.id.alertdialog_iv_message);
			// set the icon
			if (mIcon != null) {

				// The icon is set as the image view's background, not its source, and the view
				// shows only when an icon exists.
				ivMessage.setBackgroundDrawable(mIcon);
				ivMessage.setVisibility(View.VISIBLE);

			} else {

				ivMessage.setVisibility(View.GONE);
			}
			// set the message
			if (mMessage != null) {
				((TextView) layout.findViewById(R.id.alertdialog_tv_message))
						.setText(mMessage);

			} else if (mContentView != null) {

				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout
						.findViewById(R.id.alertdialog_layout_content))
						.removeAllViews();
				((LinearLayout) layout
						.findViewById(R.id.alertdialog_layout_content))
						.addView(mContentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// The wrapper forwards each key event to mSoftbutton and then dismisses if the dialog
			// is cancelable, so any key, not only back, closes it. Returning false leaves the
			// event unconsumed, so the dialog's default key handling still runs.
			if (mSoftbutton != null) {
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode,
							KeyEvent event) {
						mSoftbutton.onKey(dialogInterface, keyCode, event);
						if (mCancelAble) {
							dialogInterface.dismiss();

						}

						return false;
					}
				});
			}

			dialog.setContentView(layout);

			// transparent window background and slide-up animation
			Window win = dialog.getWindow();
			// The transparent background leaves only the inflated layout visible, and
			// dialog_downtoup_anim becomes the window animation.
			win.setBackgroundDrawableResource(R.drawable.transparentpic);
			win.setWindowAnimations(R.style.dialog_downtoup_anim);
			// A touch outside the window cancels the dialog only when the builder was made
			// cancelable.
			dialog.setCanceledOnTouchOutside(mCancelAble);

			return dialog;
		}

	}
}
