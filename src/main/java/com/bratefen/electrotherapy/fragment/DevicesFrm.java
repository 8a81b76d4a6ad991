/*
 * Shows the shared device list `mApp.devices` in a ListView and lets each row be renamed or
 * deleted after confirmation in a CommonDialog. `onCreateView` binds an inner adapter that reads
 * the list directly and switches between the list and `noDataTv` depending on whether the list is
 * empty. Each row's edit and delete icons carry the row position as a tag. A click copies that tag
 * into the fragment field `index`, which the dialog's confirm callback reads later. The back
 * button and the back key both call `returnToParent`.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.tool.DeviceTool;
import com.bratefen.electrotherapy.widget.CommonDialog;

public class DevicesFrm extends BaseFragment implements View.OnClickListener {
	private ListView listView;
	private ImageView backBtn;
	private TextView noDataTv;
	private Adapter adapter;
	/**
	 * Position of the row whose delete or rename dialog was opened last; it is written in a click
	 * handler before the dialog shows and read only in that dialog's `doConfirm`.
	 */
	private int index;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(R.layout.devices_layout, inflater, container, savedInstanceState);
		listView = (ListView) mView.findViewById(R.id.dev_listView);
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		noDataTv = (TextView) mView.findViewById(R.id.noDataTv);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		backBtn.setOnClickListener(this);
		// Deleting the last device switches to noDataTv as well.
		if (mApp.devices.size() == 0) {
			// 不显示listView
			noDataTv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataTv.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		return mView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			returnToParent();
			break;
		default:
			break;
		}
	}
	/**
	 * Every call reads `mApp.devices` live, so changes to that list appear only after
	 * `notifyDataSetChanged`; the item id is simply the position.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mApp.devices.size();
		}

		@Override
		public Object getItem(int pos) {
			return mApp.devices.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A recycled row keeps its ViewHolder in the view tag, which avoids repeated
			// `findViewById`. Because a recycled row still shows the previous row's values, every
			// field is set again below.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mActivity).inflate(R.layout.device_item_layout, null);
				holder.devNameTv = (TextView) view.findViewById(R.id.dev_name);
				holder.modeNameTv = (TextView) view.findViewById(R.id.mode_name);
				holder.strengthTv = (TextView) view.findViewById(R.id.strengthTv);
				holder.imgIv = (ImageView) view.findViewById(R.id.img);
				holder.delIv = (ImageView) view.findViewById(R.id.del_iv);
				holder.nameEditIv = (ImageView) view.findViewById(R.id.name_edit_iv);
                view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.devNameTv.setText(mApp.devices.get(pos).name);
			holder.strengthTv.setText("强度：" + mApp.devices.get(pos).strength);
			// The current device is matched by MAC string; `curDevMac` is the receiver of
			// `equals`, so it must be non-null here.
			if (mApp.curDevMac.equals(mApp.devices.get(pos).mac))
				holder.imgIv.setBackgroundResource(R.drawable.dev);
			else
				holder.imgIv.setBackgroundResource(R.drawable.dev_n);
			// Modes 1 to 6 each get a fixed label; any other mode value leaves `modeNameTv` with
			// whatever text it already had.
			if (mApp.devices.get(pos).mode == 1)
				holder.modeNameTv.setText("安稳入睡");
			else if (mApp.devices.get(pos).mode == 2)
				holder.modeNameTv.setText("快乐多巴胺");
			else if (mApp.devices.get(pos).mode == 3)
				holder.modeNameTv.setText("舒络止痛");
			else if (mApp.devices.get(pos).mode == 4)
				holder.modeNameTv.setText("适应症：提神");
			else if (mApp.devices.get(pos).mode == 5)
				holder.modeNameTv.setText("适应症：助眠");
			else if (mApp.devices.get(pos).mode == 6)
				holder.modeNameTv.setText("适应症：高血压");

			// The position travels in the tag because these listeners are attached again on every
			// bind and the view may later be reused for another row.
			holder.nameEditIv.setTag(pos);
			holder.delIv.setTag(pos);
			holder.delIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog callback runs after this handler returns, so it works from
					// `index` rather than from `pos`.
					index = (Integer) v.getTag();
					final CommonDialog dialog = new CommonDialog(mActivity);
					dialog.setTitle("提示");
					dialog.setInputType(false);
					dialog.setContent("确定要删除该设备？");
					dialog.show();
					dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
						@Override
						public void doConfirm(String name) {
							// The device is removed by the MAC of the row at `index`, and the list
							// is then refreshed.
							DeviceTool.delDevice(mApp.devices, mApp.devices.get(index).mac);
							adapter.notifyDataSetChanged();
							if (mApp.devices.size() == 0) {
								noDataTv.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}

						@Override
						public void doCancel() {
						}
					});
				}
			});
			holder.nameEditIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = (Integer) v.getTag();
					final CommonDialog dialog = new CommonDialog(mActivity);
					dialog.setTitle("提示");
					dialog.setInputType(true);
					dialog.setContent("");
					dialog.show();
					dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
						@Override
						public void doConfirm(String name) {
							// The name is changed in memory first and the list is redrawn. The
							// edited device is then passed to `DeviceTool.addDevice` together with
							// the whole list.
							mApp.devices.get(index).name = name;
							notifyDataSetChanged();
							DeviceTool.addDevice(mApp.devices, mApp.devices.get(index));
							// When the renamed device is the current one, `curDevName` and the
							// main view's title follow the new name.
							if (mApp.curDevMac.equals(mApp.devices.get(index).mac)) {
								mApp.curDevName = name;
								mApp.mainDevView.updateTitle();
							}
						}

						@Override
						public void doCancel() {
						}
					});
				}
			});

			return view;
		}
	}

	/**
	 * Caches the six child views of one inflated `device_item_layout` row.
	 */
	private class ViewHolder {
		TextView devNameTv;
		TextView modeNameTv;
		ImageView imgIv;
		TextView strengthTv;
		ImageView delIv;
		ImageView nameEditIv;
	}

	/**
	 * The back key behaves the same as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		returnToParent();
	}
}
