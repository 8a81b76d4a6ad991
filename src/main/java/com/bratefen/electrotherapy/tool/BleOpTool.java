/*
 * Keeps the list of connected devices with at most one entry per MAC. addOpDev and delOpDev both
 * find the slot through the same linear search on mac, then replace, append or remove. The caller
 * owns the list, so nothing is saved here.
 */
package com.bratefen.electrotherapy.tool;

import com.bratefen.electrotherapy.Models;

import java.util.ArrayList;

/**
 * The connected devices, one entry a MAC.
 */
public class BleOpTool
{
    public static void addOpDev(ArrayList<Models.OpDev> opDevs, Models.OpDev opDev)
    {
        // A re-add for a MAC already present replaces that entry where it stands, so list order
        // stays the order in which MACs were first added.
        int i = indexOf(opDevs, opDev.mac);
        if (i < 0)
        {
            opDevs.add(opDev);
        }
        else
        {
            opDevs.set(i, opDev);
        }
    }

    public static void delOpDev(ArrayList<Models.OpDev> opDevs, String mac)
    {
        int i = indexOf(opDevs, mac);
        if (i >= 0)
        {
            opDevs.remove(i);
        }
    }

    private static int indexOf(ArrayList<Models.OpDev> opDevs, String mac)
    {
        for (int i = 0; i < opDevs.size(); i++)
        {
            if (opDevs.get(i).mac.equals(mac))
            {
                return i;
            }
        }
        // -1 marks an absent MAC; both callers branch only on the sign.
        return -1;
    }
}
