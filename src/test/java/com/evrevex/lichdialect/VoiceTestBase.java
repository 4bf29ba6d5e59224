package com.evrevex.lichdialect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evrevex.lichdialect.util.UrlUtil;
import com.evrevex.lichdialect.view.VoiceView;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Tests that record (through the Microphone stand-in) and play voices. */
@Config(shadows = Microphone.class)
public abstract class VoiceTestBase extends AppTestBase {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void speaker() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Microphone.noStorage = false;
    }

    /** The host must know a voice's media before it can play it. */
    protected String playable(String src) {
        String url = UrlUtil.getVoiceUrl(src);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return url;
    }

    /** The speaker's last player is playing this voice. */
    protected void assertPlaying(String src) {
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(UrlUtil.getVoiceUrl(src)), last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        players.clear();
    }

    /** Presses the button, holds it for millis, moves to y and lets go there. */
    protected void record(VoiceView button, long millis, float y) {
        touch(button, MotionEvent.ACTION_DOWN, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(button, MotionEvent.ACTION_MOVE, y);
        touch(button, MotionEvent.ACTION_UP, y);
    }

    protected void touch(VoiceView button, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }
}
