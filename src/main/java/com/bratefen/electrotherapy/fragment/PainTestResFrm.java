/*
 * Shows the pain test results passed in through mBundle and, on finish, stores them as today's
 * pain record in the application object. The two totals, the overall total and the 1 to 100 score
 * are shown as numbers, while the 0 to 5 level is shown as a text label. Finish also records a
 * test-time value under the pain key in the shared preferences file. It then either opens
 * AddDeviceFrm or returns, depending on mApp.testUiEnterMode; retest and back simply return to the
 * previous screen.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.MyConfig;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.util.PublicMethodTool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 疼痛测试结果界面
 */
public class PainTestResFrm extends BaseFragment implements View.OnClickListener{

    private ImageView backBtn;
    private Button finishBtn;
    private Button reTestBtn;
    private Button res1Btn;
    private Button res2Btn;
    private Button res3Btn;
    private Button res4Btn;
    private Button res5Btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.pain_test_res_layout, inflater, container, savedInstanceState);
        backBtn = (ImageView) mView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        res1Btn = (Button) mView.findViewById(R.id.result1);
        res2Btn = (Button) mView.findViewById(R.id.result2);
        res3Btn = (Button) mView.findViewById(R.id.result3);
        res4Btn = (Button) mView.findViewById(R.id.result4);
        res5Btn = (Button) mView.findViewById(R.id.result5);

        finishBtn = (Button) mView.findViewById(R.id.finishBtn);
        reTestBtn = (Button) mView.findViewById(R.id.reTestBtn);
        finishBtn.setOnClickListener(this);
        reTestBtn.setOnClickListener(this);

        res1Btn.setText(mBundle.getInt("total1")+"");
        res2Btn.setText(mBundle.getInt("total2")+"");
        res3Btn.setText(mBundle.getInt("allTotal")+"");
        res4Btn.setText(mBundle.getInt("vas")+"");
        // Maps levels 0 to 5 to labels ranging from no pain up to extreme pain; any other value
        // leaves res5Btn with the text it already had.
        int ppi = mBundle.getInt("ppi");
        if (ppi == 0) {
            res5Btn.setText("无痛");
        } else if (ppi == 1) {
            res5Btn.setText("微痛");
        } else if (ppi == 2) {
            res5Btn.setText("疼痛不适");
        } else if (ppi == 3) {
            res5Btn.setText("痛苦");
        } else if (ppi == 4) {
            res5Btn.setText("可怕");
        } else if (ppi == 5) {
            res5Btn.setText("极度痛");
        }
        return mView;
    }

    @Override
    public void onBackPressed() {
        returnToParent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                returnToParent();
                break;
            case R.id.reTestBtn:
                returnToParent();
                break;
            case R.id.finishBtn:
                // Calls PublicMethodTool.getOldDate(-7) once for the preferences file and once for
                // mApp.painTestTime, so both copies come from the same helper.
                PublicMethodTool.saveSharedPreferencesStr(mApp, MyConfig.LastTestTimeFile, MyConfig.PainModeTestTime, PublicMethodTool.getOldDate(-7));
                mApp.painTestTime = PublicMethodTool.getOldDate(-7);
                // Records are keyed by calendar day in yyyy-MM-dd form, so a second finish on the
                // same day overwrites that day's record instead of adding another.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date(System.currentTimeMillis()));
                if (mApp.painRecords.size() > 0) {
                    // Scans for a record dated today. On a match it overwrites all five results,
                    // saves and breaks out; a new record is appended only when the last index is
                    // reached without a match. Example: with one older record, index 0 fails and
                    // is also the last index, so a record is added. The list now has two entries,
                    // so the loop reaches index 1, finds today's date there and saves the same
                    // values again before breaking.
                    for (int i = 0; i < mApp.painRecords.size(); i++) {
                        if (mApp.painRecords.get(i).time.equals(time)) {
                            mApp.painRecords.get(i).priRes1 = mBundle.getInt("total1");
                            mApp.painRecords.get(i).priRes2 = mBundle.getInt("total2");
                            mApp.painRecords.get(i).priTotal = mBundle.getInt("allTotal");
                            mApp.painRecords.get(i).vasRes = mBundle.getInt("vas");
                            mApp.painRecords.get(i).ppiRes = mBundle.getInt("ppi");
                            mApp.saveTestPainRecord();
                            break;
                        } else {
                            if (i == mApp.painRecords.size()-1) {
                                Models.TestPainRes res = new Models.TestPainRes();
                                res.priRes1 = mBundle.getInt("total1");
                                res.priRes2 = mBundle.getInt("total2");
                                res.priTotal = mBundle.getInt("allTotal");
                                res.vasRes = mBundle.getInt("vas");
                                res.ppiRes = mBundle.getInt("ppi");
                                res.time = time;
                                mApp.painRecords.add(res);
                                mApp.saveTestPainRecord();
                            }
                        }
                    }
                } else {
                    // An empty list is handled separately because the loop would not run and so
                    // could never reach the append branch.
                    Models.TestPainRes res = new Models.TestPainRes();
                    res.priRes1 = mBundle.getInt("total1");
                    res.priRes2 = mBundle.getInt("total2");
                    res.priTotal = mBundle.getInt("allTotal");
                    res.vasRes = mBundle.getInt("vas");
                    res.ppiRes = mBundle.getInt("ppi");
                    res.time = time;
                    mApp.painRecords.add(res);
                    mApp.saveTestPainRecord();
                }

                // When testUiEnterMode is 0 the flow continues to AddDeviceFrm; any other value
                // goes back to the previous screen.
                if (mApp.testUiEnterMode == 0) {
                    createFragment(AddDeviceFrm.class, false);
                } else {
                    returnToParent();
                }
                break;

            default:
                break;
        }
    }



}
