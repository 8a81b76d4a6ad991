/*
 * Shows one FAQ entry. The question text and its position arrive in mBundle; the question is shown
 * as given, and the answer is picked by position from a fixed list that is rebuilt each time the
 * view is created. createView must run first because it supplies mView, which the view lookups
 * read. The views must be found before initData writes into them. The back button and the system
 * back key both call returnToParent.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;

import java.util.ArrayList;

public class FaqDetailFrm extends BaseFragment implements OnClickListener{
	private String question;
	/**
	 * Position of the tapped row in the question list. It selects the answer, so it must lie
	 * between 0 and 12.
	 */
	private int index;
	private TextView questionTv,answerTv;
	private ImageView backBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView(R.layout.faq_detail_layout, inflater, container, savedInstanceState);
		
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		questionTv = (TextView) mView.findViewById(R.id.faq_titleTv);
		answerTv = (TextView) mView.findViewById(R.id.faq_answerTv);
		// Runs only after the three views are found, because it writes text into them.
		initData();

		backBtn.setOnClickListener(this);
		return mView;
	}
	private void initData(){
		question = mBundle.getString("question");
		questionTv.setText(question);

		// Bundle.getInt yields 0 when the key is absent, which would show the first answer.
		index = mBundle.getInt("index");
		// Answers are added in the same order as the questions in FaqFrm, so entry n answers
		// question n+1. Changing one list without the other shows the wrong answer, or makes get
		// throw IndexOutOfBoundsException.
		ArrayList<String> answers = new ArrayList<String>();
		answers.add("1.设备是否已经正常开机，并且指示灯红绿蓝三色轮转\n2.安卓系统：需要打开手机蓝牙并且打开位置信息\n3.苹果系统：需要打开手机蓝牙");
		answers.add("1.在身体内植入式电子装置(如心脏起搏器)者或治疗部位有金属异物者禁止使用\n2.靠近胸部使用电极会增加心脏纤颤的危险,禁止将电极片一前一后贴在心脏部位使用;未经医生指导,请勿使用在颈前;\n3.孕妇、产妇、女性生理期,避免在腹部使用\n4.对电流不能耐受者禁止使用;\n5.术后未愈合的伤口处禁止使用;\n6.患有严重高血压、心脏病、脑神经异常的患老禁止使用;\n7.急性化脓性炎症禁止使用;\n8.感染性疾病的患者禁止使用\n9.恶性肿瘤患者禁止在肿瘤局部使用;\n10.活动性肺结核、血栓性静脉炎、破伤风等疾病禁用本产品;\n11.皮肤异常或皮肤对电极片过敏的患者禁止使用;\n12.受到外伤或皮下出血的局部,24小时内请勿使用");
		answers.add("使用APP控制设备，应始终将手机蓝牙开启，并尽量保持和设备在蓝牙有效范围内(无遮挡10米)");
		answers.add("1.请勿将电极贴贴于毛发浓密处;\n2.电极贴粘贴的位置要防止电流通过心脏\n3.固定电极贴时要保证电极贴的整个水凝胶面与皮肤接触良好,要防止点接触,否则容易影响疗效;\n4.请勿将同一电极贴的左右两片极片相粘合,否则可能会导致电极贴严重受损而无法使用,同时可能造成设备的损坏。");
		answers.add("1.电极贴的使用寿命约为10-30次(根据个人使用习惯会有所差别);\n2.若电极贴水凝胶部分表面污损、颜色发生变化,使用过程中容易翘起或者松开脱落等老化现象,请及时更换\n3.若电极贴水凝胶部分有脱落、卷边和气泡现象,请及时更换;\n4.使用时强度明显减弱的情况下,请及时更换\n5.若电极贴水凝胶表面完整但粘性下降,请用清水冲洗水凝胶表面(不要使用酒精或肥皂清洁),待自然晾干后,再使用。");
		answers.add("使用前，请用洗毛巾清洁患处。尽量避免皮肤过度干燥、或有汗多油。注意不要粘到衣服或头发浓密部位。");
		answers.add("出于卫生考虑，电极贴应专人专贴，保持个人卫生，不得交叉使用。");
		answers.add("蓝牙断开后，此时APP会显示断开状态，设备仍会继续工作直到结束。如果需要继续使用APP控制，只需要重新选择模式，并且重新搜索连接设备即可，APP将会重新连接设备，并显示当前设备最新状态。");
		answers.add("设备在无工作时，若无任何操作，2分钟内启动省电模式会自动关机。");
		answers.add("设备工作时，如果感觉有任何不适，应立即停止并取下设备");
		answers.add("能够使用8-15个疗程，具体使用与使用强度有关");
		answers.add("产品从购买之日起，凭购物发票享受一年的免费保修");
		answers.add("我方对因下列使用者个人的原因而造成的故隨将不提供免费保修服务。如\n1.因缺乏合理的保养而造成的故障; \n2.擅自拆装、改装该产品而造成的故障 \n3.因非授权维修店的不当修理而造成的故障 \n4.没有按照使用说明书的正确指示进行操作而造成的故障。");
		// For example, index 2 picks the third string added above, the answer to the question
		// numbered 3.
		answerTv.setText(answers.get(index));
	}
	@Override
	public void onBackPressed() {
		returnToParent();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backBtn){
			returnToParent();
		}
		
	}

	
}
