/*
 * Checks what MainActivity does on start: its title, three bottom tabs with their fragments, the
 * record-audio permission request, the default dialect stored on first start, and the privacy
 * dialog with its two links. Accepting the dialog stores yes under privacy_dialog, so a later
 * launch with the permission granted neither asks again nor shows the dialog. Refusing finishes
 * the activity and stores nothing. The last test clears the SpUtil search history through the test
 * page.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrevex.lichdialect.activity.TestActivity;
import com.evrevex.lichdialect.activity.WebActivity;
import com.evrevex.lichdialect.ui.FindFragment;
import com.evrevex.lichdialect.ui.HomeFragment;
import com.evrevex.lichdialect.ui.MeFragment;
import com.evrevex.lichdialect.util.SpUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherStartsMainWithThreeTabs() {
        MainActivity main = launch();
        assertEquals("方言词典", main.getTitle().toString());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertEquals(3, menu.size());
        Class<?>[] fragments = {HomeFragment.class, FindFragment.class, MeFragment.class};
        // Selecting each menu item in turn must show the matching fragment, and settle lets the
        // navigation finish before the check.
        for (int i = 0; i < 3; i++) {
            nav.setSelectedItemId(menu.getItem(i).getItemId());
            settle();
            assertTrue(fragments[i].isInstance(shown(main)));
        }
    }

    @Test
    public void firstStartStoresDialectAndAsksForPrivacyOnce() {
        // The permission is denied beforehand so that launch has to request it.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = launch();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals("1", SpUtil.getString("dialect_id"));
        assertEquals("东北话", SpUtil.getString("dialect_name"));
        Dialog privacy = dialogWith(R.id.tv_yes);
        assertTrue(privacy.isShowing());

        // the two links open the agreement and the privacy policy
        TextView content = privacy.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The dialog text carries clickable spans in order, agreement then privacy policy, and
        // each one opens WebActivity with a URL ending in its own path.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("用户协议", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[0].onClick(content);
        assertTrue(next(main, WebActivity.class).getIntent().getStringExtra("web_url").endsWith("/userPrivacyDialect"));
        spans[1].onClick(content);
        assertTrue(next(main, WebActivity.class).getIntent().getStringExtra("web_url").endsWith("/privacyDialect"));

        click(privacy.findViewById(R.id.tv_yes));
        assertFalse(privacy.isShowing());
        assertEquals("yes", SpUtil.getString("privacy_dialog"));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Counting the dialogs shown before the second launch lets the loop look only at dialogs
        // that launch showed, and none of them may hold tv_yes.
        int before = shown.size();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            assertNull(dialog.findViewById(R.id.tv_yes));
        }
    }

    @Test
    public void refusingPrivacyClosesTheApp() {
        MainActivity main = launch();
        click(dialogWith(R.id.tv_no).findViewById(R.id.tv_no));
        assertTrue(main.isFinishing());
        // Refusing leaves privacy_dialog empty rather than storing a no.
        assertEquals("", SpUtil.getString("privacy_dialog"));
    }

    @Test
    public void testPageClearsSearchHistory() {
        SpUtil.putHistory("嘎哈");
        MainActivity main = launch();
        clickText(main, "测试");
        TestActivity test = next(main, TestActivity.class);
        clickText(test, "清除搜索记录");
        assertTrue(SpUtil.getHistory().isEmpty());
    }

    /**
     * The nav host's primary navigation fragment is the one the selected tab is showing.
     */
    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
