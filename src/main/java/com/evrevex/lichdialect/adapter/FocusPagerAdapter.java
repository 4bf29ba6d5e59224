/*
 * Supplies three pager pages with tab titles. Positions 0, 1 and 2 map to UserFragment,
 * DialectFragment and WordFragment, and getItem and getPageTitle must keep the same position
 * order.
 */
package com.evrevex.lichdialect.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrevex.lichdialect.fragment.DialectFragment;
import com.evrevex.lichdialect.fragment.UserFragment;
import com.evrevex.lichdialect.fragment.WordFragment;

public class FocusPagerAdapter extends FragmentPagerAdapter {
    public FocusPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is built on each call. Positions past 2 return null, and getCount of 3
        // keeps them from being requested.
        if (i == 0){
            return new UserFragment();
        }else if (i == 1){
            return new DialectFragment() ;
        }else if (i == 2){
            return new WordFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles read user, dialect and word, matching the fragments getItem returns for the
        // same positions.
        if (position == 0){
            return "用户";
        }else if (position == 1){
            return "方言";
        }else if (position == 2){
            return "词语";
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 3;
    }

}
