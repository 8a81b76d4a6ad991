/*
 * Tests DeviceTool and BleOpTool on their list rules. Saved devices are checked against the app's
 * own list and reloaded through loadDevices, to prove each change was written. Connected devices
 * are checked on a local list, which is never persisted.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bratefen.electrotherapy.tool.BleOpTool;
import com.bratefen.electrotherapy.tool.DeviceTool;

import org.junit.Test;

import java.util.ArrayList;

public class DeviceListRulesTest extends AppTestBase {
    private static Models.DeviceModel model(String mac, String name) {
        Models.DeviceModel d = new Models.DeviceModel();
        d.mac = mac;
        d.name = name;
        return d;
    }

    private static Models.OpDev opDev(String mac) {
        Models.OpDev d = new Models.OpDev();
        d.mac = mac;
        return d;
    }

    /** Saved devices: one entry a MAC, every change saved. */
    @Test
    public void savedDevices() {
        // A second add for MAC "A" must replace the first entry rather than add a third one.
        DeviceTool.addDevice(app.devices, model("A", "a"));
        DeviceTool.addDevice(app.devices, model("B", "b"));
        Models.DeviceModel a2 = model("A", "a2");
        DeviceTool.addDevice(app.devices, a2);
        assertEquals(2, app.devices.size());
        // The replacement keeps slot 0 even though "B" was added after "A" first appeared.
        assertSame(a2, app.devices.get(0));
        assertSame(a2, DeviceTool.getDevice(app.devices, "A"));
        // An unknown MAC gives null, not an exception.
        assertNull(DeviceTool.getDevice(app.devices, "C"));
        // A new empty list followed by loadDevices shows that the stored copy, not the object in
        // memory, holds a2's name and the order A, B.
        app.devices = new ArrayList<>();
        app.loadDevices();
        assertEquals("a2", app.devices.get(0).name);
        assertEquals("b", app.devices.get(1).name);
        // Deleting "A" must also be written, since the reload after it finds only "B".
        DeviceTool.delDevice(app.devices, "A");
        app.devices = new ArrayList<>();
        app.loadDevices();
        assertEquals(1, app.devices.size());
        assertEquals("B", app.devices.get(0).mac);
    }

    /** Connected devices: one entry a MAC. */
    @Test
    public void connectedDevices() {
        ArrayList<Models.OpDev> opDevs = new ArrayList<>();
        BleOpTool.addOpDev(opDevs, opDev("A"));
        BleOpTool.addOpDev(opDevs, opDev("B"));
        Models.OpDev a2 = opDev("A");
        // As with saved devices, a2 takes slot 0 in place of the first "A" entry.
        BleOpTool.addOpDev(opDevs, a2);
        assertEquals(2, opDevs.size());
        assertSame(a2, opDevs.get(0));
        BleOpTool.delOpDev(opDevs, "A");
        assertEquals(1, opDevs.size());
        assertEquals("B", opDevs.get(0).mac);
    }
}
