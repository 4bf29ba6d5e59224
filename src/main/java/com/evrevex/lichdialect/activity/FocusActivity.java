/*
 * Hosts the user's followed-items screen: a tab strip bound to a ViewPager whose pages come from
 * FocusPagerAdapter.
 */
package com.evrevex.lichdialect.activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.FocusPagerAdapter;
import com.evrevex.lichdialect.base.BaseActivity;

public class FocusActivity extends BaseActivity {

    private TabLayout tab;
    private ViewPager vp;

    @Override
    public void initViews() {
        initViewPager();
    }

    private void initViewPager() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        FocusPagerAdapter pagerAdapter = new FocusPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(pagerAdapter);

        // The tab titles come from the pager adapter, and the selected tab and page stay in sync.
        tab.setupWithViewPager(vp);
        // Keeps up to 3 pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        vp.setOffscreenPageLimit(3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_focus;
    }

    @Override
    public String getTitleText() {
        return "我的关注";
    }
}
