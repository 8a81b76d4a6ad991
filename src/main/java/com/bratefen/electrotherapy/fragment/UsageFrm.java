/*
 * Acts as a menu screen with three tappable rows that open the device-usage, operating-tip and
 * function-usage pages. The back button or the system back key returns to the parent. onClick
 * dispatches on the view id, and each row opens its page through createFragment from BaseFragment.
 */
package com.bratefen.electrotherapy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.R;

public class UsageFrm extends BaseFragment implements View.OnClickListener
{
    private ImageView backBtn;
    private RelativeLayout devUsageLayout;
    private RelativeLayout tipLayout;
    private RelativeLayout functionLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        createView(R.layout.usage_layout, inflater, container, savedInstanceState);

        backBtn = (ImageView) mView.findViewById(R.id.backBtn);
        devUsageLayout = (RelativeLayout) mView.findViewById(R.id.dev_usage_layout);
        tipLayout = (RelativeLayout) mView.findViewById(R.id.op_tip_layout);
        functionLayout = (RelativeLayout) mView.findViewById(R.id.function_layout);

        // The whole row layouts take clicks, not just their icons, so a tap anywhere in a row
        // opens its page.
        backBtn.setOnClickListener(this);
        devUsageLayout.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        functionLayout.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onBackPressed()
    {
        // Same exit as the on-screen back button.
        returnToParent();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.backBtn:
            returnToParent();
            break;
        case R.id.dev_usage_layout:
            // All three rows use the same call pattern; only the fragment class differs.
            createFragment(DevUsageFrm.class, true);
            break;
        case R.id.op_tip_layout:
            createFragment(TipFrm.class, true);
            break;
        case R.id.function_layout:
            createFragment(FunctionUsageFrm.class, true);
            break;
        default:
            break;
        }
    }

}
