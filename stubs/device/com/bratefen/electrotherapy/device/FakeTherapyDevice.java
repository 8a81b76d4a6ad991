/** Stand-in for the electrotherapy BLE device, played through Robolectric's Bluetooth shadows. */
package com.bratefen.electrotherapy.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Advertises while switched on; Bluetooth must be on before switchOn. Each command written to
 * 6e400002 ("CODE:VALUE") is recorded and answered by one notification on 6e400003, all on the
 * main looper, so tests idle it to see the answer.
 */
public class FakeTherapyDevice {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String name;
    public final BluetoothDevice device;
    /** Every command received, in order. */
    public final List<String> received = new ArrayList<>();

    public int mode = 1;
    /** 1 working, 2 paused, 3 idle. */
    public int playState = 3;
    public int strength;
    public int buzzer;
    public int minutes = 20;
    /** Answer to 2007; set to minutes * 60 by 2012. */
    public int remainingSeconds = 20 * 60;
    /** Raw reading answered to 2008: 526 empty, 710 full. */
    public int battery = 680;

    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notifyCharacteristic =
            new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final BluetoothGattDescriptor clientConfig = new BluetoothGattDescriptor(CLIENT_CONFIG,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    private final Handler main = new Handler(Looper.getMainLooper());
    private ScanResult advertisement;
    private BluetoothGatt gatt;

    public FakeTherapyDevice(String mac) {
        this(mac, "bratefen-01");
    }

    public FakeTherapyDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic.addDescriptor(clientConfig);
        service.addCharacteristic(notifyCharacteristic);
        device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Starts advertising: later scans find it, and so do scans already running. */
    public void switchOn() {
        // Unlike a peripheral in range, which Android keeps seeing on every scan, this adds one
        // fixed advertisement with a constant -60 signal.
        advertisement = new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(advertisement);
        for (ScanCallback callback : scanner.getScanCallbacks())
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
    }

    /** Stops advertising and drops the link, as the device does when switched off. */
    public void switchOff() {
        if (advertisement != null) {
            ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            ReflectionHelpers.<Set<ScanResult>>getField(scanner, "scanResults").remove(advertisement);
            advertisement = null;
        }
        dropLink();
    }

    /** Drops the link: the app hears STATE_DISCONNECTED once the main looper runs. */
    public void dropLink() {
        final BluetoothGatt g = gatt;
        gatt = null;
        if (g != null)
            main.post(() -> shadowOf(g).notifyDisconnection(mac));
    }

    public boolean isConnected() {
        return gatt != null;
    }

    // Called from connectGatt; a device that is not advertising never answers.
    private void accept(final BluetoothGatt g) {
        if (advertisement == null)
            return;
        final ShadowBluetoothGatt shadow = shadowOf(g);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        final BluetoothGattCallback callback = shadow.getGattCallback();
        shadow.setGattCallback(new Link(callback));
        // Connection, disconnection and notification callbacks are posted to the main looper and
        // run only when a test idles it, unlike Android, which delivers them on a Bluetooth binder
        // thread without waiting.
        main.post(() -> {
            gatt = g;
            shadow.notifyConnection(mac);
        });
    }

    private String answer(String command) {
        received.add(command);
        String[] parts = command.split(":");
        int code = Integer.parseInt(parts[0]);
        int value = Integer.parseInt(parts[1]);
        switch (code) {
        case 2001:
            mode = value;
            break;
        case 2002:
            playState = value;
            break;
        case 2003:
            strength = value;
            break;
        case 2004:
            buzzer = value;
            break;
        case 2012:
            minutes = value;
            remainingSeconds = value * 60;
            break;
        case 2007:
            return "2007:" + remainingSeconds;
        case 2008:
            return "2008:" + battery;
        case 2009:
            return "2009:" + mode;
        case 2010:
            return "2010:" + playState;
        case 2011:
            return "2011:" + strength;
        }
        return code + ":0";
    }

    // Sits between the shadow and the app's callback to see what the app writes.
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt)
                gatt = null;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(WRITE)) {
                final String command = new String(characteristic.getValue(), StandardCharsets.US_ASCII);
                main.post(() -> {
                    String reply = answer(command);
                    if (g == gatt && Arrays.equals(clientConfig.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
                        notifyCharacteristic.setValue(bytes);
                        app.onCharacteristicChanged(g, notifyCharacteristic, bytes);
                    }
                });
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }
    }
}
