/** Stand-in for the FastBle library: a device found by a scan. */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Only the BluetoothDevice is kept; the library's class also carries RSSI and the scan record.
 */
public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }
}
