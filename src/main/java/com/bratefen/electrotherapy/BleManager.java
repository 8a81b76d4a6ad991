/*
 * Discovers therapy devices through the FastBle singleton. init clears the lists and configures
 * the library, and setScanRule restricts scanning to one MAC with a 1500 ms timeout. startScan
 * fills two parallel lists with matching devices, then posts a message with what = 1 to the
 * handler, so setHandler must be called before startScan. closeAllBleDev disconnects each BleOp in
 * MyApplication.opDevs.
 */
package com.bratefen.electrotherapy;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private List<BleDevice> bleDeviceList = new ArrayList<>();
    private ArrayList<Models.BleDevInfo> devInfos = new ArrayList<>();
    private BleDevice mBleDevice;
    private Handler handler;
    private List<BluetoothGattCharacteristic> characteristicList = new ArrayList<>();

    public BleManager() {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public List<BleDevice> getBleDeviceList() {
        return bleDeviceList;
    }

    public void init(Application app) {
        // Only init clears the lists, so scanning again without init appends entries again.
        bleDeviceList.clear();
        devInfos.clear();
        com.clj.fastble.BleManager.getInstance().init(app);
        // Allows 1 reconnect attempt after 3000 ms, a 20000 ms connect timeout and a 3000 ms
        // operation timeout. These are library-wide settings, so they also cover connections
        // opened by BleOp.
        com.clj.fastble.BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 3000)
                .setConnectOverTime(20000)
                .setOperateTimeout(3000);
    }

    public void setScanRule(String mac) {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(null).setDeviceName(true, null).setDeviceMac(mac).setAutoConnect(false).setScanTimeOut(1500).build();
        com.clj.fastble.BleManager.getInstance().initScanRule(scanRuleConfig);
    }
    public void startScan()
    {
        System.out.println("dbg: start Scan");
        com.clj.fastble.BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success)
            {

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(final BleDevice result) {
                // Devices with no advertised name are skipped, and only names containing
                // "bratefen" are kept. bleDeviceList and devInfos grow together, so the same
                // index refers to the same device in both.
                if(result.getName() == null)
                    return;
                if (result.getName().contains("bratefen"))
                {
                    bleDeviceList.add(result);

                    Models.BleDevInfo info = new Models.BleDevInfo();
                    // Each found device gets the same fixed display name and starts as not bound.
                    info.devName = "理疗设备";
                    info.devMac = result.getMac();
                    info.binded = false;
                    devInfos.add(info);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Only the end of the scan is signalled; receivers read the results through
                // getBleDeviceList and getDevInfos.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                return;
            }
        });
    }
    public ArrayList<Models.BleDevInfo> getDevInfos() {
        return devInfos;
    }

    public void closeAllBleDev() {

        // Entries stay in opDevs after closeBle.
        for (int i = 0; i < MyApplication.getInstance().opDevs.size(); i++) {
            MyApplication.getInstance().opDevs.get(i).bleOp.closeBle();
        }

    }
}
