/*
 * Plain data holders as static nested classes: scanned devices for display, therapy modes, saved
 * devices, questionnaire and pain test results, test items, and open connections. MyApplication
 * stores lists of DeviceModel, TestRes and TestPainRes as Gson JSON, so renaming their fields
 * changes the stored keys and earlier saved data no longer maps onto them.
 */
package com.bratefen.electrotherapy;

import java.io.Serializable;

public class Models
{

    /**
     * Built in BleManager's scan callback, one per device, at the same index as the BleDevice it
     * describes.
     */
    public static class BleDevInfo
    {
        public String devMac;               //mac地址
        public String devName;              //显示的设备名称，绑定设备列表时使用
        public boolean binded;              //是否已经绑定
    }

    public static class ModeInfo             //模式信息
    {
        public int modeId;
        public String cmd;                  //给ble发送的命令
        public String modeName;             //模式名称
        public String acupoint;             //穴点
        public String modeDetail;            //模式详解
    }

    public static class DeviceModel implements Serializable
    {
        public String mac;                  //mac信息
        public String name;                 //名称
        public int mode;                    //模式
        public int strength;                //模式强度
    }

    public static class TestRes implements Serializable
    {
        public int mode;                    //模式
        public int result;                  //参测结果
        public String time;                 //测试时间
    }

    public static class TestPainRes implements Serializable  //疼痛测试记录
    {
        public int priRes1;                    //第一部分结果
        public int priRes2;                  //第二部分结果
        public int priTotal;                  //第二部分总得分
        public int ppiRes;                  //现存疼痛强度评级
        public int vasRes;                  //当前疼痛评分

        public String time;                 //测试时间


    }

    public static class TestItemInfo
    {
        public String title;                //testItem的标题
        public boolean flag;                //判断是否参测完成
        public int answer;                  //参测的分值
        public int mode;                    //选定的模式
    }

    /**
     * Pairs a MAC with the BleOp holding its connection; MyApplication.opDevs keeps these, and
     * BleManager.closeAllBleDev walks that list.
     */
    public static class OpDev implements Serializable
    {
        public String mac;                  //mac地址
        public BleOp bleOp;                   //对象
    }
}
