/*
 * Pager adapter reporting three pages, each a new UserFragment whatever the position. Unlike
 * FocusPagerAdapter, it defines no page titles.
 */
package com.evrevex.lichdialect.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevex.lichdialect.fragment.UserFragment;

public class PagerAdapter extends FragmentPagerAdapter {
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * 返回指定位置的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return new UserFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }

}
