/** Stand-in for the FastBle library: which devices a scan reports, and for how long it runs. */
package com.clj.fastble.scan;

import com.clj.fastble.data.BleDevice;

import java.util.UUID;

public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzy;
    private String deviceMac;
    private boolean autoConnect;
    private long scanTimeOut = 10000;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    // A fuzzy name rule matches names containing one of the names.
    public boolean matches(BleDevice device) {
        // Service UUIDs are never checked here; the real FastBle passes them to the Android scan
        // call instead of matching them afterwards.
        if (deviceMac != null && !deviceMac.equalsIgnoreCase(device.getMac()))
            return false;
        if (deviceNames == null || deviceNames.length == 0)
            return true;
        String name = device.getName();
        if (name == null)
            return false;
        for (String n : deviceNames) {
            if (fuzzy ? name.contains(n) : name.equals(n))
                return true;
        }
        return false;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
