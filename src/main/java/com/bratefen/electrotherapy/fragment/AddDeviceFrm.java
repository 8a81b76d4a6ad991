/*
 * Lets the user scan for Bluetooth devices, list them, connect to one from its row, and then go on
 * to the instructions page. A search first checks that Bluetooth is on and that location is
 * enabled. It then drops every open connection and starts a scan whose result arrives in
 * managerHandler. Tapping a row's button starts a BleOp bind, and the outcome arrives in
 * bleOpHandler. Both handlers and the list adapter share devInfos and the application's connection
 * state. A successful bind makes the device the current one, saves it in shared preferences, and
 * adds it to the application's device and open-connection lists.
 */
package com.bratefen.electrotherapy.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.BleOp;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.MyApplication;
import com.bratefen.electrotherapy.MyConfig;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.tool.BleOpTool;
import com.bratefen.electrotherapy.tool.DeviceTool;
import com.bratefen.electrotherapy.util.PublicMethodTool;
import com.bratefen.electrotherapy.widget.CommonDialog;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;

public class AddDeviceFrm extends BaseFragment implements View.OnClickListener {

	private ImageView backBtn, searchBtn;
	private TextView tip1Tv, tip2Tv;
	private Button nextBtn;
	private ListView listView;
	private LoadingDialog ld;
	
	private DevAdapter adapter;
	/**
	 * Rows shown by DevAdapter. The adapter reads this field on every call, so a replaced list, as
	 * managerHandler sets after a scan, shows up at the next notifyDataSetChanged.
	 */
	private ArrayList<Models.BleDevInfo> devInfos = new ArrayList<Models.BleDevInfo>();
	
	/**
	 * MAC of the device being bound. It is set from the tapped row before bindBleDev so that
	 * bleOpHandler can find that row when the result arrives.
	 */
	private String bindMac;
	private BleOp bleOp;
	/**
	 * Set true by checkBlueTooth when the adapter is enabled and false when there is no adapter; a
	 * disabled adapter leaves the old value.
	 */
	private boolean flag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView(R.layout.add_device_layout, inflater, container, savedInstanceState);
		
		backBtn = (ImageView) mView.findViewById(R.id.backBtn);
		
		tip1Tv = (TextView) mView.findViewById(R.id.tip1Tv);
		tip2Tv = (TextView) mView.findViewById(R.id.tip2Tv);
		
		searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);
		nextBtn = (Button) mView.findViewById(R.id.next_btn);
		
		listView = (ListView) mView.findViewById(R.id.dev_listView);
		adapter = new DevAdapter();
		listView.setAdapter(adapter);
		
		tip1Tv.setText("请打开设备");
		tip2Tv.setText("请打开手机蓝牙并点击搜索按钮");
		
		ld = new LoadingDialog(mActivity);
		
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		
		// Must run after the adapter is attached, because it fills devInfos and notifies the
		// adapter.
		initDeviceList();
		
		// If a device is already connected on entry, it is added to the saved list and the page
		// goes straight to the instructions.
		if(mApp.connected){
			Models.DeviceModel devModel = new Models.DeviceModel();
			devModel.name = mApp.curDevName;
			devModel.mac = mApp.curDevMac;
			devModel.strength = mApp.curStrength;
			devModel.mode = mApp.curMode;
			DeviceTool.addDevice(mApp.devices, devModel);
			
			createFragment(InstructionsFrm.class, false);
		}
		
		return mView;
	}

	/**
	 * Only when connected, rebuilds the rows from mApp.devices and marks as bound the row whose
	 * MAC equals the current device MAC. For example, saved devices A and B with current MAC B
	 * give rows A (unbound) and B (bound).
	 */
	private void initDeviceList(){
		if(mApp.connected){
			tip1Tv.setText("已连接设备");
			tip2Tv.setText("若想搜索设备，请点击搜索按钮");
			
			devInfos.clear();
			for(int i = 0; i < mApp.devices.size(); i++){
				Models.BleDevInfo bleDev = new Models.BleDevInfo();
				bleDev.devMac = mApp.devices.get(i).mac;
				bleDev.devName = mApp.devices.get(i).name;
				if(mApp.curDevMac.equals(mApp.devices.get(i).mac)){
					bleDev.binded = true;
				}
				
				devInfos.add(bleDev);
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		returnToParent();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		
		switch(vid){
		case R.id.backBtn:
			returnToParent();
			break;
			
		case R.id.searchBtn:
			checkBlueTooth();// checking bluetooth state					
			// With location off, a notice blocks the scan. Otherwise the scan starts only if a
			// Bluetooth adapter exists and is enabled.
			if((flag == true)&&(!getGpsStatus(mApp))){
				CommonDialog mDialog = new CommonDialog(mActivity);
				mDialog.setInputType(false);
				mDialog.setTitle("提示");
				mDialog.setContent("请手动打开位置信息，否则不能搜索到设备");
				mDialog.show();
				mDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
					
					@Override
					public void doConfirm(String str) {
					}
					
					@Override
					public void doCancel() {
					
					}
				});
			}else{
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();			
				if(adapter != null && adapter.isEnabled()){
					tip1Tv.setText("搜索设备中...");
					// Every open connection is closed and the connection flag cleared before
					// scanning, so the new list starts with nothing bound.
					mApp.bleManager.closeAllBleDev();
					mApp.opDevs.clear();
					MyApplication.getInstance().connected = false;
					
					init();
				}
			}
			break;
			
		case R.id.next_btn:
			// Moving on requires a live connection.
			if(MyApplication.getInstance().connected){
				createFragment(InstructionsFrm.class, false);
			}else{
				PublicMethodTool.showCustomMsg("请先连接设备", mActivity);
			}
			break;
		}
	}
	
	/**
	 * The handler is set before startScan so that the scan result, message 1, reaches
	 * managerHandler; no scan rule is passed.
	 */
	private void init(){
		MyApplication.getInstance().bleManager.init(MyApplication.getInstance());
		MyApplication.getInstance().bleManager.setHandler(managerHandler);
		MyApplication.getInstance().bleManager.setScanRule(null);
		MyApplication.getInstance().bleManager.startScan();
	}
	
	private Handler bleOpHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			// Bind result. An arg1 of 1 means the connection succeeded and any other value is
			// shown as a failure; the loading dialog is closed in both cases.
			case 3:
				if(msg.arg1 == 1){
					ld.close();
					tip1Tv.setText("已连接");
					MyApplication.getInstance().connected = true;
					
					// Marks each row that has the bound MAC and takes its name as the current
					// device name.
					for(int i = 0; i < devInfos.size(); i++){
						if(devInfos.get(i).devMac.equals(bindMac)){
							devInfos.get(i).binded = true;
							MyApplication.getInstance().curDevName = devInfos.get(i).devName;
						}
					}
					
					adapter.notifyDataSetChanged();
					
					Models.OpDev opDev = new Models.OpDev();
					opDev.bleOp = bleOp;
					opDev.mac = bindMac;
					BleOpTool.addOpDev(MyApplication.getInstance().opDevs, opDev);
					// The device page starts its battery level anew for the new connection.
					mApp.mainDevView.handler.sendMessage(Message.obtain(msg));
					
					// Stored under LastDevFile so the last bound device is kept across restarts.
					PublicMethodTool.saveSharedPreferencesStr(mApp, MyConfig.LastDevFile, MyConfig.LastDevMac, bindMac);
					PublicMethodTool.saveSharedPreferencesStr(mApp, MyConfig.LastDevFile, MyConfig.LastDevName, MyApplication.getInstance().curDevName);
					mApp.curDevMac = bindMac;
					
					Models.DeviceModel device = new Models.DeviceModel();
					device.name = MyApplication.getInstance().curDevName;
					device.mac = bindMac;
					// A newly bound device is stored with a strength of 12 and the current mode.
					device.strength = 12;
					device.mode = MyApplication.getInstance().curMode;
					DeviceTool.addDevice(mApp.devices, device);
				}else{
					ld.close();
					tip1Tv.setText("连接失败");
				}
				break;
			}
		}
		
	};
	
	@SuppressWarnings("deprecation")
	private Handler managerHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case 1:
				// Takes the manager's list in place of the current rows. Each scanned name is then
				// replaced by the saved name of the device with the same MAC, so known devices
				// keep the names the user saw before.
				devInfos = MyApplication.getInstance().bleManager.getDevInfos();
				
				for(int i = 0; i < mApp.devices.size(); i++){
					for(int j = 0; j < devInfos.size(); j++){
						if(mApp.devices.get(i).mac.equals(devInfos.get(j).devMac)){
							devInfos.get(j).devName = mApp.devices.get(i).name;
						}
					}
				}
				
				adapter.notifyDataSetChanged();
				tip1Tv.setText("搜索完成");
				// The count is the size of the new list, for example three scan results show 3.
				tip2Tv.setText("可用设备" + devInfos.size() + "个");
				break;
			}
		}
		
	};
	
	private class DevAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return devInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return devInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Recycled row views are reused through a ViewHolder kept in the view's tag; a new row
			// is inflated only when no view is passed in.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.search_dev_item_layout, null);
				holder.devNameTv = (TextView) convertView.findViewById(R.id.dev_name);
				holder.devMacTv = (TextView) convertView.findViewById(R.id.dev_mac);
				holder.bindBtn = (ImageView) convertView.findViewById(R.id.bind_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.devNameTv.setText(devInfos.get(position).devName);
			holder.devMacTv.setText(devInfos.get(position).devMac);
			if(devInfos.get(position).binded){
				holder.bindBtn.setBackgroundResource(R.drawable.add_conneted);
			}else{
				holder.bindBtn.setBackgroundResource(R.drawable.connect);
			}
			
			// The row position is stored on the button because a recycled view may now show
			// another row; the click reads the position from the tag.
			holder.bindBtn.setTag(position);
			holder.bindBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					
					// Tapping a bound row does nothing, and no new bind starts once six
					// connections are open.
					if(devInfos.get(position).binded){
						return;
					}else if(mApp.opDevs.size() >= 6){
						PublicMethodTool.showCustomMsg("最多同时连接6个设备", mActivity);
						return;
					}
					
					bindMac = devInfos.get(position).devMac;
					
					bleOp = new BleOp();
					bleOp.setHandler(bleOpHandler);
					// The bind looks the device up in the devices found by the last scan. Its
					// result arrives in bleOpHandler as message 3.
					bleOp.bindBleDev(devInfos.get(position).devMac, mApp.bleManager.getBleDeviceList());
					
					ld.setLoadingText("绑定中...").show();
					tip1Tv.setText("设备连接中...");
					searchBtn.setBackgroundResource(R.drawable.search);
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's child views so that getView does not look them up again.
	 */
	private class ViewHolder{
		TextView devNameTv;
		TextView devMacTv;
		ImageView bindBtn;
	}
	
	/**
	 * When Bluetooth is off, asks the user and turns it on if they confirm. The dialog does not
	 * block, so the caller goes on at once.
	 */
	public void checkBlueTooth(){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter!=null){
			if(adapter.isEnabled()){
				flag = true;
			}else{
				CommonDialog mDialog = new CommonDialog(mActivity);
				mDialog.setTitle("提示");
				mDialog.setInputType(false);
				mDialog.setContent("蓝牙功能尚未打开，是否打开蓝牙");
				mDialog.show();
				mDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
					
					@Override
					public void doConfirm(String str) {
						turnOnBluetooth();
					}
					
					@Override
					public void doCancel() {
					
					}
				});
			}
		}else{
			flag = false;
		}
	}

	//打开蓝牙  
	public static boolean turnOnBluetooth() {  
		// Returns false when there is no Bluetooth adapter; otherwise returns the adapter's answer
		// to the enable request.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
		if (bluetoothAdapter != null) {  
			return bluetoothAdapter.enable();  
		}  
		return false;  
	}
	
	/**
	 * True only when the GPS location provider is enabled.
	 */
	public static boolean getGpsStatus(Context context) {   
	    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	    if (gps) 
	        return true;
	    else
	        return false;
	}
	
}
