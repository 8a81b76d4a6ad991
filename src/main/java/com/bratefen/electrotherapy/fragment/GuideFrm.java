/*
 * Shows the launch guide screen and decides where to go next. When the application flags a first
 * use, a panel with the underlined link and the accept and quit buttons is shown, and navigation
 * waits for a tap. Otherwise a one-shot timer opens the main fragment after one second. The brand
 * helpers read the device manufacturer and match it against fixed substrings.
 */
package com.bratefen.electrotherapy.fragment;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.MyApplication;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class GuideFrm extends BaseFragment {

	private TextView concealTv;
	private Button okBtn;
	private Button quitBtn;
	private RelativeLayout concealLayout;
	private ImageView guideImg;
	private FrameLayout frameLayout;
	private int mViewCount;
	private int mCurSel;

	@Override
	public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s) {
		super.onCreateView(i, c, s);
		// createView inflates the layout into mView, which every lookup below reads, so it must
		// run first.
		createView(R.layout.guide_layout, i, c, s);
		concealTv = (TextView) mView.findViewById(R.id.concealTv);
		okBtn = (Button) mView.findViewById(R.id.ok_btn);
		quitBtn = (Button) mView.findViewById(R.id.quit_btn);
		concealLayout = (RelativeLayout) mView.findViewById(R.id.concealLayout);
		guideImg = (ImageView) mView.findViewById(R.id.guideImg);
		okBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				createFragment(MainFrm.class, false);
			}

		});
		quitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Quit ends the whole process at once rather than closing just this fragment.
				System.exit(0);
			}

		});
		// Underlines the text so it reads as a link that opens the conceal page.
		concealTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		concealTv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				createFragment(ConcealFrm.class,true);
			}
			
		});
		
		// On first use the panel is shown and the user must pick a button; otherwise the guide
		// advances by itself.
		if(MyApplication.getInstance().firstUsage){
			concealLayout.setVisibility(View.VISIBLE);
		}else{
			Timer timer = new Timer();
			TimerTask repeatTask = new TimerTask(){
				
				@Override
				public void run() {
					createFragment(MainFrm.class, false);
					// The task runs once after 1000 ms; cancelling the timer afterwards lets its
					// background thread end.
					timer.cancel();
				}
			};
			timer.schedule(repeatTask, 1000);
		
		}
		return mView;
	}
	public String  getPhoneBrand(){
		String str_brand = Build.MANUFACTURER; // 获取品牌
		  // A null or empty manufacturer becomes "unknown"; anything else is lowercased, so a
		  // value "ABC" returns "abc".
		  if ((str_brand != null) && str_brand.length() > 0) {
		   str_brand = str_brand.toLowerCase();
		  } else {
		   str_brand = "unknown";
		  }
		  return str_brand;
	}
	public boolean isHuaWei() {
		String brand = getPhoneBrand();	        
		LogUtil.v("dev:fffff="+brand);
	    // Returns true when the brand string contains any of the listed substrings, and false
	    // otherwise.
	    if (brand.contains("HUAWEI")||brand.contains("OCE")||brand.contains("huawei")||brand.contains("honor"))  {
	    	return true;
	    }
	    return false;
	}
	/**
	 * Left empty so the back key does nothing while the guide is shown.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
