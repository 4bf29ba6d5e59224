/*
 * Covers the user's marks, level and ranks, the merits screen and the three follow lists, reading
 * results from the Me tab and the screens it opens. Marks come from the server: after one
 * recording in DetailActivity and the voices call for the same user, the tab shows 20 marks, level
 * 2 and the copper badge. Follows are created directly on the server with post before the Me tab
 * loads. The follow screen holds one fragment per tab, and its lists are read from the fragment
 * manager.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evrevex.lichdialect.activity.DetailActivity;
import com.evrevex.lichdialect.activity.DialectActivity;
import com.evrevex.lichdialect.activity.FocusActivity;
import com.evrevex.lichdialect.activity.MarkActivity;
import com.evrevex.lichdialect.activity.MeritActivity;
import com.evrevex.lichdialect.activity.UserActivity;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.view.VoiceView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Marks and level, merits, follows. */
public class MarkTest extends VoiceTestBase {

    @Test
    public void recordingsEarnMarksLevelAndRank() throws Exception {
        newUser("13900000030");
        MainActivity main = tab(R.id.navigation_me);
        // A new user starts at 0 marks with the first level badge.
        assertEquals("0", text(main, R.id.tv_mark));
        assertEquals(R.mipmap.ic_level01, image(main, R.id.img_level_second));

        DetailActivity detail = open(DetailActivity.class, "detail_word", "嘎哈");
        record((VoiceView) detail.findViewById(R.id.btn_speak), 1000, 10);
        voices("13900000030", "2", "5", 1);
        main = tab(R.id.navigation_me);
        assertEquals("20", text(main, R.id.tv_mark));
        assertEquals(R.mipmap.ic_copper, image(main, R.id.img_level_first));
        assertEquals(R.mipmap.ic_level02, image(main, R.id.img_level_second));

        click(main, R.id.rl_level);
        MarkActivity mark = next(main, MarkActivity.class);
        assertEquals("13900000030", text(mark, R.id.tv_name));
        assertEquals("20", text(mark, R.id.tv_mark));
        assertEquals("Lv2", text(mark, R.id.tv_level));
        assertEquals(R.mipmap.ic_level02, image(mark, R.id.img_level_second));
        ListView dialects = mark.findViewById(R.id.lv);
        assertEquals(2, dialects.getCount());
        assertEquals("东北话", text(row(dialects, 0), R.id.tv_dialect));
        // The marks are also split per dialect into two rows; the first, 东北话, has 10 of the 20.
        assertEquals("积分：10 分", text(row(dialects, 0), R.id.tv_mark));
        clickRow(dialects, 1);
        assertEquals("2", next(mark, DialectActivity.class).getIntent().getStringExtra("dialect_id"));
        // In dialect 1 this user ranks first.
        assertEquals("1", text(open(DialectActivity.class, "dialect_id", "1"), R.id.tv_my_rank));

        // a mark that comes without its per-dialect rows
        String withoutRows = new Gson().toJson(Map.of("UserPhone", "13900000030", "WordMark", "20", "WordLevel", "2", "WordLevelName", "青铜#2"));
        // The mark object travels as a JSON string inside msg. Without its per-dialect rows the
        // total still shows and the list is empty.
        serverAnswers(200, new Gson().toJson(Map.of("code", 200, "msg", withoutRows)));
        click(main, R.id.rl_level);
        mark = next(main, MarkActivity.class);
        assertEquals("20", text(mark, R.id.tv_mark));
        assertEquals(0, ((ListView) mark.findViewById(R.id.lv)).getCount());
    }

    @Test
    public void meritsShowBothGrids() {
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.rl_merit);
        MeritActivity merit = next(main, MeritActivity.class);
        GridView regions = merit.findViewById(R.id.gv);
        GridView days = merit.findViewById(R.id.gv_keep);
        // Ten region merits and seven kept-day merits; the first region row shows its gray icon.
        assertEquals(10, regions.getCount());
        assertEquals(7, days.getCount());
        View first = regions.getAdapter().getView(0, null, regions);
        assertEquals("北京达人", text(first, R.id.tv_name));
        assertEquals(R.mipmap.ic_beijing_gray, image(first, R.id.img_merit));
    }

    @Test
    public void followsListUsersDialectsAndWords() throws Exception {
        newUser("13900000040");
        String me = SpUtil.getString(SpUtil.LOGIN_USER_ID);
        // Each follow is added on the server for the logged-in user's id before the Me tab is
        // opened, so the lists load with them.
        post("addFocusUser", "userId", me, "focusId", "1");
        post("addFocusDialect", "userId", me, "focusType", "dialect", "focusId", "2");
        post("addFocusWord", "userId", me, "dialectId", "1", "word", "埋汰");
        MainActivity main = tab(R.id.navigation_me);
        click(main, R.id.rl_focus);
        FocusActivity focus = next(main, FocusActivity.class);
        TabLayout tabs = focus.findViewById(R.id.tab);
        assertEquals("用户", tabs.getTabAt(0).getText().toString());
        assertEquals("方言", tabs.getTabAt(1).getText().toString());
        assertEquals("词语", tabs.getTabAt(2).getText().toString());

        // The test relies on the fragment manager listing the pages in tab order: users, dialects,
        // then words.
        List<Fragment> pages = focus.getSupportFragmentManager().getFragments();
        ListView users = pages.get(0).getView().findViewById(R.id.lv);
        assertEquals("老铁", text(row(users, 0), R.id.tv_name));
        clickRow(users, 0);
        // Each row opens the matching screen with what the row stands for: the user's phone, the
        // dialect id or the word.
        assertEquals("13800000000", next(focus, UserActivity.class).getIntent().getStringExtra("user_phone"));
        ListView dialects = pages.get(1).getView().findViewById(R.id.lv);
        assertEquals("四川话", text(row(dialects, 0), R.id.tv_name));
        clickRow(dialects, 0);
        assertEquals("2", next(focus, DialectActivity.class).getIntent().getStringExtra("dialect_id"));
        ListView words = pages.get(2).getView().findViewById(R.id.lv);
        assertEquals("埋汰", text(row(words, 0), R.id.tv_name));
        assertEquals("东北话", text(row(words, 0), R.id.tv_dialect));
        clickRow(words, 0);
        assertEquals("埋汰", next(focus, DetailActivity.class).getIntent().getStringExtra("detail_word"));
    }

    @Test
    public void followsStayEmptyWhenTheServerAnswersNothingOrAnErrorPage() throws Exception {
        newUser("13900000041");
        MainActivity main = tab(R.id.navigation_me);
        // Two rounds, first an empty 200 body and then a 502 error page; each time every page's
        // list must stay empty.
        for (int code : new int[]{200, 502}) {
            serverAnswers(code, code == 200 ? "" : ERROR_PAGE);
            click(main, R.id.rl_focus);
            FocusActivity focus = next(main, FocusActivity.class);
            for (Fragment page : focus.getSupportFragmentManager().getFragments()) {
                assertEquals(0, ((ListView) page.getView().findViewById(R.id.lv)).getCount());
            }
        }
    }
}
