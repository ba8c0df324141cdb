package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the fragments it added to the activity: one shown, the others hidden.
 */
public class FragmentUtils {
    private Activity mActivity;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public FragmentUtils(Activity activity) {
        mActivity = activity;
    }

    /** Adds the fragment to the container once; later calls for it do nothing. */
    public void add(int containerId, Fragment fragment) {
        if (mFragments.contains(fragment)) {
            return;
        }
        mFragments.add(fragment);
        FragmentManager fm = mActivity.getFragmentManager();
        // Server replies can arrive after the activity is gone: nothing to commit then.
        if (!fm.isDestroyed()) {
            fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
    }

    public void show(Fragment fragment) {
        FragmentManager fm = mActivity.getFragmentManager();
        if (fm.isDestroyed()) {
            return;
        }
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : mFragments) {
            if (f != fragment) {
                t.hide(f);
            }
        }
        t.show(fragment).commitAllowingStateLoss();
    }
}
