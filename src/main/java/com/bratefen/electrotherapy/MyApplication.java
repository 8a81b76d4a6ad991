/*
 * Holds app-wide state that other code reads and writes through getInstance and public fields.
 * onCreate runs at startup and stores the instance. It reads music, alarm, last-device, test-time
 * and first-use settings from SharedPreferences and configures the loading dialog style and crash
 * handler. It then sorts the bundled assets into music and QR image lists and loads saved devices
 * and test records. Each list is kept in memory and written as one Gson JSON string by its save
 * method, which callers must invoke after changing it. The matching load method replaces the list
 * when saved data exists.
 */
package com.bratefen.electrotherapy;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratefen.electrotherapy.fragment.MainFrm;
import com.bratefen.electrotherapy.tool.FileTool;
import com.bratefen.electrotherapy.util.CrashHandler;
import com.bratefen.electrotherapy.util.LogUtil;
import com.bratefen.electrotherapy.view.MainDevView;
import com.xiasuhuei321.loadingdialog.manager.StyleManager;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application
{
    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static MyApplication myApplication;
    public boolean connected;
    public MainFrm mainFrm;
    public MainDevView mainDevView;
    public int curMode = 1;
    public int curStrength = 12;
    public String curDevName = "设备";
    public int disableBee = 1;                   //存储蜂鸣器状态
    public int musicIndex = -1;
    public boolean alarmFlag = false;

    public BleManager bleManager;

    public ArrayList<String> musics = new ArrayList<>();        //提醒音乐
    public ArrayList<String> downloadImg = new ArrayList<>();   //下载APP的图像
    public ArrayList<Models.OpDev> opDevs;                      //存储已连接的设备
    public List<Models.DeviceModel> devices = new ArrayList<>();
    public List<Models.TestRes> records = new ArrayList<>();           //睡眠焦虑参测结果
    public List<Models.TestPainRes> painRecords = new ArrayList<>();   //疼痛参测结果
    public String lastTestTime;                                 //最后一次参测的时间
    public String sleepTestTime;
    public String anxiousTestTime;
    public String painTestTime;
    public String curDevMac;
    public boolean firstUsage;
    public int testUiEnterMode = 0;
    public int modeTestUiIndex = 0;
    @Override
    public void onCreate()
    {
        super.onCreate();

        myApplication = this;
        LogUtil.v("dbg: start app");
        FileTool.createDir("music");                            //创建音乐目录

        /*
         * 初始化公共配置参数
         **/
        SharedPreferences cfgShare = getSharedPreferences(MyConfig.CommonCfg, MODE_PRIVATE);
        // When nothing is stored, musicIndex is -1 and the alarm is off.
        musicIndex = cfgShare.getInt(MyConfig.MusicIndex, -1);
        alarmFlag = cfgShare.getBoolean(MyConfig.Alarm, false);
        // cfgShare is reused to read a second preferences file.
        cfgShare = getSharedPreferences(MyConfig.LastDevFile, MODE_PRIVATE);

        curDevMac = cfgShare.getString(MyConfig.LastDevMac, "");
        LogUtil.v("dbg: curMac="+curDevMac);
        SharedPreferences lastShare = getSharedPreferences(MyConfig.LastTestTimeFile, MODE_PRIVATE);
        sleepTestTime = lastShare.getString(MyConfig.SleepModeTestTime, ""); //默认值为空
        anxiousTestTime = lastShare.getString(MyConfig.AnxiousModeTestTime, "");
        painTestTime = lastShare.getString(MyConfig.PainModeTestTime, "");
        LogUtil.v("dbg: SleepModeTestTime="+sleepTestTime);
        LogUtil.v("dbg: anxiousTestTime="+anxiousTestTime);
        LogUtil.v("dbg: painTestTime="+painTestTime);
        SharedPreferences usageShare = getSharedPreferences(MyConfig.FirstUsageFile, MODE_PRIVATE);
        String firstUsageFlag = usageShare.getString(MyConfig.FirstUsage, "");
        // firstUsage is false only when the stored value contains "no"; a missing value leaves it
        // true.
        if(firstUsageFlag.contains("no"))
            firstUsage = false;
        else
            firstUsage = true;
        opDevs = new ArrayList<>();
        bleManager = new BleManager();

        StyleManager s = new StyleManager();
        s.Anim(false).repeatTime(0).contentSize(-1).intercept(true);
        LoadingDialog.initStyle(s);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        try
        {
            // Lists only the top level of the assets folder. A name containing "mp3" goes to
            // musics and one containing "qrcode" goes to downloadImg; a name with both goes to
            // both.
            String[] files = getAssets().list("");
            int i;
            for (i = 0; i < files.length; i++)
            {
                if (files[i].contains("mp3"))
                {
                    musics.add(files[i]);
                }
                if (files[i].contains("qrcode"))
                {
                    downloadImg.add(files[i]);
                }
            }
            for (i = 0; i < musics.size(); i++)
            {
                System.out.println("dbg: name"+i+"="+musics.get(i));
            }
            for (i = 0; i < downloadImg.size(); i++)
            {
                System.out.println("dbg: img name"+i+"="+downloadImg.get(i));
                // Each QR asset is copied under the same name into FileTool.getHomePath().
                FileTool.CopyAssets(this, downloadImg.get(i), FileTool.getHomePath() + File.separator + downloadImg.get(i));
            }
            // downloadImg ends as a single path to qrcode.png in the home directory, whatever
            // asset names were copied.
            downloadImg.clear();
            downloadImg.add(FileTool.getHomePath() + File.separator + "qrcode.png");
        }
        catch (IOException e)
        {
            // An IOException ends the asset step early: the lists keep what was added so far, and
            // the loading below still runs.
            e.printStackTrace();
        }
        // Runs last, so saved data replaces the empty lists created at declaration.
        loadDevices();
        loadTestRecord();
        loadPainRecord();
    }

    public static MyApplication getInstance()
    {
        return myApplication;
    }

    /**
     * Replaces records with the list saved by saveTestRecord; when the key is missing, getString
     * returns the default and records keeps its current list.
     */
    public void loadTestRecord()
    {
        SharedPreferences share = getSharedPreferences("record_list", MODE_PRIVATE);
        String datas = share.getString("record_list_Data", "");
        LogUtil.v("dbg: ffff="+datas);
        if (datas != "")
        {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the element type, so Gson builds TestRes objects
            // rather than generic maps.
            Type t = new TypeToken<List<Models.TestRes>>()
            {
            }.getType();

            records = gson.fromJson(datas, t);
            LogUtil.v("dbg: records size="+records.size());
        }
    }
    /**
     * Same scheme as loadTestRecord, for painRecords and the file written by saveTestPainRecord.
     */
    public void loadPainRecord()
    {
        SharedPreferences share = getSharedPreferences("pain_record_list", MODE_PRIVATE);
        String datas = share.getString("pain_record_list_Data", "");
        LogUtil.v("dbg: bbbb="+datas);
        if (datas != "")
        {
            Gson gson = new Gson();
            Type t = new TypeToken<List<Models.TestPainRes>>()
            {
            }.getType();

            painRecords = gson.fromJson(datas, t);
            LogUtil.v("dbg: painRecords size="+painRecords.size());
        }
    }
    /**
     * Writes the whole list as one JSON string; commit writes synchronously on the calling thread.
     */
    public void saveTestRecord()
    {
        SharedPreferences share = getSharedPreferences("record_list", MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonArray = gson.toJson(records);

        SharedPreferences.Editor editor = share.edit();
        editor.putString("record_list_Data", jsonArray);
        editor.commit();
    }
    public void saveTestPainRecord()
    {
        SharedPreferences share = getSharedPreferences("pain_record_list", MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonArray = gson.toJson(painRecords);

        SharedPreferences.Editor editor = share.edit();
        editor.putString("pain_record_list_Data", jsonArray);
        editor.commit();
    }

    /**
     * Same scheme as loadTestRecord, for devices, which is read back from what saveDevices wrote.
     */
    public void loadDevices()
    {
        SharedPreferences share = getSharedPreferences("Device_list", MODE_PRIVATE);
        String datas = share.getString("Device_list_Data", "");
        if (datas != "")
        {
            Gson gson = new Gson();
            Type t = new TypeToken<List<Models.DeviceModel>>()
            {
            }.getType();

            devices = gson.fromJson(datas, t);
        }
    }

    /**
     * Changes to devices last across restarts only after this runs.
     */
    public void saveDevices()
    {
        SharedPreferences share = getSharedPreferences("Device_list", MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonArray = gson.toJson(devices);

        SharedPreferences.Editor editor = share.edit();
        editor.putString("Device_list_Data", jsonArray);
        editor.commit();
    }
}
