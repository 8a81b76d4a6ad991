/*
 * Builds the app's screens on platform fragments and moves between them. createView and
 * createScrollView inflate a layout, cache the hosting BaseActivity and MyApplication, and
 * register the fragment as the activity's key listener. createFragment adds a new fragment over
 * android.R.id.content. It either stacks the new one on this one, with a back-stack entry and
 * mParent pointing here, or puts it in place of this one, where it inherits this fragment's
 * mParent. returnToParent undoes a stacked step and can hand a Bundle back through the parent's
 * mBundle. resetToFragment empties the back stack and shows a new root.
 */
package com.bratefen.electrotherapy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener
{
    /**
     * Fragment to go back to. Set to the launching fragment when createFragment stacks, or copied
     * from the launcher when it replaces. Stays null for fragments made by resetToFragment.
     */
    protected BaseFragment mParent = null;
    protected MyApplication mApp = null;
    protected BaseActivity mActivity = null;
    /**
     * Only createScrollView sets mRootView and mContentView; createView sets mView instead.
     */
    protected LinearLayout mRootView = null;
    protected View mContentView = null;
    protected View mView = null;
    /**
     * Holds arguments passed in by createFragment or resetToFragment, or a result a child wrote
     * back with returnToParent(Bundle).
     */
    protected Bundle mBundle = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }
    /**
     * Only caches the activity and application and takes key input, returning null, so the
     * fragment has no UI unless an override supplies one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The casts require the host to be a BaseActivity and the application class to be
        // MyApplication; otherwise a ClassCastException is thrown.
        mActivity = (BaseActivity) getActivity();
        mApp = (MyApplication) mActivity.getApplication();
        mActivity.setKeyListener(BaseFragment.this);
        return null;
    }
    protected void createView(int resId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mActivity = (BaseActivity) getActivity();
        mApp = (MyApplication) mActivity.getApplication();
        mActivity.setKeyListener(BaseFragment.this);
        // attachToRoot is false, so mView is attached only once it is handed back from
        // onCreateView.
        mView = inflater.inflate(resId, container, false);
        if (mView == null)
        {
            return;
        }
        else
        {
            mView.setOnTouchListener(this);
        }
    }
    protected void createScrollView(int resId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mActivity = (BaseActivity) getActivity();
        mApp = (MyApplication) mActivity.getApplication();
        mActivity.setKeyListener(BaseFragment.this);
        // Wraps the inflated layout in a new LinearLayout that it fills completely, so the view to
        // hand back is mRootView.
        mRootView = new LinearLayout(mActivity, null);
        mContentView = inflater.inflate(resId, container, false);
        mRootView.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setOnTouchListener(this);
    }

    /**
     * Each screen decides what back does, for example calling returnToParent.
     */
    public abstract void onBackPressed();

    /**
     * cls is created through its no-argument constructor. Instantiation errors are only printed
     * and no transaction runs. A cls that is not a BaseFragment throws an uncaught
     * ClassCastException.
     */
    public void createFragment(Class<?> cls, boolean keepParent)
    {
        try
        {
            BaseFragment newFragment = (BaseFragment) cls.newInstance();
            FragmentManager fm = mActivity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (keepParent == true)
            {
                // With keepParent true this fragment stays underneath and the stack entry lets
                // returnToParent pop back here.
                newFragment.mParent = this;
                ft.addToBackStack(null);
                ft.add(android.R.id.content, newFragment);
            }
            else
            {
                // With keepParent false this fragment is removed in the same transaction and no
                // stack entry is made, so a return from the new fragment skips this screen.
                newFragment.mParent = this.mParent;
                ft.remove(this);
                ft.add(android.R.id.content, newFragment);
            }
            ft.commit();
        }
        catch (java.lang.InstantiationException e1)
        {
            e1.printStackTrace();
        }
        catch (IllegalAccessException e2)
        {
            e2.printStackTrace();
            return;
        }
    }

    /**
     * Same as the two-argument form, but param is stored in the new fragment's mBundle before the
     * commit.
     */
    public void createFragment(Class<?> cls, boolean keepParent, Bundle param)
    {
        try
        {
            BaseFragment newFragment = (BaseFragment) cls.newInstance();
            newFragment.mBundle = param;
            FragmentManager fm = mActivity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (keepParent == true)
            {
                newFragment.mParent = this;
                ft.addToBackStack(null);
                ft.add(android.R.id.content, newFragment);
            }
            else
            {
                newFragment.mParent = this.mParent;
                ft.remove(this);
                ft.add(android.R.id.content, newFragment);
            }

            ft.commit();
        }
        catch (java.lang.InstantiationException e1)
        {
            e1.printStackTrace();
        }
        catch (IllegalAccessException e2)
        {
            e2.printStackTrace();

            return;
        }
    }

    /**
     * Gives key handling back to mParent and pops the top stack entry, which undoes the add made
     * by a stacked createFragment. It then removes this fragment explicitly.
     */
    public void returnToParent()
    {
        mActivity.setKeyListener(mParent);
        FragmentManager fm = mActivity.getFragmentManager();
        // popBackStack and commit are both asynchronous, so the screen changes only after the
        // current call returns.
        fm.popBackStack();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    public void returnToParent(Bundle param)
    {
        // Throws NullPointerException when there is no parent. The parent is not notified and has
        // to read mBundle itself later.
        this.mParent.mBundle = param;
        mActivity.setKeyListener(mParent);
        FragmentManager fm = mActivity.getFragmentManager();
        fm.popBackStack();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    /**
     * Counts the back-stack entries once and queues one pop for each, e.g. three pops for three
     * entries. The replace commit is queued after them and puts a new root with no mParent into
     * android.R.id.content.
     */
    public void resetToFragment(Class<?> cls)
    {
        try
        {
            BaseFragment newFragment = (BaseFragment) cls.newInstance();
            FragmentManager mFragmentManager = mActivity.getFragmentManager();
            int backStack_count = mFragmentManager.getBackStackEntryCount();
            int i;
            for (i = 0; i < backStack_count; i++)
            {
                mFragmentManager.popBackStack();
            }
            FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, newFragment);
            ft.commit();
        }
        catch (java.lang.InstantiationException e1)
        {
            e1.printStackTrace();
        }
        catch (IllegalAccessException e2)
        {
            e2.printStackTrace();
            return;
        }
    }

    public void resetToFragment(Class<?> cls, Bundle param)
    {
        try
        {
            BaseFragment newFragment = (BaseFragment) cls.newInstance();
            newFragment.mBundle = param;
            FragmentManager mFragmentManager = mActivity.getFragmentManager();
            int backStack_count = mFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < backStack_count; i++)
            {
                mFragmentManager.popBackStack();
            }
            FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, newFragment);
            ft.commit();
        }
        catch (java.lang.InstantiationException e1)
        {
            e1.printStackTrace();
        }
        catch (IllegalAccessException e2)
        {
            e2.printStackTrace();

            return;
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onUpdate(Bundle param)
    {

    }
    /**
     * Set on mView or mRootView by the create methods; returning true consumes each touch, so it
     * is not passed to the fragment lying underneath.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
