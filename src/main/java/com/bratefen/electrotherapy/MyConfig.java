/*
 * Names of SharedPreferences files and of the keys stored in them, shared so that writing and
 * reading code use the same spelling. Changing a value leaves data saved under the old name
 * unread.
 */
package com.bratefen.electrotherapy;

public class MyConfig
{
    public final static String MyBleDev = "MyBleDevFile";                   //本地SharePreference文件名称
    public final static String DevMac = "DevMac";                           //设备mac地址
    public final static String DevName = "DevName";                         //设备名称
    public final static String SwVersion = "1.5";
    public final static String FirstUsageFile = "FirstUsageFile";
    public final static String FirstUsage = "";

    public final static String CommonCfg = "CommonCfgFile";
    public static final String MusicIndex = "MusicIndex";
    public static final String Alarm = "AlarmFlag";
    public static final String LastStrength = "LastStrength";
    public static final String Bee = "Bee";
    public static final String LastDevName = "LastDevName";
    public static final String LastDevMac = "LastDevMac";
    /**
     * MyApplication reads the saved device MAC from this file under LastDevMac.
     */
    public static final String LastDevFile = "LastDevFile";
    public static final String LastTestTime = "LastTestTime";
    /**
     * MyApplication reads the three per-mode test times below from this file.
     */
    public static final String LastTestTimeFile = "LastTestTimeFile";

    public static final String SleepModeTestTime = "sleepModeTestTime";
    public static final String AnxiousModeTestTime = "AnxiousModeTestTime";
    public static final String PainModeTestTime = "PainModeTestTime";
}
