/*
 * Tests the device search screen reached from the first mode row. It covers the Bluetooth and
 * location prompts before a scan, the scan result list, binding with its loading dialog and stored
 * records, and the limit on connected devices. Each test opens the search through openSearch,
 * which starts the app and cancels the assessment dialog.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.device.FakeTherapyDevice;
import com.bratefen.electrotherapy.fragment.AddDeviceFrm;
import com.bratefen.electrotherapy.fragment.InstructionsFrm;
import com.bratefen.electrotherapy.tool.DeviceTool;

import org.junit.Test;

public class DeviceSearchTest extends AppTestBase {

    private void openSearch() {
        start();
        clickRow(R.id.mode_listView, 0);
        // Cancelling the assessment dialog is what leads to AddDeviceFrm, as the next line
        // asserts.
        answer(false);
        assertTrue(topFragment() instanceof AddDeviceFrm);
    }

    /** Job 8: search asks for Bluetooth, then for location, and scans only with both on. */
    @Test
    public void searchNeedsBluetoothAndLocation() {
        openSearch();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is turned off after setup turned it on, so the first search must ask to enable
        // it.
        shadowOf(adapter).setEnabled(false);
        click(R.id.searchBtn);
        assertEquals("蓝牙功能尚未打开，是否打开蓝牙", dialogText(R.id.contentTv));
        // Confirming the Bluetooth prompt must switch the adapter on.
        answer(true);
        assertTrue(adapter.isEnabled());

        // With GPS off and the device on, the search now stops at the location prompt instead.
        gps(false);
        device.switchOn();
        click(R.id.searchBtn);
        assertEquals("请手动打开位置信息，否则不能搜索到设备", dialogText(R.id.contentTv));
        answer(true);
        // Even after the location prompt is confirmed and the scan time has passed, nothing is
        // listed while GPS stays off.
        idleFor(1600);
        assertEquals("请打开设备", text(R.id.tip1Tv));
        assertEquals(0, ((ListView) view(R.id.dev_listView)).getCount());
    }

    /** Job 8: the scan lists the device, under the name saved for its MAC. */
    @Test
    public void scanListsDeviceWithSavedName() {
        openSearch();
        Models.DeviceModel saved = new Models.DeviceModel();
        saved.mac = MAC;
        saved.name = "卧室";
        // The saved entry is added straight to app.devices, without DeviceTool, so only the name
        // lookup by MAC is under test, not saving.
        app.devices.add(saved);
        device.switchOn();
        click(R.id.searchBtn);
        // The tip text is read before the looper advances, while the scan is still running.
        assertEquals("搜索设备中...", text(R.id.tip1Tv));
        idleFor(1600);
        assertEquals("搜索完成", text(R.id.tip1Tv));
        assertEquals("可用设备1个", text(R.id.tip2Tv));
        assertEquals("卧室", ((TextView) rowView(R.id.dev_listView, 0, R.id.dev_name)).getText().toString());
        assertEquals(MAC, ((TextView) rowView(R.id.dev_listView, 0, R.id.dev_mac)).getText().toString());
    }

    /** Job 8: binding connects and records the device; next is refused until then. */
    @Test
    public void bindConnectsAndRecordsDevice() {
        openSearch();
        // Before anything is bound, next only shows a toast and leaves the search screen on top.
        click(R.id.next_btn);
        assertEquals("请先连接设备", toast());
        assertTrue(topFragment() instanceof AddDeviceFrm);

        device.switchOn();
        click(R.id.searchBtn);
        idleFor(1600);
        rowView(R.id.dev_listView, 0, R.id.bind_btn).performClick();
        // The loading dialog and the connecting tip are checked before idle, while the connection
        // is still pending.
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        assertEquals("设备连接中...", text(R.id.tip1Tv));
        idle();
        assertFalse(loading.isShowing());
        assertEquals("已连接", text(R.id.tip1Tv));
        assertTrue(device.isConnected());
        assertTrue(app.connected);
        assertEquals(1, app.opDevs.size());
        assertEquals(MAC, app.opDevs.get(0).mac);
        Models.DeviceModel saved = DeviceTool.getDevice(app.devices, MAC);
        // A first bind stores a record with a default name, strength 12 and mode 1 for this MAC.
        assertEquals("理疗设备", saved.name);
        assertEquals(12, saved.strength);
        assertEquals(1, saved.mode);
        // The last device's MAC and name are also written to the LastDevFile preferences.
        SharedPreferences last = app.getSharedPreferences("LastDevFile", 0);
        assertEquals(MAC, last.getString("LastDevMac", ""));
        assertEquals("理疗设备", last.getString("LastDevName", ""));

        click(R.id.next_btn);
        assertTrue(topFragment() instanceof InstructionsFrm);
    }

    /** Job 8: at most six devices are connected at once. */
    @Test
    public void bindsAtMostSixDevices() {
        openSearch();
        FakeTherapyDevice[] devices = new FakeTherapyDevice[7];
        for (int i = 0; i < 7; i++) {
            // Seven devices with distinct MACs, ending 10 to 16, are switched on, one more than
            // the limit.
            devices[i] = new FakeTherapyDevice("AA:BB:CC:DD:EE:1" + i);
            devices[i].switchOn();
        }
        click(R.id.searchBtn);
        idleFor(1600);
        assertEquals("可用设备7个", text(R.id.tip2Tv));
        for (int i = 0; i < 7; i++) {
            // Each bind runs to idle before the next one, so six connect in turn and the seventh
            // is refused with the toast checked below.
            rowView(R.id.dev_listView, i, R.id.bind_btn).performClick();
            idle();
        }
        assertEquals("最多同时连接6个设备", toast());
        assertEquals(6, app.opDevs.size());
        int connected = 0;
        for (FakeTherapyDevice d : devices)
            connected += d.isConnected() ? 1 : 0;
        // The refused device must not be connected either, not just left out of opDevs.
        assertEquals(6, connected);
    }
}
