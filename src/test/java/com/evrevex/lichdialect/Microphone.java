package com.evrevex.lichdialect;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's stand-in for the microphone: a recording writes its output file; as on a device,
 * start() fails unless prepared, stop() fails unless recording for at least half a second, and
 * prepare() fails while the storage cannot take the file.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    /** Set by a test: the storage cannot take a recording. */
    static boolean noStorage;
    /** The recorder prepared last. */
    static Microphone last;
    private long started;

    @Implementation
    @Override
    protected void prepare() {
        last = this;
        if (noStorage) {
            // MediaRecorder.prepare() declares IOException; the shadow's does not
            throwUnchecked(new IOException("prepare failed: no storage"));
        }
        super.prepare();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    @Implementation
    @Override
    protected void start() {
        if (getState() != STATE_PREPARED) {
            throw new IllegalStateException("start called in state " + getState());
        }
        super.start();
        started = SystemClock.uptimeMillis();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        if (getState() != STATE_RECORDING || SystemClock.uptimeMillis() - started < 500) {
            throw new RuntimeException("stop failed: no audio");
        }
        super.stop();
    }
}
