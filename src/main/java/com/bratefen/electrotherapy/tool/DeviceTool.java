/*
 * Keeps the saved-device list with at most one entry per MAC and persists it after every change.
 * getDevice, addDevice and delDevice share one linear search on mac, and the two mutators end in
 * MyApplication.saveDevices. Read-only lookups never write.
 */
package com.bratefen.electrotherapy.tool;

import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.MyApplication;

import java.util.List;

/**
 * The saved devices, one entry a MAC. Every change is stored through MyApplication.saveDevices.
 */
public class DeviceTool
{
    public static Models.DeviceModel getDevice(List<Models.DeviceModel> devices, String mac)
    {
        int i = indexOf(devices, mac);
        // A MAC not in the list gives null, so callers must check for it.
        return i < 0 ? null : devices.get(i);
    }

    public static void addDevice(List<Models.DeviceModel> devices, Models.DeviceModel device)
    {
        int i = indexOf(devices, device.mac);
        if (i < 0)
        {
            devices.add(device);
        }
        else
        {
            devices.set(i, device);
        }
        // Saves even when the entry was only replaced, so a changed name or strength on an
        // existing MAC is written too.
        MyApplication.getInstance().saveDevices();
    }

    public static void delDevice(List<Models.DeviceModel> devices, String mac)
    {
        int i = indexOf(devices, mac);
        if (i >= 0)
        {
            devices.remove(i);
        }
        // Saves even when the MAC was absent and nothing was removed.
        MyApplication.getInstance().saveDevices();
    }

    private static int indexOf(List<Models.DeviceModel> devices, String mac)
    {
        for (int i = 0; i < devices.size(); i++)
        {
            if (devices.get(i).mac.equals(mac))
            {
                return i;
            }
        }
        return -1;
    }
}
