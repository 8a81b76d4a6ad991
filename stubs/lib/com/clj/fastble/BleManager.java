/** Stand-in for the FastBle library: scans, connects, notifies and writes through android.bluetooth. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager instance = new BleManager();

    private Application context;
    private Handler handler;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private final Map<String, Connection> connections = new HashMap<>();

    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private Map<String, BleDevice> found;
    private final Runnable scanTimeout = this::cancelScan;

    public static BleManager getInstance() {
        return instance;
    }

    // A new Application means a new process, so nothing from the old one is kept.
    public void init(Application app) {
        if (app != context) {
            context = app;
            handler = new Handler(Looper.getMainLooper());
            connections.clear();
            scanCallback = null;
        }
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    // Each device the rule lets through is reported once; the scan stops after the rule's time-out.
    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null || scanCallback != null) {
            onMain(() -> callback.onScanStarted(false));
            return;
        }
        final BleScanRuleConfig rule = scanRule;
        List<ScanFilter> filters = null;
        if (rule.getServiceUuids() != null) {
            filters = new ArrayList<>();
            for (UUID uuid : rule.getServiceUuids())
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
        }
        scanner = leScanner;
        bleScanCallback = callback;
        found = new LinkedHashMap<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                onMain(() -> {
                    BleDevice device = new BleDevice(result.getDevice());
                    if (scanCallback != this || found.containsKey(device.getMac()) || !rule.matches(device))
                        return;
                    found.put(device.getMac(), device);
                    log("found " + device.getMac() + " " + device.getName());
                    callback.onLeScan(device);
                    callback.onScanning(device);
                });
            }
        };
        onMain(() -> callback.onScanStarted(true));
        scanner.startScan(filters, new ScanSettings.Builder().build(), scanCallback);
        if (rule.getScanTimeOut() > 0)
            handler.postDelayed(scanTimeout, rule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scanCallback == null)
            return;
        handler.removeCallbacks(scanTimeout);
        scanner.stopScan(scanCallback);
        scanCallback = null;
        final BleScanCallback callback = bleScanCallback;
        final List<BleDevice> list = new ArrayList<>(found.values());
        onMain(() -> callback.onScanFinished(list));
    }

    public boolean isConnected(BleDevice device) {
        Connection connection = connection(device);
        return connection != null && connection.connected;
    }

    /**
     * Unlike the library, this connect returns nothing and does not first check that Bluetooth is
     * on. A null device throws here instead of reaching onConnectFail.
     */
    public void connect(BleDevice device, BleGattCallback callback) {
        Connection connection = new Connection(device, callback);
        connections.put(device.getMac(), connection);
        onMain(callback::onStartConnect);
        connection.open();
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = connection(device);
        return connection == null ? null : connection.gatt;
    }

    // Switches notifications on, in the device too when it has a client configuration descriptor.
    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        Connection connection = connection(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            onMain(() -> callback.onNotifyFailure(new BleException("notify failed")));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            onMain(callback::onNotifySuccess);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor))
            onMain(() -> callback.onNotifyFailure(new BleException("notify failed")));
    }

    /**
     * The whole array goes out in one write and is reported as packet 1 of 1. The library by
     * default splits data longer than 20 bytes into packets and reports each one.
     */
    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, final BleWriteCallback callback) {
        Connection connection = connection(device);
        BluetoothGattCharacteristic characteristic = characteristic(connection, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            onMain(() -> callback.onWriteFailure(new BleException("characteristic not found")));
            return;
        }
        log("write " + new String(data));
        connection.writeCallback = callback;
        handler.postDelayed(connection.writeTimeout, operateTimeout);
        characteristic.setValue(data);
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            handler.removeCallbacks(connection.writeTimeout);
            connection.writeCallback = null;
            onMain(() -> callback.onWriteFailure(new BleException("write failed")));
        }
    }

    public void disconnect(BleDevice device) {
        Connection connection = connection(device);
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    private Connection connection(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    private static BluetoothGattCharacteristic characteristic(Connection connection, String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = connection == null ? null : connection.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            handler.post(r);
    }

    private void log(String msg) {
        if (log)
            Log.d("FastBle", msg);
    }

    // One link to one device: connect (with retries and a time-out), service discovery, then traffic.
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int retries;
        BleWriteCallback writeCallback;

        final Runnable connectTimeout = () -> {
            gatt.close();
            fail();
        };

        final Runnable writeTimeout = () -> {
            BleWriteCallback cb = writeCallback;
            writeCallback = null;
            if (cb != null)
                cb.onWriteFailure(new BleException("write timeout"));
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            handler.postDelayed(connectTimeout, connectOverTime);
            gatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this);
        }

        void fail() {
            handler.removeCallbacks(connectTimeout);
            connections.remove(device.getMac());
            callback.onConnectFail(device, new BleException("connect failed"));
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            onMain(() -> {
                log("connection " + device.getMac() + " status " + status + " state " + newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    g.close();
                    if (connected) {
                        connected = false;
                        connections.remove(device.getMac());
                        callback.onDisConnected(activeDisconnect, device, g, status);
                    } else if (!activeDisconnect && retries++ < reConnectCount) {
                        handler.removeCallbacks(connectTimeout);
                        handler.postDelayed(this::open, reConnectInterval);
                    } else {
                        fail();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            onMain(() -> {
                handler.removeCallbacks(connectTimeout);
                connected = true;
                callback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            final BleNotifyCallback cb = notifyCallbacks.get(descriptor.getCharacteristic().getUuid());
            if (cb != null) {
                onMain(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS)
                        cb.onNotifySuccess();
                    else
                        cb.onNotifyFailure(new BleException("notify failed, status " + status));
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback cb = notifyCallbacks.get(characteristic.getUuid());
            final byte[] value = characteristic.getValue();
            if (cb != null)
                onMain(() -> cb.onCharacteristicChanged(value));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            handler.removeCallbacks(writeTimeout);
            final BleWriteCallback cb = writeCallback;
            final byte[] value = characteristic.getValue();
            writeCallback = null;
            if (cb != null) {
                onMain(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS)
                        cb.onWriteSuccess(1, 1, value);
                    else
                        cb.onWriteFailure(new BleException("write failed, status " + status));
                });
            }
        }
    }
}
