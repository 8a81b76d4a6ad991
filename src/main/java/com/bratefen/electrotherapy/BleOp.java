/*
 * Handles one BLE device through FastBle and reports to a Handler. bindBleDev selects the device
 * by MAC and connects. On success the chain getService, getCharacteristic and openNotify runs,
 * after which sendData can write text. Messages use what = 3 with arg1 1 or 0 for connect success
 * or failure, 5 with the MAC in obj on disconnect, 6 once notifications are on, and 4 with
 * "mac,payload" in obj for each received value. Every callback posts to the handler, so setHandler
 * must come first.
 */
package com.bratefen.electrotherapy;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.bratefen.electrotherapy.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BleOp {
    private ArrayList<Models.BleDevInfo> devInfos = new ArrayList<>();
    private BleDevice mBleDevice;
    private Handler handler;
    private List<BluetoothGattCharacteristic> characteristicList = new ArrayList<>();
    private BluetoothGattCharacteristic notifyCharact;
    private BluetoothGattCharacteristic writeCharact;
    private BluetoothGattService mService;

    public BleOp() {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The MAC match is exact. If nothing matches, mBleDevice keeps its earlier value (null on
     * first use). Any running scan is cancelled before connecting.
     */
    public void bindBleDev(String mac, List<BleDevice> list) {
        for (BleDevice dev : list) {
            if (dev.getMac().equals(mac)) {
                mBleDevice = dev;
                break;
            }
        }
        // No connect is attempted and no what = 3 message is sent when the library already reports
        // the device as connected.
        if (!com.clj.fastble.BleManager.getInstance().isConnected(mBleDevice)) {
            com.clj.fastble.BleManager.getInstance().cancelScan();
            connect(mBleDevice);
        }
    }

    private void connect(final BleDevice bleDevice) {
        com.clj.fastble.BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 1;
                handler.sendMessage(msg);
                // Starts the setup chain that ends with notifications enabled.
                getService();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                // Fires for both requested and unexpected disconnects; isActiveDisConnected is not
                // passed on, so the receiver cannot tell them apart.
                System.out.println("dbg: onDisConnected mac=" + device.getMac());
                String mac = device.getMac();

                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = 0;
                msg.obj = mac;
                handler.sendMessage(msg);
            }
        });
    }

    public void getService() {
        // Takes the first service whose UUID text contains the fixed fragment. If none matches,
        // mService keeps its earlier value (null on first use), and getCharacteristic then returns
        // early when that is null.
        for (BluetoothGattService service : com.clj.fastble.BleManager.getInstance().getBluetoothGatt(mBleDevice).getServices()) {
            if (service.getUuid().toString().contains("6e400001")) {
                mService = service;
                break;
            }
        }
        getCharacteristic();
    }

    public void getCharacteristic() {
        if (mService == null) {
            return;
        }
        // One pass sets both characteristics. openNotify and sendData dereference them, so both
        // must be found.
        for (BluetoothGattCharacteristic charact : mService.getCharacteristics()) {
            if (charact.getUuid().toString().contains("6e400003")) {
                notifyCharact = charact;
            } else if (charact.getUuid().toString().contains("6e400002")) {
                writeCharact = charact;
            }
        }
        openNotify();
    }

    public void openNotify() {
        com.clj.fastble.BleManager.getInstance().notify(mBleDevice, notifyCharact.getService().getUuid().toString(),
                notifyCharact.getUuid().toString(), new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Message msg = new Message();
                        msg.what = 6;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // The text is read back from notifyCharact, not from data, and is decoded
                        // with the platform default charset.
                        System.out.println("dbg:get ble ack=" + new String(notifyCharact.getValue()));
                        Message msg = new Message();
                        msg.what = 4;
                        // For example, MAC AA:BB:CC:DD:EE:FF with value A1 gives
                        // "AA:BB:CC:DD:EE:FF,A1".
                        msg.obj = mBleDevice.getMac() + "," + new String(notifyCharact.getValue());
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Requires writeCharact to be set by getCharacteristic. Bytes use the default charset, and the
     * write callbacks are empty, so success and failure are not reported.
     */
    public void sendData(String data) {
        LogUtil.v("dbg: write data="+data);
        com.clj.fastble.BleManager.getInstance().write(mBleDevice, writeCharact.getService().getUuid().toString(), writeCharact.getUuid().toString(),
                data.getBytes(), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }

                });
    }

    public void closeBle() {
        com.clj.fastble.BleManager.getInstance().disconnect(mBleDevice);
    }

}
