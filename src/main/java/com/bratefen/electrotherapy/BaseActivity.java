/*
 * Hosts every screen in one activity and sends the back key to whichever fragment registered
 * itself last through setKeyListener. Because onBackPressed never calls the superclass, back with
 * no fragment registered does nothing, and the activity is never finished by it.
 */
package com.bratefen.electrotherapy;

import android.app.Activity;
import android.os.Bundle;

import com.bratefen.electrotherapy.fragment.GuideFrm;

/**
 * The one activity of the app. Every screen is a BaseFragment stacked in android.R.id.content,
 * starting with GuideFrm, and the back key goes to the fragment last given to setKeyListener.
 */
public class BaseActivity extends Activity
{
    private BaseFragment keyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().add(android.R.id.content, new GuideFrm()).commit();
    }

    public void setKeyListener(BaseFragment fragment)
    {
        keyListener = fragment;
    }

    @Override
    public void onBackPressed()
    {
        if (keyListener != null)
        {
            keyListener.onBackPressed();
        }
    }
}
