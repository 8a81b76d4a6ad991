/*
 * Shows a fixed list of three therapy modes and sends a tap on one of them to the next screen.
 * init must be called after construction: it fills modeInfos, binds the inner Adapter to the
 * ListView found in the constructor, installs the click handler and requests storage, Bluetooth
 * and location permissions. A tap is refused while mApp.mainDevView reports working. Otherwise the
 * tap stores the mode on the application and compares that mode's saved test time with today's
 * date. It then opens AddDeviceFrm directly, or first uses a CommonDialog to ask whether to open
 * ScreeningScaleFrm.
 */
package com.bratefen.electrotherapy.view;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.permissionhelper.PermissionHelper;
import com.bratefen.electrotherapy.BaseActivity;
import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.MyApplication;
import com.bratefen.electrotherapy.MyConfig;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.fragment.AddDeviceFrm;
import com.bratefen.electrotherapy.fragment.ScreeningScaleFrm;
import com.bratefen.electrotherapy.util.LogUtil;
import com.bratefen.electrotherapy.util.PublicMethodTool;
import com.bratefen.electrotherapy.widget.CommonDialog;

import java.util.ArrayList;

public class MainModeView extends RelativeLayout {

    private BaseActivity mActivity;
    private MyApplication mApp;
    private BaseFragment mFragment;
    private ListView listView;
    private Adapter adapter;
    /**
     * Filled by initData and read by the adapter by position, so list order decides which mode a
     * row stands for; each call to init appends three more entries.
     */
    private ArrayList<Models.ModeInfo> modeInfos = new ArrayList<>();
    private PermissionHelper permissionHelper;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }

        }
    };

    /**
     * Inflates main_mode_layout into this view itself, so the ListView exists right after
     * construction, while its data and listeners wait for init.
     */
    public MainModeView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.main_mode_layout, this);

        listView = (ListView) findViewById(R.id.mode_listView);
    }

    /**
     * Must run before the list can show rows, since the adapter and click listener are only
     * created here; app, act and frag must be non-null because the click path and the permission
     * request use them.
     */
    public void init(MyApplication app, final BaseActivity act, final BaseFragment frag) {
        mApp = app;
        mActivity = act;
        mFragment = frag;

        initData();

        // Writes the first-usage flag as "no" every time the mode screen is initialised.
        PublicMethodTool.saveSharedPreferencesStr(mApp,
                MyConfig.FirstUsageFile, MyConfig.FirstUsage, "no");

        adapter = new Adapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果工作，则提示
                if (mApp.mainDevView.working() == true) {
                    // While a mode is running, a tap only shows this message and leaves curMode
                    // and modeTestUiIndex unchanged.
                    PublicMethodTool.showCustomMsg("请先结束当前功能模式", mActivity);
                    return;
                }


                // 获取当前模式
                MyApplication.getInstance().curMode = position + 1;
                // curMode is 1-based: tapping position 0 stores 1 and position 2 stores 3;
                // modeTestUiIndex takes that same value.
                mApp.modeTestUiIndex = MyApplication.getInstance().curMode;

                // Logs the 0-based position, one less than the curMode just stored.
                LogUtil.v("lewis: curmode=" + position);

                // 获取今日日期
                String todayDate = PublicMethodTool.getOldDate(0);

                // 检测测试时间
                String testTime = "";
                // Each row has its own saved test time: row 0 uses sleepTestTime, row 1
                // anxiousTestTime, and any later row painTestTime.
                if (position == 0) {
                    testTime = mApp.sleepTestTime;
                } else if (position == 1) {
                    testTime = mApp.anxiousTestTime;
                } else {
                    testTime = mApp.painTestTime;
                }

                // A plain string comparison, so it orders dates only when testTime and todayDate
                // share one format; a time equal to or after today means the scale was already
                // done today and the dialog is skipped.
                if (testTime.compareTo(todayDate) >= 0) {
                    // The acupoint and mode command are refreshed on every path out of the list,
                    // here and on both paths of the dialog below.
                    MyApplication.getInstance().mainDevView.updateAcupoint();
                    mFragment.createFragment(AddDeviceFrm.class, true);
                    return;
                }

                // 今日未测试，则先询问是否进入测试界面
                final CommonDialog dialog = new CommonDialog(mActivity);
                // false hides the text field and shows the question text, making this a plain
                // yes/no prompt.
                dialog.setInputType(false);
                dialog.setTitle("提示");
                dialog.setContent("使用前是否做简单的自评量表？");
                dialog.show();
                dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm(String inputStr) {
                        // 进入测试界面

                        mApp.testUiEnterMode = 0;
                        // Confirming opens the screening scale, whose result screen goes on to
                        // AddDeviceFrm, so the mode is set for the device page here too.
                        MyApplication.getInstance().mainDevView.updateAcupoint();
                        mFragment.createFragment(ScreeningScaleFrm.class, true);
                    }

                    // Cancel skips the scale and leads to the same AddDeviceFrm as the
                    // already-tested path; CommonDialog dismisses itself before calling this.
                    @Override
                    public void doCancel() {
                        // 直接进入引导界面
                        MyApplication.getInstance().mainDevView.updateAcupoint();
                        mFragment.createFragment(AddDeviceFrm.class, true);
                    }
                });
            }
        });
        // request required permissions
        permissionHelper = new PermissionHelper(mActivity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        // The six permissions and request code 100 were fixed when the helper was built; this
        // request is made each time init runs.
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionDeniedBySystem() {

            }
        });
    }

    /**
     * Adds modes with modeId 0, 1 and 2 in display order; the adapter picks the row image by
     * modeId and shows the acupoint text as the row's second line.
     */
    private void initData() {
        Models.ModeInfo modeInfo = new Models.ModeInfo();
        modeInfo.modeId = 0;
        modeInfo.modeName = "安稳入睡";
        modeInfo.acupoint = "2赫兹，辅助睡眠";
        modeInfos.add(modeInfo);

        modeInfo = new Models.ModeInfo();
        modeInfo.modeId = 1;
        modeInfo.modeName = "快乐多巴胺";
        modeInfo.acupoint = "15赫兹，生成多巴胺，快乐满满";
        modeInfos.add(modeInfo);

        modeInfo = new Models.ModeInfo();
        modeInfo.modeId = 2;
        modeInfo.modeName = "舒络止痛";
        modeInfo.acupoint = "2/100赫兹，缓减疼痛";
        modeInfos.add(modeInfo);

    }


    /**
     * Exposes modeInfos to the ListView; getItemId returns the position itself, so the id passed
     * to the click listener equals the position.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modeInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return modeInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when convertView is null, and its
            // ViewHolder is stored as the tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so layout parameters on the item layout's root are
                // not applied from the list.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.mode_item_layout, null);
                holder.modeNameTv = (TextView) convertView.findViewById(R.id.mode_name);
                holder.imgIv = (ImageView) convertView.findViewById(R.id.img);
                holder.modeAcupointTv = (TextView) convertView.findViewById(R.id.mode_acupoint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.modeNameTv.setText(modeInfos.get(position).modeName);
            holder.modeAcupointTv.setText(modeInfos.get(position).acupoint);
            // The image follows modeId, not position; a modeId outside 0 to 5 keeps whatever image
            // a recycled row last showed.
            if (modeInfos.get(position).modeId == 0) {
                holder.imgIv.setImageResource(R.drawable.m1);
            } else if (modeInfos.get(position).modeId == 1) {
                holder.imgIv.setImageResource(R.drawable.m2);

            } else if (modeInfos.get(position).modeId == 2) {
                holder.imgIv.setImageResource(R.drawable.m3);

            } else if (modeInfos.get(position).modeId == 3) {
                holder.imgIv.setImageResource(R.drawable.mode3);

            } else if (modeInfos.get(position).modeId == 4) {
                holder.imgIv.setImageResource(R.drawable.mode4);

            } else if (modeInfos.get(position).modeId == 5) {
                holder.imgIv.setImageResource(R.drawable.mode5);

            }
            return convertView;
        }



        /**
         * Caches the three child views of one row between recycles.
         */
        private class ViewHolder {
            TextView modeNameTv;
            TextView modeAcupointTv;
            ImageView imgIv;
        }
    }


}
