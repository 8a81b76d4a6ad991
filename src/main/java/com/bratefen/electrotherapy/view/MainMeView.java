/*
 * Custom RelativeLayout for the "me" page: it inflates its own layout and, once init is called,
 * shows the app version and routes taps on each menu row. init must run before any tap, since it
 * looks up the rows, stores the fragment and activity that clicks use, and registers this view as
 * their listener. Most rows open a fragment through the host BaseFragment. The contact row asks
 * for the CALL_PHONE permission and, only once it is granted, shows a confirmation dialog whose
 * confirm button starts a call.
 */
package com.bratefen.electrotherapy.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.permissionhelper.PermissionHelper;
import com.bratefen.electrotherapy.BaseActivity;
import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.MyApplication;
import com.bratefen.electrotherapy.MyConfig;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.fragment.DevicesFrm;
import com.bratefen.electrotherapy.fragment.DisplayTestRecordFrm;
import com.bratefen.electrotherapy.fragment.FaqFrm;
import com.bratefen.electrotherapy.fragment.ShareSoftwareFrm;
import com.bratefen.electrotherapy.fragment.UsageFrm;
import com.bratefen.electrotherapy.widget.CommonDialog;

public class MainMeView extends RelativeLayout implements View.OnClickListener{
	//更多设备
	private RelativeLayout devsLayout;
	//分享本软件
	private RelativeLayout shareSwLayout;
	//联系客服
	private RelativeLayout contactLayout;
	//FAQ
	private RelativeLayout faqLayout;
	//用法
	private RelativeLayout usageLayout;
	//测试记录
	private RelativeLayout recordLayout;
	private TextView versionTv;
	private BaseActivity mActivity;
	/**
	 * Host fragment whose createFragment opens the pages chosen in onClick; it is set only by
	 * init.
	 */
	private BaseFragment mFragment;
	private MyApplication mApp;
	/**
	 * Replaced with a new helper each time the contact row is tapped.
	 */
	private PermissionHelper permissionHelper;
	public MainMeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated rows directly to this layout, so
		// findViewById in init can find them.
		LayoutInflater.from(context).inflate(R.layout.main_me_layout, this);
	}
	
	public void init(MyApplication mApp, BaseActivity activity, BaseFragment fragment) {
		this.mApp = mApp;
		this.mActivity = activity;
		this.mFragment = fragment;
		
		devsLayout = (RelativeLayout)findViewById(R.id.devices_layout);
		shareSwLayout = (RelativeLayout)findViewById(R.id.share_sw_layout);
		contactLayout = (RelativeLayout)findViewById(R.id.contact_layout);
		versionTv = (TextView)findViewById(R.id.versionTv);
		faqLayout = (RelativeLayout)findViewById(R.id.faq_layout);
		usageLayout = (RelativeLayout)findViewById(R.id.usage_layout);
		recordLayout = (RelativeLayout)findViewById(R.id.record_layout);
		
		versionTv.setText(MyConfig.SwVersion);
	
		devsLayout.setOnClickListener(this);
		shareSwLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		faqLayout.setOnClickListener(this);
		usageLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped row; each row whose id has no case is ignored.
		switch(v.getId()) {
		
			case R.id.devices_layout:
				
				mFragment.createFragment(DevicesFrm.class, true);
				break;
				
			case R.id.share_sw_layout:
				
				mFragment.createFragment(ShareSoftwareFrm.class, true);
				break;
			
			case R.id.contact_layout:
				
				requestPermission();

				break;
				
			case R.id.faq_layout:
				
				mFragment.createFragment(FaqFrm.class, true);
				break;
				
			case R.id.usage_layout:
				
				mFragment.createFragment(UsageFrm.class, true);
				break;
				
			case R.id.record_layout:
				
				mFragment.createFragment(DisplayTestRecordFrm.class, true);
				break;
			default:
				break;
		}
		
	}
	private void requestPermission() {
		// Request code 100 identifies this CALL_PHONE request.
		permissionHelper = new PermissionHelper(mActivity,
				new String[]{Manifest.permission.CALL_PHONE},100);
		permissionHelper.request(new PermissionHelper.PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				// The dialog is built inside the granted callback, so the number is offered only
				// after the permission has been given.
				CommonDialog dialog = new CommonDialog(mActivity);
				dialog.setTitle("提示");
				dialog.setInputType(false);
				final String telNumber = "021-00000000";
				dialog.setContent("是否马上联系客服："+telNumber);
				dialog.show();
				dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {

					@Override
					public void doConfirm(String data) {
						// ACTION_CALL dials at once, without the dialer confirming.
						Intent phoneIntent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:" + telNumber));
						mActivity.startActivity(phoneIntent);
					}

					@Override
					public void doCancel() {

					}
				});
			}

			@Override
			public void onIndividualPermissionGranted(String[] grantedPermission) {
			}

			// Denial is not handled, so a refused permission leaves the screen as it is.
			@Override
			public void onPermissionDenied() {
			}

			@Override
			public void onPermissionDeniedBySystem() {
			}
		});

	}
}
