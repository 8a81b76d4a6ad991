/*
 * Shows the score of a sleep or anxiety questionnaire and picks a level picture, judgement and
 * suggestion from score bands. On finish it stores the score as today's record for that mode.
 * mApp.modeTestUiIndex decides which scale applies: 1 uses the sleep bands and 2 the anxiety
 * bands. Finish writes a test-time value under the key for the mode and saves through
 * mApp.saveTestRecord. It then opens AddDeviceFrm or goes back according to mApp.testUiEnterMode;
 * retest and back just return.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.MyConfig;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.util.PublicMethodTool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 检测结果界面
 */
public class TestResultFrm extends BaseFragment implements View.OnClickListener{

    private ImageView backBtn;
    private ImageView resImg;
    private Button reTestBtn;
    private Button finishBtn;
    private TextView totalTv;
    private TextView judgeTv;
    private TextView suggestTv;
    private int total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.test_result_layout, inflater, container, savedInstanceState);
        // A missing total key reads as 0, which falls in the lowest band of either scale.
        total = mBundle.getInt("total", 0);
        backBtn = (ImageView) mView.findViewById(R.id.backBtn);
        reTestBtn = (Button) mView.findViewById(R.id.reTestBtn);
        finishBtn = (Button) mView.findViewById(R.id.finishBtn);
        totalTv = (TextView) mView.findViewById(R.id.resTv);
        judgeTv = (TextView) mView.findViewById(R.id.judgeTv);
        suggestTv = (TextView) mView.findViewById(R.id.suggestTv);
        resImg = (ImageView) mView.findViewById(R.id.resImg);

        totalTv.setText(total+"");
        // Sleep bands are up to 7, 8 to 14, 15 to 21 and above 21, mapped to level1 through
        // level4. Only the lowest band suggests periodic reassessment; the others suggest a
        // psychiatric or psychological visit. Example: a total of 12 is above 7 and at most 14, so
        // it shows level2 and mild insomnia.
        if (mApp.modeTestUiIndex == 1) {
            if (total <= 7) {
                resImg.setBackgroundResource(R.drawable.level1);
                judgeTv.setText("没有临床意义的失眠症状");
                suggestTv.setText("定期评估");
            } else if (total <= 14 && total > 7) {
                resImg.setBackgroundResource(R.drawable.level2);
                judgeTv.setText("轻度失眠症状");
                suggestTv.setText("建议精神科或心理科进一步就诊");
            } else if (total <= 21 && total > 14) {
                resImg.setBackgroundResource(R.drawable.level3);
                judgeTv.setText("中度失眠症状");
                suggestTv.setText("建议精神科或心理科进一步就诊");
            } else if (total > 21) {
                resImg.setBackgroundResource(R.drawable.level4);
                judgeTv.setText("重度失眠症状");
                suggestTv.setText("建议精神科或心理科进一步就诊");
            }
        } else if (mApp.modeTestUiIndex == 2) {
            if (total <= 4) {
                resImg.setBackgroundResource(R.drawable.level1);
                judgeTv.setText("没有焦虑症状");
                suggestTv.setText("定期评估");
            } else if (total <= 9 && total > 4) {
                resImg.setBackgroundResource(R.drawable.level2);
                judgeTv.setText("轻度焦虑症状");
                suggestTv.setText("建议精神科或心理科进一步就诊");
            } else if (total <= 14 && total > 9) {
                resImg.setBackgroundResource(R.drawable.level3);
                judgeTv.setText("中度焦虑症状");
                suggestTv.setText("建议精神科或心理科进一步就诊");
            } else if (total > 14) {
                resImg.setBackgroundResource(R.drawable.level4);
                judgeTv.setText("重度焦虑症状");
                suggestTv.setText("建议精神科或心理科进一步就诊");
            }
        }
        backBtn.setOnClickListener(this);
        reTestBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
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
                // Mode 1 writes the sleep test time and every other mode writes the anxious one.
                // Both use the value from PublicMethodTool.getOldDate(-7) and mirror it in mApp.
                if (mApp.modeTestUiIndex == 1) {
                    PublicMethodTool.saveSharedPreferencesStr(mApp, MyConfig.LastTestTimeFile, MyConfig.SleepModeTestTime, PublicMethodTool.getOldDate(-7));
                    mApp.sleepTestTime = PublicMethodTool.getOldDate(-7);
                } else {
                    PublicMethodTool.saveSharedPreferencesStr(mApp, MyConfig.LastTestTimeFile, MyConfig.AnxiousModeTestTime, PublicMethodTool.getOldDate(-7));
                    mApp.anxiousTestTime = PublicMethodTool.getOldDate(-7);
                }

                // Today's date in yyyy-MM-dd form, together with the mode, identifies a record, so
                // a later finish on the same day replaces that mode's score rather than adding a
                // record.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date(System.currentTimeMillis()));
                if (mApp.records.size() > 0) {
                    // A record matches only if both mode and date agree, and a new record is
                    // appended when the last index is reached without a match. After appending,
                    // the list is one longer, so the loop visits the new record, matches it and
                    // saves again before breaking. Example: with one sleep record for today and an
                    // anxiety finish, index 0 fails on mode and is the last index, so a new
                    // anxiety record is added.
                    for (int i = 0; i < mApp.records.size(); i++) {
                        if (mApp.records.get(i).mode == mApp.modeTestUiIndex && mApp.records.get(i).time.equals(time)) {
                            mApp.records.get(i).result = total;
                            mApp.saveTestRecord();
                            break;
                        } else {
                            if (i == mApp.records.size()-1) {
                                Models.TestRes res = new Models.TestRes();
                                res.mode = mApp.modeTestUiIndex;
                                res.result = total;
                                res.time = time;
                                mApp.records.add(res);
                                mApp.saveTestRecord();
                            }
                        }
                    }
                } else {
                    Models.TestRes res = new Models.TestRes();
                    res.mode = mApp.modeTestUiIndex;
                    res.result = total;
                    res.time = time;
                    mApp.records.add(res);
                    mApp.saveTestRecord();
                }
                // A testUiEnterMode of 0 continues to AddDeviceFrm; any other value returns to the
                // previous screen.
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
