/*
 * Hosts the three main pages, mode, device and me, in a ViewPager with a bottom tab bar. The page
 * views are created once in onCreateView, kept in mMainViews and handed back by the adapter, so
 * each page keeps its state while swiping. Tab clicks move the pager. The page-change listener
 * repaints the tab icons and colours and records currentIndex, which the click handler reads to
 * skip redundant moves. The fragment stores itself in the application so other screens can switch
 * the page through changeUI.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.view.MainDevView;
import com.bratefen.electrotherapy.view.MainMeView;
import com.bratefen.electrotherapy.view.MainModeView;

public class MainFrm extends BaseFragment implements View.OnClickListener {
	private View mBottomLine;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private LinearLayout mTabBtnMode, mTabBtnDev, mTabBtnMe;
	private ImageButton mModeBtn, mDevBtn, mMeBtn;
	MainModeView mModeView;
	MainDevView mDevView;
	MainMeView mMeView;
	private TextView modeTv, devTv, meTv;
	int textcolor1, textcolor2;
	View[] mMainViews = new View[3];
	int currentIndex;
	private String scanResult;
	
	@Override
	public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s) {
		createView(R.layout.main_layout, i, c, s);
		mTabBtnMode = (LinearLayout) mView.findViewById(R.id.mode_layout);
		mTabBtnDev = (LinearLayout) mView.findViewById(R.id.dev_layout);
		mTabBtnMe = (LinearLayout) mView.findViewById(R.id.me_layout);
		mBottomLine = mView.findViewById(R.id.bottom_line);
		mModeBtn = (ImageButton) mView.findViewById(R.id.mode_btn);
		mDevBtn = (ImageButton) mView.findViewById(R.id.dev_btn);
		mMeBtn = (ImageButton) mView.findViewById(R.id.me_btn);
		modeTv = (TextView) mView.findViewById(R.id.mode_text);
		devTv = (TextView) mView.findViewById(R.id.dev_text);
		meTv = (TextView) mView.findViewById(R.id.me_text);

		
		// textcolor1 is the normal tab colour and textcolor2 the highlight; resetView and
		// onPageSelected both use them.
		textcolor1 = getResources().getColor(R.color.text_color);
		textcolor2 = getResources().getColor(R.color.dark_blue);

		
		// Each page is built with the activity as context and given the app, the activity and this
		// fragment; the array order fixes the page positions 0, 1 and 2.
		mModeView = new MainModeView(mActivity,null);
		mModeView.init(mApp,mActivity, this);
		mMainViews[0] = mModeView;
		mDevView = new MainDevView(mActivity,null);
		mDevView.init(mApp,mActivity, this);
		mMainViews[1] = mDevView;
		mMeView = new MainMeView(mActivity,null);
		mMeView.init(mApp,mActivity, this);
		mMainViews[2] = mMeView;
		mAdapter = new MyPagerAdapter();
		mViewPager = (ViewPager)mView.findViewById(R.id.fragment_viewpager);
		// A limit of 3 covers every other page from any position, so no page is destroyed once it
		// has been added.
		mViewPager.setOffscreenPageLimit(3);
		
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// The first tab is highlighted directly here rather than through the listener, and
		// currentIndex starts at its default 0 to match.
		mViewPager.setCurrentItem(0);
		modeTv.setTextColor(textcolor2);
		mModeBtn.setImageResource(R.drawable.mode_btn_p);
	
		
		mTabBtnMode.setOnClickListener(this);
		mTabBtnDev.setOnClickListener(this);
		mTabBtnMe.setOnClickListener(this);
		mModeBtn.setOnClickListener(this);
		mDevBtn.setOnClickListener(this);
		mMeBtn.setOnClickListener(this);
		// Registering here lets other fragments call changeUI once this view exists.
		mApp.mainFrm = this;

		
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background instead of leaving this screen.
		mActivity.moveTaskToBack(true);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// This method will be invoked when a new page becomes selected.
		@Override
		public void onPageSelected(int position) {
			// All tabs return to their normal look first, so exactly one tab is highlighted after
			// the switch.
			resetView();
			switch (position) {
			case 0:
				mModeBtn.setImageResource(R.drawable.mode_btn_p);
				modeTv.setTextColor(textcolor2);
				break;
			case 1:
				mDevBtn.setImageResource(R.drawable.dev_btn_p);
				devTv.setTextColor(textcolor2);
				break;
			case 2:
				mMeBtn.setImageResource(R.drawable.me_btn_p);
				meTv.setTextColor(textcolor2);
				
				break;
			default:
				break;
			}
			// Stored for onClick; after position 1, for example, currentIndex is 1, so a tap on
			// the device tab does nothing.
			currentIndex = position;
		}

		// This method will be invoked when the current page is scrolled
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		// Called when the scroll state changes:
		// SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, or SCROLL_STATE_SETTLING.
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mMainViews.length;
		}

		// Adds the page view for the given position to the container.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same stored view is added and returned as the page key, which isViewFromObject
			// compares by identity.
			container.addView(mMainViews[position], null);
			return mMainViews[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only removes the view from the container; the instance stays in mMainViews for
			// reuse.
			container.removeView(mMainViews[position]);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	private void resetView() {
		mModeBtn.setImageResource(R.drawable.mode_btn_n);
		mDevBtn.setImageResource(R.drawable.dev_btn_n);
		mMeBtn.setImageResource(R.drawable.me_btn_n);
		modeTv.setTextColor(textcolor1);
		devTv.setTextColor(textcolor1);
		meTv.setTextColor(textcolor1);

	}

	@Override
	public void onClick(View v) {
		// Both the icon and its surrounding layout map to the same page.
		switch (v.getId()) {
		case R.id.mode_btn:
		case R.id.mode_layout:
			if (currentIndex != 0) {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.dev_btn:
		case R.id.dev_layout:
			if (currentIndex != 1) {
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.me_btn:
		case R.id.me_layout:
			if (currentIndex != 2) {
				mViewPager.setCurrentItem(2);
			}
			break;
		
		}
	}

	@Override
	public void onStop() {
		
		super.onStop();
	}

	public void resume(){
		
	}
	/**
	 * item is used as a page index, so only 0 to 2 name a page; InstructionsFrm passes 1 for the
	 * device tab.
	 */
	public void changeUI(int item) {
		mViewPager.setCurrentItem(item);
	}
}
