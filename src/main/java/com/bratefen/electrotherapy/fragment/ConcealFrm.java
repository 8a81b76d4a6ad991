/*
 * Shows a static page from conceal_layout whose only control is a back button. Both that button
 * and the system back key return to the parent fragment, so there is no other way off the page.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;

public class ConcealFrm extends BaseFragment {
	
	private ImageView backBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView(R.layout.conceal_layout, inflater, container, savedInstanceState);
		
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnToParent();
			}
		});
		
		return mView;
	}

	@Override
	public void onBackPressed() {
		returnToParent();
	}
	
}
