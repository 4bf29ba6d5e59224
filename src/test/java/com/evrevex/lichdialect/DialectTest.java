/*
 * Robolectric tests of the dialect page reached from the find tab, of the user page, and of the
 * helpers that pick rank images. Uploads sent straight to the stub server through voices build the
 * score ranking that the page shows. Logging in through the app's screens then shows the user's
 * own rank and lets them follow. Edits to the dialect description are checked after the page
 * resumes. The last two tests bind an adapter and call MarkUtil without using the server.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevex.lichdialect.activity.DialectActivity;
import com.evrevex.lichdialect.activity.DialectEditActivity;
import com.evrevex.lichdialect.activity.UserActivity;
import com.evrevex.lichdialect.adapter.DialectRankAdapter;
import com.evrevex.lichdialect.entity.MarkRankEntity;
import com.evrevex.lichdialect.util.MarkUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/** The dialect page with its rank, and a user's page. */
public class DialectTest extends AppTestBase {

    private DialectActivity dialectFromFind(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_find);
        settle();
        click(main, R.id.ll_dialect);
        return next(main, DialectActivity.class);
    }

    @Test
    public void dialectPageRanksFollowsAndEdits() throws Exception {
        register("13900000010", "secret");
        register("13900000009", "secret");
        // Ten and nine uploads for one word put these two users first and second.
        voices("13900000010", "1", "1", 10);
        voices("13900000009", "1", "1", 9);
        MainActivity main = launch();
        DialectActivity dialect = dialectFromFind(main);
        assertEquals("东北话", text(dialect, R.id.tv_dialect));
        assertEquals("东北三省一带的官话，语调直爽，儿化音多。", text(dialect, R.id.tv_description));
        // While nobody is logged in, the own rank reads "-" and the follow button is hidden.
        assertEquals("-", text(dialect, R.id.tv_my_rank));
        assertEquals(View.GONE, dialect.findViewById(R.id.tv_focus).getVisibility());

        ListView rank = dialect.findViewById(R.id.lv_rank);
        assertEquals(2, rank.getCount());
        View first = row(rank, 0);
        assertEquals("用户0010", text(first, R.id.tv_name));
        // Ten uploads show as 100 分 (points).
        assertEquals("100 分", text(first, R.id.tv_mark));
        assertEquals(R.mipmap.ic_medal_gold, image(first, R.id.img_medal));
        // First place gets the gold medal, and its level splits into a tier image and a number
        // image.
        assertEquals(R.mipmap.ic_copper, image(first, R.id.img_level_first));
        assertEquals(R.mipmap.ic_level06, image(first, R.id.img_level_second));
        clickRow(rank, 1);
        // Tapping the second row opens that user's page with their phone as the extra.
        assertEquals("13900000009", next(dialect, UserActivity.class).getIntent().getStringExtra("user_phone"));

        // the comments, newest first; only the answering one names the floor it answers
        ListView comments = dialect.findViewById(R.id.lv);
        assertEquals(3, comments.getCount());
        View answer = row(comments, 0);
        // Floors read as number, 楼, three spaces, then the name; the answer names the floor it
        // replies to.
        assertEquals("1003楼   小沈阳", text(answer, R.id.tv_user));
        assertEquals("可不咋的，嘎嘎亲切", text(answer, R.id.tv_content));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.tv_reply).getVisibility());
        assertEquals("1001楼   老铁", text(answer, R.id.tv_reply_user));
        View oldest = row(comments, 2);
        assertEquals("1001楼   老铁", text(oldest, R.id.tv_user));
        assertEquals(View.GONE, oldest.findViewById(R.id.tv_reply).getVisibility());

        // a logged-in user with one recording ranks third, follows, and edits the description
        newUser("13900000001");
        voices("13900000001", "1", "2", 1);
        dialect = dialectFromFind(main);
        // One upload ranks this user third, behind the users with ten and nine.
        assertEquals("3", text(dialect, R.id.tv_my_rank));
        TextView focus = dialect.findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        click(focus);
        assertEquals("已关注", focus.getText().toString());
        // After a successful follow the button is disabled, and a freshly opened page still shows
        // 已关注 (followed).
        assertFalse(focus.isEnabled());
        assertEquals("已关注", text(dialectFromFind(main), R.id.tv_focus));

        click(dialect, R.id.img_edit);
        DialectEditActivity edit = next(dialect, DialectEditActivity.class);
        assertEquals("东北话", text(edit, R.id.tv_dialect));
        type(edit, R.id.et_edit, "东北话，嘎嘎好听");
        clickText(edit, "确定");
        // The new description shows once the dialect page resumes after the edit screen.
        resume(dialect);
        assertEquals("东北话，嘎嘎好听", text(dialect, R.id.tv_description));
    }

    @Test
    public void userPageShowsAndFollows() {
        newUser("13900000020");
        UserActivity user = open(UserActivity.class, "user_phone", "13800000000");
        assertEquals("老铁", text(user, R.id.tv_name));
        assertEquals("土生土长的东北人", text(user, R.id.tv_description));
        TextView focus = user.findViewById(R.id.tv_focus);
        click(focus);
        assertEquals("已关注", focus.getText().toString());
        assertFalse(focus.isEnabled());
        user = open(UserActivity.class, "user_phone", "13800000000");
        assertEquals("已关注", text(user, R.id.tv_focus));
        // The logged-in user's own page still reads 关注 (follow).
        assertEquals("关注", text(open(UserActivity.class, "user_phone", "13900000020"), R.id.tv_focus));
    }

    @Test
    public void levelNamesPickTierAndNumberImages() {
        String[] tiers = {"青铜", "白银", "黄金", "铂金", "钻石", "王者"};
        int[] images = {R.mipmap.ic_copper, R.mipmap.ic_silver, R.mipmap.ic_gold, R.mipmap.ic_platinum, R.mipmap.ic_diamond, R.mipmap.ic_king};
        for (int i = 0; i < tiers.length; i++) {
            // The tier name before # picks the first image; the number after it picks the second,
            // so 白银#7 gives ic_level07.
            assertEquals(images[i], MarkUtil.getLevelNameFirst(tiers[i] + "#1"));
        }
        assertEquals(R.mipmap.ic_level07, MarkUtil.getLevelNameSecond("白银#7"));
        assertEquals(R.mipmap.ic_level10, MarkUtil.getLevelNameSecond("王者#10"));
        // Empty or null input falls to the top images: ic_king and ic_level10.
        assertEquals(R.mipmap.ic_king, MarkUtil.getLevelNameFirst(""));
        assertEquals(R.mipmap.ic_level10, MarkUtil.getLevelNameSecond(null));
    }

    @Test
    public void rankRowsShowMedalsThenNumbers() {
        // Five entities parsed from empty JSON objects are enough to check row decoration by
        // position alone.
        List<MarkRankEntity> rows = new Gson().fromJson("[{},{},{},{},{}]", new TypeToken<List<MarkRankEntity>>() {}.getType());
        ListView list = new ListView(app);
        list.setAdapter(new DialectRankAdapter(rows));
        int[] medals = {R.mipmap.ic_medal_gold, R.mipmap.ic_medal_silver, R.mipmap.ic_medal_copper};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_medal).getVisibility());
            // INVISIBLE keeps the number's space, so medal rows and number rows line up.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_medal).getVisibility());
            assertEquals(medals[i], image(row, R.id.img_medal));
        }
        View fifth = row(list, 4);
        assertEquals(View.INVISIBLE, fifth.findViewById(R.id.img_medal).getVisibility());
        // From the fourth row on, the image is hidden and the number is the position plus one, so
        // position 4 shows 5.
        assertEquals("5", text(fifth, R.id.tv_medal));
    }
}
