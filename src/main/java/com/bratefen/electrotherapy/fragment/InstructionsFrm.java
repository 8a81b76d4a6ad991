/*
 * Shows usage instructions for the therapy mode held in the application singleton and lets the
 * user start it. initData picks an image and three texts from curMode. Two tab-like rows then
 * switch between showing that placement content and hiding it for the tips view. The start button
 * hands every open device's operation to the main device page and refreshes that page. It then
 * moves the main pager to its device tab and returns to the parent fragment. The code relies on
 * the application already holding mainFrm and mainDevView.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.MyApplication;
import com.bratefen.electrotherapy.R;

public class InstructionsFrm extends BaseFragment implements View.OnClickListener {

	private ImageView backBtn;
	private Button startBtn;

	private LinearLayout usageLayout;
	private ImageView acupointIv;
	private TextView acupointTitleTv;
	private TextView acupointDetailTv;
	private TextView strengthTimeTv;
	private TextView usageTitleTv;
	private ImageView usageTitleImg;

	private LinearLayout tipLayout;
	private TextView tipTitleTv;
	private ImageView tipTitleImg;


	@Override
	public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s) {
		// All views are looked up from mView, so createView must come before them.
		createView(R.layout.instructions_layout, i, c, s);
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		startBtn = (Button) mView.findViewById(R.id.acuy_btn);

		usageLayout = (LinearLayout) mView.findViewById(R.id.usage_layout);
		tipLayout = (LinearLayout) mView.findViewById(R.id.tip_layout);
		acupointIv = (ImageView) mView.findViewById(R.id.acupoint_img);
		acupointTitleTv = (TextView) mView.findViewById(R.id.acupoint_title);
		acupointDetailTv = (TextView) mView.findViewById(R.id.acupoint_detail);
		strengthTimeTv = (TextView) mView.findViewById(R.id.acu_strength_time);
		usageTitleTv = (TextView) mView.findViewById(R.id.usage_title);
		usageTitleImg = (ImageView) mView.findViewById(R.id.usage_img);
		tipTitleTv = (TextView) mView.findViewById(R.id.tip_title);
		tipTitleImg = (ImageView) mView.findViewById(R.id.tip_img);

		backBtn.setOnClickListener(this);

		usageLayout.setOnClickListener(this);

		tipLayout.setOnClickListener(this);

		startBtn.setOnClickListener(this);

		// initData runs after the views are bound because it writes into them.
		initData();
		return mView;
	}

	/**
	 * Each curMode from 1 to 6 fills the image, title, acupoint text and device-adjustment text;
	 * any other value leaves the layout's defaults. For example, curMode 2 shows usage3 with a
	 * neck acupoint description and a 40 to 60 minute schedule.
	 */
	private void initData() {
		if (MyApplication.getInstance().curMode == 5) {
			acupointIv.setBackgroundResource(R.drawable.usage0);
			acupointTitleTv.setText("头痛贴位");
			acupointDetailTv.setText("昆仑穴：\n位于踝区，外踝尖与跟腱之间的凹陷处");
			strengthTimeTv.setText("设备调节：\n引起明显震动感，使用20~30分钟");

		} else if (MyApplication.getInstance().curMode == 4) {
			acupointIv.setBackgroundResource(R.drawable.usage1);
			acupointTitleTv.setText("偏头痛贴位");
			acupointDetailTv.setText("列缺穴：\n位于手前臂桡侧缘，桡骨茎突上方，腕横纹上1.5寸，当肱桡肌与拇长展肌腱之间");
			strengthTimeTv.setText("设备调节：\n引起明显震动感，使用20~30分钟");
		} else if (MyApplication.getInstance().curMode == 3) {
			acupointIv.setBackgroundResource(R.drawable.usage2);
			// Mode 3 describes a free placement, so its image is hidden; tapping the usage tab
			// later makes it visible again.
			acupointIv.setVisibility(View.GONE);
			acupointTitleTv.setText("舒络止痛贴法：");
			acupointDetailTv.setText("贴于疼痛患处或需要缓解疼痛、疏通经络部位");
			strengthTimeTv.setText("设备调节：\n引起明显震动感，使用20~30分钟");
		} else if (MyApplication.getInstance().curMode == 2) {
			acupointIv.setBackgroundResource(R.drawable.usage3);
			acupointTitleTv.setText("提神贴位");
			acupointDetailTv.setText("大椎穴：\n位于人体的颈部下端，第七颈椎棘突下凹陷处");
			strengthTimeTv.setText("设备调节：\n引起明显震动感,40～60分钟，每日或隔日一次，12～20次可有明显改善");
		} else if (MyApplication.getInstance().curMode == 1) {
			acupointIv.setBackgroundResource(R.drawable.usage4);
			acupointTitleTv.setText("助眠贴位");
			acupointDetailTv.setText("内关穴：\n位于前臂掌侧，腕恒纹上2寸，曲泽与大陵连线上\n" +
					"神门穴：\n位于腕横纹尺侧端，尺侧腕屈肌腱的桡侧凹陷处");
			strengthTimeTv.setText("设备调节：\n引起明显震动感,40～60分钟，每日或隔日一次，12～20次可有明显改善");
		} else if (MyApplication.getInstance().curMode == 6) {
			acupointIv.setBackgroundResource(R.drawable.usage5);
			acupointTitleTv.setText("高血压贴位");
			acupointDetailTv.setText("太冲穴：\n位于足背侧，第一、二跖骨结合部之前凹陷处\n" +
					"太溪穴：\n位于足内侧，内踝后方与脚跟骨筋腱之间的凹陷处");
			strengthTimeTv.setText("设备调节：\n引起明显震动感，30～60分钟");
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the back icon and goes to the parent without starting anything.
		returnToParent();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			returnToParent();
			break;
		case R.id.acuy_btn:
			// Every open device operation is pointed at the device page's handler before that page
			// reads its operation and redraws as connected.
			for(int i=0;i<MyApplication.getInstance().opDevs.size();i++){
				MyApplication.getInstance().opDevs.get(i).bleOp.setHandler(MyApplication.getInstance().mainDevView.handler);
			}
			MyApplication.getInstance().mainDevView.getOp();
			MyApplication.getInstance().mainDevView.updateUiConnected();
			// Switches the main pager to page 1, the device tab, through the MainFrm instance that
			// registered itself in the application.
			MyApplication.getInstance().mainFrm.changeUI(1);
			returnToParent();
			break;
		// The two rows act as tabs: the selected one gets title_color text and indicator, and the
		// other gets black text on white.
		case R.id.usage_layout:
			usageTitleTv.setTextColor(getResources().getColor(
					R.color.title_color));
			usageTitleImg.setBackgroundResource(R.color.title_color);
			tipTitleTv.setTextColor(getResources().getColor(R.color.black));
			tipTitleImg.setBackgroundResource(R.color.white);
			acupointIv.setVisibility(View.VISIBLE);
			acupointTitleTv.setVisibility(View.VISIBLE);
			acupointDetailTv.setVisibility(View.VISIBLE);
			strengthTimeTv.setVisibility(View.VISIBLE);
			
			break;
		case R.id.tip_layout:
			usageTitleTv.setTextColor(getResources().getColor(R.color.black));
			usageTitleImg.setBackgroundResource(R.color.white);
			tipTitleTv.setTextColor(getResources().getColor(R.color.title_color));
			tipTitleImg.setBackgroundResource(R.color.title_color);
			// The tips tab only hides the placement views; this code shows nothing else in their
			// place.
			acupointIv.setVisibility(View.GONE);
			acupointTitleTv.setVisibility(View.GONE);
			acupointDetailTv.setVisibility(View.GONE);
			strengthTimeTv.setVisibility(View.GONE);
			break;
		}
	}

}
