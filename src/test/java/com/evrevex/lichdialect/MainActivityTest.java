package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.evrevex.lichdialect.ui.FindFragment;
import com.evrevex.lichdialect.ui.HomeFragment;
import com.evrevex.lichdialect.ui.MeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherStartsMainWithThreeTabs() {
        MainActivity main = launch();
        assertEquals("方言词典", main.getTitle().toString());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertEquals(3, menu.size());
        Class<?>[] fragments = {HomeFragment.class, FindFragment.class, MeFragment.class};
        for (int i = 0; i < 3; i++) {
            nav.setSelectedItemId(menu.getItem(i).getItemId());
            settle();
            assertTrue(fragments[i].isInstance(shown(main)));
        }
    }

    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
