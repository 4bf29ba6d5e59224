/*
 * Exercises the Home tab, the dialect chooser, new posts and replies against the stub server. The
 * chosen dialect is stored in SpUtil under dialect_id, and Home shows it only after being resumed,
 * so tests call resume once a child screen finishes. Posting and replying send a logged-out user
 * to LoginActivity; after login the same taps reach the server, and the result shows in Home's
 * list and comment counts.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evrevex.lichdialect.activity.AddDialectActivity;
import com.evrevex.lichdialect.activity.AddTalkMainActivity;
import com.evrevex.lichdialect.activity.ChooseDialectActivity;
import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.activity.TalkActivity;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.TimeUtil;

import org.junit.Test;

/** Choosing and adding dialects, the dialect's posts, new posts and replies. */
public class HomeTest extends AppTestBase {

    @Test
    public void chooseDialectFiltersAndHomeShowsIt() {
        MainActivity main = launch();
        click(main, R.id.ll_choose);
        ChooseDialectActivity choose = next(main, ChooseDialectActivity.class);
        ListView list = choose.findViewById(R.id.lv);
        // With an empty filter there are four dialects; typing narrows the list, and tv_none is
        // shown only when nothing matches.
        assertEquals(4, list.getCount());

        type(choose, R.id.et_dialect, "没有的方言");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_none).getVisibility());

        type(choose, R.id.et_dialect, "四川");
        assertEquals(View.GONE, choose.findViewById(R.id.tv_none).getVisibility());
        assertEquals("四川话", text(row(list, 0), R.id.tv_dialect));
        clickRow(list, 0);
        assertTrue(choose.isFinishing());
        // Picking 四川话 stores its id 2 and closes the chooser; Home shows the new name only after
        // resume, and that dialect has no posts.
        assertEquals("2", SpUtil.getString("dialect_id"));

        resume(main);
        assertEquals("四川话", text(main, R.id.tv_choose));
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_talk)).getCount());
    }

    @Test
    public void addDialectNeedsANameThenCanBeChosen() {
        ChooseDialectActivity choose = open(ChooseDialectActivity.class, "unused", "");
        clickText(choose, "添加方言");
        AddDialectActivity add = next(choose, AddDialectActivity.class);
        // Comparing the server's first traffic count before and after proves that an empty name
        // sends no request and keeps the screen open.
        int before = server.traffic()[0];
        clickText(add, "确定");
        assertEquals(before, server.traffic()[0]);
        assertFalse(add.isFinishing());

        type(add, R.id.et_name, "湖南话");
        clickText(add, "确定");
        assertTrue(add.isFinishing());
        // The chooser reloads on resume, so filtering now finds the added dialect.
        resume(choose);
        type(choose, R.id.et_dialect, "湖南");
        ListView list = choose.findViewById(R.id.lv);
        assertEquals("湖南话", text(row(list, 0), R.id.tv_dialect));
    }

    @Test
    public void homeListsPostsNewestFirst() {
        MainActivity main = launch();
        ListView posts = main.findViewById(R.id.lv_talk);
        // Two seeded posts are listed with the 12-02 one above the 12-01 one, and tv_time shows
        // only month and day.
        assertEquals(2, posts.getCount());
        View first = row(posts, 0);
        assertEquals("大伙儿都来唠唠嗑", text(first, R.id.tv_content));
        assertEquals("老铁", text(first, R.id.tv_name));
        assertEquals("12-02", text(first, R.id.tv_time));
        assertEquals("0", text(first, R.id.tv_comment));
        assertEquals("12-01", text(row(posts, 1), R.id.tv_time));
    }

    @Test
    public void newPostNeedsLoginAndText() {
        MainActivity main = launch();
        click(main, R.id.img_plus);
        next(main, LoginActivity.class);

        login("13800000000", "123456");
        click(main, R.id.img_plus);
        AddTalkMainActivity add = next(main, AddTalkMainActivity.class);
        // Empty content is refused with a toast before anything is sent, and the screen stays
        // open.
        click(add, R.id.tv_send);
        assertEquals("请输入内容", toast());
        assertFalse(add.isFinishing());

        type(add, R.id.et_content, "新来的，大家好");
        click(add, R.id.tv_send);
        assertTrue(add.isFinishing());
        resume(main);
        ListView posts = main.findViewById(R.id.lv_talk);
        // Resuming Home refetches, so the new post makes three and sits on top.
        assertEquals(3, posts.getCount());
        assertEquals("新来的，大家好", text(row(posts, 0), R.id.tv_content));
    }

    @Test
    public void replyToAPost() throws Exception {
        MainActivity main = launch();
        ListView posts = main.findViewById(R.id.lv_talk);
        clickRow(posts, 0);
        TalkActivity talk = next(main, TalkActivity.class);
        assertEquals("大伙儿都来唠唠嗑", text(talk, R.id.tv_content));
        EditText reply = talk.findViewById(R.id.et_reply);
        reply.requestFocus();
        // settle must run after the focus change before the started activity is checked; logged
        // out, focusing the reply box opens login.
        settle();
        next(talk, LoginActivity.class);

        login("13800000000", "123456");
        reply.requestFocus();
        // Once logged in, focusing the reply box starts nothing.
        assertEquals(null, shadowOf(talk).getNextStartedActivity());
        type(talk, R.id.et_reply, "我来了");
        click(talk, R.id.tv_send);
        ListView replies = talk.findViewById(R.id.lv);
        assertEquals(1, replies.getCount());
        assertEquals("我来了", text(row(replies, 0), R.id.tv_content));
        // The reply row shows the logged-in user's name.
        assertEquals("老铁", text(row(replies, 0), R.id.tv_name));

        resume(main);
        // After resume, Home's comment count for that post has risen from 0 to 1.
        assertEquals("1", text(row(posts, 0), R.id.tv_comment));

        // an empty answer leaves the replies as they are
        serverAnswers(200, "");
        type(talk, R.id.et_reply, "再来");
        click(talk, R.id.tv_send);
        assertEquals(1, replies.getCount());
    }

    @Test
    public void monthDayTimeOfPosts() {
        // Only the yyyy-MM-dd HH:mm:ss form yields MM-dd; another layout or an empty string gives
        // an empty string.
        assertEquals("03-09", TimeUtil.getMonthDayTime("2026-03-09 08:07:06"));
        assertEquals("", TimeUtil.getMonthDayTime("09/03/2026"));
        assertEquals("", TimeUtil.getMonthDayTime(""));
    }
}
