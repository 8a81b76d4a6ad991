/*
 * Shows a seven-page operating guide in which each page pairs a drawable with a Chinese caption,
 * chosen by the index field. onCreateView binds the views and draws page 0. The previous and next
 * buttons step index by one and redraw through updateUi, which also hides previous on the first
 * page and next on the last. Both the on-screen back button and the system back key leave through
 * returnToParent from BaseFragment.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;

public class TipFrm extends BaseFragment implements View.OnClickListener
{
    private ImageView backBtn;
    private ImageView tipImg;
    private TextView contentTv;
    private ImageView previousBtn;
    private ImageView nextBtn;
    /**
     * Current page, 0 to 6. As an int field it starts at 0, so a new instance opens on the first
     * page.
     */
    private int index;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        createView(R.layout.op_tip_layout, inflater, container, savedInstanceState);

        backBtn = (ImageView) mView.findViewById(R.id.backBtn);
        contentTv = (TextView) mView.findViewById(R.id.content);
        tipImg = (ImageView) mView.findViewById(R.id.tipImg);
        previousBtn = (ImageView) mView.findViewById(R.id.previous_btn);
        nextBtn = (ImageView) mView.findViewById(R.id.next_btn);

        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Must run after the lookups above, since updateUi writes to all four bound views.
        updateUi();
        return mView;
    }

    /**
     * Maps index to one page by setting the image, the caption and the visibility of both arrow
     * buttons. An index outside 0 to 6 matches no branch and leaves the screen as it was.
     */
    private void updateUi()
    {
        if (index == 0)
        {
            previousBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
            tipImg.setImageResource(R.drawable.tip1);
            contentTv.setText("请根据需要选择相应的功能模式");
        }
        else if (index == 1)
        {
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            tipImg.setImageResource(R.drawable.tip2);
            contentTv.setText("1.参照‘设备使用说明’，长按开机按键3秒，启动设备。\n"
                    + "2.打开手机蓝牙和位置信息，点击APP搜索按钮.");
        }
        else if (index == 2)
        {
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            tipImg.setImageResource(R.drawable.tip3);
            contentTv.setText("当搜索到可用设备后，请点击‘连接’按钮，等待手机连接设备，手机只能选取一个设备连接");
        }
        else if (index == 3)
        {
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            tipImg.setImageResource(R.drawable.tip4);
            contentTv.setText("连接设备成功后，请点击‘下一步’");
        }
        else if (index == 4)
        {
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            tipImg.setImageResource(R.drawable.tip5);
            contentTv.setText("请仔细阅读选中模式的电极贴片使用说明，并点击‘开始’按钮");
        }
        else if (index == 5)
        {
            previousBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            tipImg.setImageResource(R.drawable.tip6);
            contentTv.setText("点击‘开始’按钮，低频仪开始工作，并播音乐，按下‘+’，‘-’按钮可以调节强度");
        }
        else if (index == 6)
        {
            previousBtn.setVisibility(View.VISIBLE);
            // Hiding next on the last page keeps index from passing 6, just as hiding previous on
            // page 0 keeps it from going below 0.
            nextBtn.setVisibility(View.GONE);
            tipImg.setImageResource(R.drawable.tip7);
            contentTv.setText("点击‘暂停’按钮，可以暂停工作。当需要停止该功能模式，请点击‘结束’");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.backBtn:
            returnToParent();
            break;
        case R.id.previous_btn:
            // Relies on previous being hidden at page 0 to keep index at or above 0. Example: from
            // index 2, one click gives 1, which shows tip2 with the power-on and Bluetooth steps.
            index--;
            updateUi();
            break;
        case R.id.next_btn:
            index++;
            updateUi();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The system back key behaves like the on-screen back button.
        returnToParent();
    }
}
