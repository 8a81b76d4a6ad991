/*
 * Shows a share screen whose image button passes the host activity and mApp.downloadImg to
 * WechatShareUtil.sharePicToWechatNoSDK. The back button and the system back key both return to
 * the parent screen.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.tool.WechatShareUtil;

public class ShareSoftwareFrm extends BaseFragment implements View.OnClickListener{

    private ImageView backBtn;
    private ImageView wxBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.share_software_layout, inflater, container, savedInstanceState);
        backBtn = (ImageView) mView.findViewById(R.id.backBtn);
        wxBtn = (ImageView) mView.findViewById(R.id.wechartImg);
        backBtn.setOnClickListener(this);
        wxBtn.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onBackPressed() {
        returnToParent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                returnToParent();
                break;
            // The image shared is whatever mApp.downloadImg holds at the moment of the tap; this
            // screen neither loads nor checks it.
            case R.id.wechartImg:
                WechatShareUtil.sharePicToWechatNoSDK(mActivity, mApp.downloadImg);
                break;

            default:
                break;
        }
    }



}
