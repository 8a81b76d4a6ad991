/*
 * Collects two pain ratings and passes them on to the result screen. A seek bar sets a score from
 * 1 to 100, kept in vas, and six tappable labels choose a level from 0 to 5, kept in ppi. After
 * each tap, setPPiUi repaints the labels so that only the chosen one is highlighted. On submit,
 * the three totals already in mBundle are copied, together with vas and ppi, into a new Bundle
 * that opens PainTestResFrm. The back button and the system back key both return to the parent
 * screen.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.util.LogUtil;

/**
 * 疼痛检测界面
 */
public class PainTestFrm extends BaseFragment implements View.OnClickListener{

    private ImageView backBtn;
    private Button resultBtn;
    private SeekBar seekBar;
    private Button submitBtn;
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private TextView btn5;
    private TextView btn6;
    /**
     * Score sent on submit if the seek bar is never moved, because only onProgressChanged
     * overwrites it.
     */
    private int vas = 30;//系统默认为30
    /**
     * Selected level from 0 to 5, in the order btn1 to btn6. It starts at the int default of 0, so
     * submitting without tapping a label sends level 0.
     */
    private int ppi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(R.layout.pain_test_layout, inflater, container, savedInstanceState);
        backBtn = (ImageView) mView.findViewById(R.id.backBtn);
        resultBtn = (Button) mView.findViewById(R.id.result);
        seekBar = (SeekBar) mView.findViewById(R.id.seekBar);
        submitBtn = (Button) mView.findViewById(R.id.submitBtn);
        btn1 = (TextView) mView.findViewById(R.id.btn1);
        btn2 = (TextView) mView.findViewById(R.id.btn2);
        btn3 = (TextView) mView.findViewById(R.id.btn3);
        btn4 = (TextView) mView.findViewById(R.id.btn4);
        btn5 = (TextView) mView.findViewById(R.id.btn5);
        btn6 = (TextView) mView.findViewById(R.id.btn6);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // With a max of 99, the bar's progress runs from 0 to 99, and onProgressChanged shifts it
        // into the range 1 to 100.
        seekBar.incrementProgressBy(1);
        seekBar.setMax(99);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Adds one so the lowest position reads 1 rather than 0: progress 0 gives 1 and
                // progress 99 gives 100. The button text and vas always get the same shifted
                // value.
                resultBtn.setText((progress+1)+"");
                vas = progress+1;
            }
        });
        return mView;
    }

    @Override
    public void onBackPressed() {
        returnToParent();
    }

    @Override
    public void onClick(View view) {
        // Each of the six labels stores its position as ppi (btn1 is 0, btn6 is 5) before the
        // selection is repainted.
        switch (view.getId()) {
            case R.id.backBtn:
                returnToParent();
                break;

            case R.id.btn1:
                ppi = 0;
                setPPiUi();
                break;
            case R.id.btn2:
                ppi = 1;
                setPPiUi();
                break;
            case R.id.btn3:
                ppi = 2;
                setPPiUi();
                break;
            case R.id.btn4:
                ppi = 3;
                setPPiUi();
                break;
            case R.id.btn5:
                ppi = 4;
                setPPiUi();
                break;
            case R.id.btn6:
                ppi = 5;
                setPPiUi();
                break;
            case R.id.submitBtn:
                // Builds a fresh bundle rather than reusing mBundle. total1, total2 and allTotal
                // pass through unchanged, and any key missing from mBundle reads as 0.
                Bundle bundle = new Bundle();
                bundle.putInt("total1", mBundle.getInt("total1"));
                bundle.putInt("total2", mBundle.getInt("total2"));
                bundle.putInt("allTotal", mBundle.getInt("allTotal"));
                bundle.putInt("vas", vas);
                bundle.putInt("ppi", ppi);
                createFragment(PainTestResFrm.class, false, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Resets all six labels to the plain background first and then highlights the one matching
     * ppi, so the previous choice is cleared. If the order were reversed, the new highlight would
     * be undone. A ppi outside 0 to 5 leaves every label plain.
     */
    private void setPPiUi(){
        LogUtil.v("robin: ppi="+ppi);
        btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
        btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
        btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
        btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
        btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));
        btn6.setBackground(mActivity.getResources().getDrawable(R.drawable.alertdialog_btn_bg));

        if (ppi == 0) {
            btn1.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
        } else if (ppi == 1) {
            btn2.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
        } else if (ppi == 2) {
            btn3.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
        } else if (ppi == 3) {
            btn4.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
        } else if (ppi == 4) {
            btn5.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
        } else if (ppi == 5) {
            btn6.setBackground(mActivity.getResources().getDrawable(R.drawable.dialog_box_bg3));
        }
    }


}
