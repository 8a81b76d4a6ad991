/*
 * Shows a fixed, numbered help text of nine items in one scrollable text view. The back button and
 * the system back key both return to the parent.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;

public class FunctionUsageFrm extends BaseFragment implements OnClickListener{
	private TextView contentTv;
	private ImageView backBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView(R.layout.function_usage_layout, inflater, container, savedInstanceState);
		
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		contentTv = (TextView) mView.findViewById(R.id.content);
		// Newline characters split the text, so each numbered item starts on its own line.
		contentTv.setText("1.结束：停止当前设备工作\n2.蜂鸣器：启用或停用设备蜂鸣器声音\n3.设置时长：设置工作时间：20分钟、30分钟、40分钟、50分钟\n4.结束闹钟：当模式自动结束后，APP发出声音提示用户使用已结束\n5.切换音乐：用户可以根据自身喜好切换使用时的音乐\n6.切换设备：当需要使用更多设备运行而不影响当前设备工作，该功能可以断开运行设备连接，选择别的设备同时工作\n7.上次强度：用来快速调节到上次使用的强度\n8.点击标题栏设备名称可以修改当前连接设备的名称，在多设备时用于区分设备\n9.量表测评：重新测评");
		backBtn.setOnClickListener(this);
		// ScrollingMovementMethod lets the TextView scroll its own text when the content is taller
		// than the view.
		contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		return mView;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backBtn){
			returnToParent();
		}
		
	}

	/**
	 * Both back paths call returnToParent, so the on-screen button and the system key behave the
	 * same.
	 */
	@Override
	public void onBackPressed() {
		returnToParent();
	}

}
