/*
 * Each start call builds a new MediaPlayer for the URL that UrlUtil derives from src. It prepares
 * the player asynchronously, starts it once prepared, and releases it when playback completes.
 * Setup failures are only logged, so the caller gets no sign that nothing played.
 */
package com.evrevex.lichdialect.manager;

import android.media.MediaPlayer;

import com.evrevex.lichdialect.util.LogUtil;
import com.evrevex.lichdialect.util.UrlUtil;

/**
 * Plays one recorded voice from the server.
 */
public class MediaManager {

    private String src;

    public MediaManager(String src) {
        this.src = src;
    }

    public void start() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(UrlUtil.getVoiceUrl(src));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // Returns at once; playback begins later in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }
}
