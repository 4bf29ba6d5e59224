/*
 * Robolectric tests of the word detail screen and the screens it leads to, each run against the
 * stub server after startApp launches the app. Tests open DetailActivity with the detail_word
 * extra and read the meaning, guide and voice list that the server supplies. They drive the record
 * button through record and touch, and check playback with playable and assertPlaying. Server
 * traffic counts and the number of saved recording files show whether a gesture led to an upload
 * or left a file.
 */
package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevex.lichdialect.activity.AddWordActivity;
import com.evrevex.lichdialect.activity.ChangeMeanActivity;
import com.evrevex.lichdialect.activity.DetailActivity;
import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.activity.VoiceRankActivity;
import com.evrevex.lichdialect.entity.VoiceEntity;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.TimeUtil;
import com.evrevex.lichdialect.view.VoiceView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;

/** Word detail, adding and editing words, recording, playing and ranking voices. */
public class DetailTest extends VoiceTestBase {

    @Before
    public void startApp() {
        // Every test starts from a launched MainActivity before opening other screens directly.
        launch();
    }

    private DetailActivity detail(String word) {
        return open(DetailActivity.class, "detail_word", word);
    }

    @Test
    public void detailShowsTheWord() {
        DetailActivity detail = detail("埋汰");
        assertEquals("埋汰", text(detail, R.id.tv_word));
        assertEquals("脏", text(detail, R.id.tv_voice_mean));
        assertEquals("mái tai，第二个字读轻声", text(detail, R.id.tv_voice_guide));
        // A word seeded on the server has no voices until someone records one.
        assertEquals(0, ((ListView) detail.findViewById(R.id.lv_voice)).getCount());
    }

    @Test
    public void unknownWordOffersToAddIt() {
        DetailActivity detail = detail("稀罕");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有找到这个词语，添加这个词语吧", shadowOf(offer).getMessage().toString());
        // Accepting the offer to add the word.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting finishes the detail screen before AddWordActivity opens, so going back does
        // not return to the empty detail.
        assertTrue(detail.isFinishing());
        AddWordActivity add = next(detail, AddWordActivity.class);
        // The missing word is carried over into the new-word form.
        assertEquals("稀罕", text(add, R.id.et_word));

        // the word is stored in the chosen dialect and its detail opens
        clickText(add, "确定");
        assertTrue(add.isFinishing());
        assertEquals("稀罕", text(next(add, DetailActivity.class), R.id.tv_word));

        DetailActivity other = detail("不存在的词");
        // Declining also finishes the detail screen, and nothing else is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void changeMeaningAndGuide() {
        DetailActivity detail = detail("唠嗑");
        clickText(detail, "修改释义");
        ChangeMeanActivity change = next(detail, ChangeMeanActivity.class);
        // The same activity serves both edits; the title depends on which button opened it.
        assertEquals("修改释义", change.getTitle().toString());
        assertEquals("聊天", text(change, R.id.et));
        type(change, R.id.et, "聊天、闲谈");
        clickText(change, "保存");
        assertTrue(change.isFinishing());

        clickText(detail, "修改指导");
        change = next(detail, ChangeMeanActivity.class);
        assertEquals("修改发音指导", change.getTitle().toString());
        type(change, R.id.et, "lào ke，第二个字轻读");
        clickText(change, "保存");

        // The edits appear once the detail screen resumes.
        resume(detail);
        assertEquals("聊天、闲谈", text(detail, R.id.tv_voice_mean));
        assertEquals("lào ke，第二个字轻读", text(detail, R.id.tv_voice_guide));
    }

    @Test
    public void recordPlayAndRankAWordsVoices() {
        newUser("13911112222");
        DetailActivity detail = detail("得劲");
        VoiceView speak = detail.findViewById(R.id.btn_speak);
        record(speak, 1000, 10);
        ListView voices = detail.findViewById(R.id.lv_voice);
        assertEquals(1, voices.getCount());
        // Rows name the user as 用户 plus the last four digits of the phone, so 13911112222 gives
        // 用户2222.
        assertEquals("用户2222", text(row(voices, 0), R.id.tv_user));
        VoiceEntity voice = (VoiceEntity) voices.getAdapter().getItem(0);
        assertEquals("得劲", voice.getWordName());

        playable(voice.getSrc());
        // Tapping the row and tapping 播放 (play) both play the uploaded source, and so does the row
        // on the rank screen.
        clickRow(voices, 0);
        assertPlaying(voice.getSrc());
        clickText(detail, "播放");
        assertPlaying(voice.getSrc());

        click(detail, R.id.ll_more);
        // The rank screen opens for the same word.
        VoiceRankActivity rank = next(detail, VoiceRankActivity.class);
        assertEquals("得劲", text(rank, R.id.tv_word));
        ListView ranked = rank.findViewById(R.id.lv);
        assertEquals(1, ranked.getCount());
        clickRow(ranked, 0);
        assertPlaying(voice.getSrc());
    }

    @Test
    public void recordingNeedsLoginAndADialect() {
        DetailActivity detail = detail("嘎哈");
        VoiceView speak = detail.findViewById(R.id.btn_speak);
        record(speak, 1000, 10);
        // Without a login, pressing the button opens the login screen instead of recording.
        next(detail, LoginActivity.class);

        login("13800000000", "123456");
        // An empty dialect id gives a toast and sends no request: the answered count is unchanged.
        SpUtil.putString("dialect_id", "");
        int before = server.traffic()[0];
        record(speak, 1000, 10);
        assertEquals("请选择一种方言吧", toast());
        assertEquals(before, server.traffic()[0]);
    }

    @Test
    public void slidingUpCancelsAndShortRecordingsAreDropped() {
        login("13800000000", "123456");
        DetailActivity detail = detail("嘎哈");
        VoiceView speak = detail.findViewById(R.id.btn_speak);
        ListView voices = detail.findViewById(R.id.lv_voice);

        // With -101 the list stays empty and with -100 it gains a row, so the cancel cutoff lies
        // exactly between these two values.
        record(speak, 1000, -101);
        assertEquals(0, voices.getCount());
        record(speak, 1000, -100);
        assertEquals(1, voices.getCount());

        // a parent takes the gesture over: the recording is cancelled and the button is as before
        touch(speak, MotionEvent.ACTION_DOWN, 10);
        // Lets one second of looper time pass while the button is held down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(speak, MotionEvent.ACTION_CANCEL, 10);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("按住  录制方言", speak.getText().toString());
        // The recorder is released, not left open, when the gesture is cancelled.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());

        int before = server.traffic()[0];
        int files = recordings();
        // A 100 ms hold sends nothing and keeps no file, and shows the warning 录音时间太短 (recording
        // too short).
        record(speak, 100, 10);
        assertEquals(before, server.traffic()[0]);
        assertEquals(files, recordings());
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        assertEquals("录音时间太短", warning.getText().toString());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());

        // storage that cannot take the file: nothing is recorded or sent
        Microphone.noStorage = true;
        // Storage that cannot hold the file makes no upload, leaves the list at one row and still
        // releases the recorder.
        record(speak, 1000, 10);
        assertEquals(before, server.traffic()[0]);
        assertEquals(1, voices.getCount());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
    }

    private int recordings() {
        File dir = app.getExternalFilesDir(null);
        // Recordings are files beside the external files directory, named after it plus _voice_.
        return dir.getParentFile().list((parent, name) -> name.startsWith(dir.getName() + "_voice_")).length;
    }

    @Test
    public void voiceTimesReadAsDateAndMinute() {
        // A dash-separated timestamp loses its seconds and gains a space before the hour; one
        // already written with spaces and colons yields an empty string.
        assertEquals("2026-12-17 09:05", TimeUtil.getYearMonthDayHourTime("2026-12-17-09-05-33"));
        assertEquals("", TimeUtil.getYearMonthDayHourTime("2026-12-17 09:05:33"));
    }
}
