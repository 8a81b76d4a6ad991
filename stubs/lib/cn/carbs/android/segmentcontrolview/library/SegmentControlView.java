/** Stand-in for the SegmentControlView library: a row whose child TextViews are segments, one selected at a time. */
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, which draws its segments itself from a text attribute and takes colors from
 * attributes, this row uses its child TextViews and fixed colors.
 */
public class SegmentControlView extends LinearLayout {

	public interface OnSegmentChangedListener {
		void onSegmentChanged(int newSegmentIndex);
	}

	private int selected;
	private OnSegmentChangedListener listener;

	public SegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == selected)
						return;
					selected = index;
					updateSegments();
					if (listener != null)
						listener.onSegmentChanged(index);
				}
			});
		}
		updateSegments();
	}

	private void updateSegments() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			boolean on = i == selected;
			tv.setSelected(on);
			tv.setBackgroundColor(on ? Color.BLUE : Color.WHITE);
			tv.setTextColor(on ? Color.WHITE : Color.BLUE);
		}
	}
}
