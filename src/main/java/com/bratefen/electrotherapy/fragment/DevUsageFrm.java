/*
 * Shows fixed usage instructions for the device in a scrollable text view. The back button and the
 * system back key both return to the parent fragment.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;

public class DevUsageFrm extends BaseFragment implements View.OnClickListener {
	
	private ImageView backBtn;
	private TextView contentTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView(R.layout.dev_usage_layout, inflater, container, savedInstanceState);
		
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		contentTv = (TextView) mView.findViewById(R.id.content);
		
		// The seven numbered steps are joined with newline characters into one string, so each
		// step starts on its own line.
		String s = "1.把电极贴片扣在低频仪设备的背部\n" +
					"2.长按设备的开关按钮3秒，当设备发出‘滴滴’2声短音，指示灯红蓝绿三色轮换，低频仪启动成功。\n" +
					"3.若设备指示灯一直红灯闪烁，则表示设备低电量，需要usb充电口充电\n" +
					"4.若设备无反应，则设备已无电量，需要usb充电口充电\n" +
					"5.设备正常启动后，当按一下开关按钮后，低频仪设备启动默认的'助眠'功能模式，指示灯显示蓝色，可以撕下电极贴的贴膜，把电极贴贴到对应的穴位，通过体感强度增减按钮调节到自身适应的强度\n" +
					"6.当使用结束后，指示灯变成绿色，当需要继续使用，则重新按下开关按钮，若不需要，则取下设备，长按开关按钮3秒，设备发出长音关机，指示灯熄灭。\n" +
					"7.设备充电的时候，指示灯变成淡黄色，并不断闪烁。当设备充电充电完成后，指示灯变成绿色，并且发出‘滴滴’声响；设备充电时无法进行工作。";
		contentTv.setText(s);
		
		backBtn.setOnClickListener(this);
		// The scrolling movement method lets the text view scroll its own content when the steps
		// are longer than the view.
		contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		return mView;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		
		// Back is the only view that registers this listener, so other ids fall through without
		// action.
		switch(vid){
		case R.id.backBtn:
			returnToParent();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		returnToParent();
	}
	
}
