/*
 * Drives the Find tab and the sentence screen through the UI, then checks both the views and what
 * the stub server recorded. A logged-out user sees the first words and is sent to LoginActivity by
 * the next button or the sentence link. After newUser, the same taps count progress on the server,
 * toggle the save button and attach recorded voices to the shown word or sentence. Tests that
 * expect an empty word set the server's answer before opening the tab, so the order of
 * serverAnswers and tab matters.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevex.lichdialect.activity.AddWordActivity;
import com.evrevex.lichdialect.activity.DetailActivity;
import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.activity.SentenceActivity;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.view.VoiceView;

import org.junit.Test;

import java.time.Duration;

/** The Find tab, recording for a text, saving words and the sentence challenge. */
public class FindTest extends VoiceTestBase {

    /** Next runs after its slide-out animation. */
    private void next(MainActivity main) {
        // Clicking only starts the slide-out. Idling the main looper for 400 ms lets it run to its
        // end so the following word is in place, and settle is then called before any assertion
        // reads the views.
        click(main, R.id.btn_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    @Test
    public void findTabShowsWordsToSayAndItsHelp() {
        // Logged out, the two slots hold the first two words of the default dialect, and the help
        // line quotes the word in the first slot.
        MainActivity main = tab(R.id.navigation_find);
        assertEquals("东北话", text(main, R.id.tv_dialect));
        assertEquals("嘎哈", text(main, R.id.tv_text01));
        assertEquals("埋汰", text(main, R.id.tv_text02));
        assertEquals("东北话的 嘎哈 不这么说？", text(main, R.id.tv_help));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());

        click(main, R.id.rl_text01);
        assertEquals("嘎哈", next(main, DetailActivity.class).getIntent().getStringExtra("detail_word"));
        click(main, R.id.ll_help);
        assertEquals("嘎哈", next(main, AddWordActivity.class).getIntent().getStringExtra("add_word_word"));
        // This is a plain click rather than next(main): logged out, the next button starts
        // LoginActivity instead of animating to the following word.
        click(main, R.id.btn_next);
        next(main, LoginActivity.class);
    }

    @Test
    public void nextWordIsCountedAndResetsSave() {
        newUser("13922223333");
        MainActivity main = tab(R.id.navigation_find);
        assertEquals(View.GONE, main.findViewById(R.id.rl_login).getVisibility());
        TextView save = main.findViewById(R.id.btn_save);
        // Saving relabels and disables the button, and moving on must undo both for the new word.
        click(save);
        assertEquals("已收藏", save.getText().toString());
        assertFalse(save.isEnabled());

        next(main);
        assertEquals("埋汰", text(main, R.id.tv_text01));
        assertEquals("东北话的 埋汰 不这么说？", text(main, R.id.tv_help));
        assertEquals("收藏", save.getText().toString());
        assertTrue(save.isEnabled());
        // One step past a word gives a TextCount of 1 on the server for this user.
        assertEquals("1", server.userField("13922223333", "TextCount"));
    }

    @Test
    public void findTabWaitsWhenTheServerAnswersAnErrorPageOrNothing() throws Exception {
        newUser("13955556666");
        // The error page is set before the tab is created, so the first word fetch already gets
        // it, and the slot stays empty.
        serverAnswers(502, ERROR_PAGE);
        MainActivity main = tab(R.id.navigation_find);
        assertEquals("", text(main, R.id.tv_text01));
        // An empty 200 body on the next fetch likewise leaves the slot empty.
        serverAnswers(200, "");
        next(main);
        assertEquals("", text(main, R.id.tv_text01));
    }

    @Test
    public void recordTheShownWord() throws Exception {
        newUser("13933334444");
        MainActivity main = tab(R.id.navigation_find);
        record((VoiceView) main.findViewById(R.id.btn_speak), 1000, 10);
        ListView voices = main.findViewById(R.id.lv_voice);
        assertEquals(1, voices.getCount());
        // The row shows the default user name built from the last four phone digits: 13933334444
        // gives 用户4444.
        assertEquals("用户4444", text(row(voices, 0), R.id.tv_user));
        VoiceEntity voice = (VoiceEntity) voices.getAdapter().getItem(0);
        assertEquals("嘎哈", voice.getWordName());
        playable(voice.getSrc());
        clickRow(voices, 0);
        assertPlaying(voice.getSrc());

        // the word now has this voice, and the Find tab no longer offers it
        DetailActivity detail = open(DetailActivity.class, "detail_word", "嘎哈");
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_voice)).getCount());
        // A freshly opened Find tab now leads with 埋汰 because 嘎哈 already has a voice.
        assertEquals("埋汰", text(tab(R.id.navigation_find), R.id.tv_text01));

        // a refused upload adds no voice
        serverAnswers(200, "{\"code\":101,\"msg\":\"上传失败\"}");
        record((VoiceView) main.findViewById(R.id.btn_speak), 1000, 10);
        // The count stays at 1: the answer with code 101 adds no row.
        assertEquals(1, voices.getCount());
    }

    @Test
    public void sentenceChallenge() {
        MainActivity main = tab(R.id.navigation_find);
        // Before any user exists, the sentence link leads to login instead of the challenge.
        click(main, R.id.tv_sentence);
        next(main, LoginActivity.class);

        newUser("13944445555");
        click(main, R.id.tv_sentence);
        SentenceActivity sentence = next(main, SentenceActivity.class);
        assertEquals("东北话", text(sentence, R.id.tv_dialect));
        assertEquals("你嘎哈呢", text(sentence, R.id.tv_sentence));

        record((VoiceView) sentence.findViewById(R.id.btn_speak), 1000, 10);
        ListView voices = sentence.findViewById(R.id.lv_voice);
        assertEquals(1, voices.getCount());
        assertEquals("你嘎哈呢", ((VoiceEntity) voices.getAdapter().getItem(0)).getWordName());

        TextView save = sentence.findViewById(R.id.btn_save);
        click(save);
        assertEquals("已收藏", save.getText().toString());
        // Next on the sentence screen shows the following sentence, resets the save label, empties
        // the voice list and counts one sentence on the server.
        click(sentence, R.id.btn_next);
        assertEquals("今天天气贼好", text(sentence, R.id.tv_sentence));
        assertEquals("收藏", save.getText().toString());
        assertEquals(0, voices.getCount());
        assertEquals("1", server.userField("13944445555", "SentenceCount"));

        click(sentence, R.id.tv_sentence);
        // Tapping the sentence itself opens its detail page with the sentence as the word.
        assertEquals("今天天气贼好", next(sentence, DetailActivity.class).getIntent().getStringExtra("detail_word"));

        // the last sentence saved and recorded: next fetches the list again and starts afresh
        click(sentence, R.id.btn_next);
        assertEquals("咱俩唠唠嗑", text(sentence, R.id.tv_sentence));
        click(save);
        record((VoiceView) sentence.findViewById(R.id.btn_speak), 1000, 10);
        assertEquals(1, voices.getCount());
        click(sentence, R.id.btn_next);
        // After the third sentence, next starts again at the first one, with save and voices
        // reset.
        assertEquals("你嘎哈呢", text(sentence, R.id.tv_sentence));
        assertEquals("收藏", save.getText().toString());
        assertEquals(0, voices.getCount());
    }
}
