/** Stand-in for the bottom menu library's BottomMenuFragment: a dialog at the bottom of the screen with one row per MenuItem. */
package sakura.bottommenulibrary.bottompopfragmentmenu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's DialogFragment, this is a plain class that builds its own Dialog, so an
 * open menu does not survive the activity being recreated, for example on rotation.
 */
public class BottomMenuFragment {

	public interface OnItemClickListener {
		void onItemClick(TextView titleTv, int position);
	}

	private Activity activity;
	private List<MenuItem> items = new ArrayList<>();
	private OnItemClickListener listener;

	public BottomMenuFragment(Activity activity) {
		this.activity = activity;
	}

	public BottomMenuFragment addMenuItems(MenuItem item) {
		items.add(item);
		return this;
	}

	public BottomMenuFragment setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		final Dialog dialog = new Dialog(activity);
		int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			final TextView tv = new TextView(activity);
			tv.setText(items.get(i).title);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad, pad, pad);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null)
						listener.onItemClick(tv, position);
				}
			});
			layout.addView(tv, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
