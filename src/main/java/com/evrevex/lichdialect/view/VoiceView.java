/*
 * A press-and-hold button that records a microphone clip while it is held and uploads the clip on
 * release, showing a dialog that follows the finger. Touch events set the button text and the
 * dialog, then post messages to one Handler. The Handler starts the recorder, stops it, shows or
 * dismisses the dialog and starts the upload, so these steps run in the order they were posted.
 * The recording path in nowRecordingFile is shared by the start, delete and upload steps. Callers
 * set either a word id or a word text before the press, and the server reply of the matching
 * upload goes to the OnUploadListener.
 */
package com.evrevex.lichdialect.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.activity.LoginActivity;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.LoginUtil;
import com.evrevex.lichdialect.util.PathUtil;
import com.evrevex.lichdialect.util.PermissionUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录制方言用的按钮
 */
public class VoiceView extends AppCompatTextView {

    /**
     * Message codes for the handler below, compared by value.
     */
    public static final int DIALOG_DISMISS = 105;//关闭提示框
    public static final int VOICE_STOP_CANCEL = 103;//录音取消
    public static final int VOICE_STOP = 102;//录音结束
    public static final int VOICE_START = 101;//开始录音
    public static final int DIALOG_SHOW = 104;//显示提示框
    public static final int FILE_UPLOAD = 106;//上传录音

    /**
     * Set only when the view's context is a BaseActivity; the dialog, toasts, login screen and
     * uploads all go through it.
     */
    private BaseActivity ctx;
    private Dialog dialog;
    private TextView tv_text;
    private ImageView img_voice;
    /**
     * A new recorder is built on each press and released on each stop.
     */
    private MediaRecorder recorder;
    private String nowRecordingFile;
    private String wordId;
    private OnUploadListener onUploadListener;
    private TextView tv_time;
    private String wordText;

    /**
     * Each branch handles one code; because recorder work goes through this queue, a stop posted
     * after a start is handled after it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VOICE_START) {
                startVoice();
            } else if (msg.what == VOICE_STOP) {
                stopVoice(VOICE_STOP);
            } else if (msg.what == VOICE_STOP_CANCEL) {
                stopVoice(VOICE_STOP_CANCEL);
            } else if (msg.what == DIALOG_SHOW) {
                dialog.show();
            } else if (msg.what == DIALOG_DISMISS) {
                dialog.dismiss();
            } else if (msg.what == FILE_UPLOAD) {
                // Exactly one of wordId and wordText must be set. With id "12" and empty text, the
                // word upload runs; with an empty id and a text, the text upload runs; with both
                // or neither set, nothing is uploaded.
                if (!StringUtil.isEmpty(wordId) && StringUtil.isEmpty(wordText)) {
                    uploadFile();
                } else if (StringUtil.isEmpty(wordId) && !StringUtil.isEmpty(wordText)){
                    uploadTextFile();
                }
            }
        }
    };

    /**
     * This is the only constructor, so the view is built from a layout. The dialog is made here
     * once and reused for every press.
     */
    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof BaseActivity) {
            ctx = (BaseActivity) context;
        }
        setEnabled(true);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
        setBackgroundResource(R.drawable.bg_button_blue);
        initDialog();
        initView();
    }

    private void initDialog() {
        dialog = new Dialog(ctx, R.style.Style_Dialog_Voice);
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_voice, null);
        dialog.setContentView(view);
        tv_text = dialog.findViewById(R.id.tv_text);
        img_voice = dialog.findViewById(R.id.img_voice);
        tv_time = dialog.findViewById(R.id.tv_time);
    }

    private void initView() {
        setText("按住  录制方言");
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN drops the rest of the gesture, so no MOVE or UP
                // arrives and nothing is recorded or stopped.
                // Not logged in: open the login screen instead.
                if (!LoginUtil.login()) {
                    ctx.startActivity(LoginActivity.class);
                    return false;
                }
                if (StringUtil.isEmpty(SpUtil.getString("dialect_id"))) {
                    ctx.showToast("请选择一种方言吧");
                    return false;
                } else if (!PermissionUtil.check(ctx, Manifest.permission.RECORD_AUDIO)) {
                    return false;
                }
                // Only reached once the login, dialect and permission checks have all passed.
                setBackgroundResource(R.drawable.bg_button_blue_dark);
                actionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                actionUp(event);
                setBackgroundResource(R.drawable.bg_button_blue);
                break;
            case MotionEvent.ACTION_CANCEL:
                // a parent took the gesture over: cancel as a slide up does
                setText("按住  录制方言");
                handler.sendEmptyMessage(VOICE_STOP_CANCEL);
                setBackgroundResource(R.drawable.bg_button_blue);
                break;
        }
        // The super call keeps the view's normal click and long-click handling.
        return super.onTouchEvent(event);
    }

    /**
     * 手指按下
     */
    private void actionDown() {
        // Resets the dialog to its recording look, since an earlier short press may have left the
        // warning icon and text on it.
        updateDialog(0, 0);
        dialog.show();
        setText("松开  结束");
        handler.sendEmptyMessage(VOICE_START);
    }


    /**
     * 手指抬起
     *
     * @param event
     */
    private void actionUp(MotionEvent event) {
        setText("按住  录制方言");
        float y = event.getY();
        // getY is measured from the view's top, so a negative value is above the button. A release
        // at y = -150 cancels, while y = -50 or any point on the button stops and uploads.
        if (y < -100) {
            handler.sendEmptyMessage(VOICE_STOP_CANCEL);
        } else {
            handler.sendEmptyMessage(VOICE_STOP);
        }
    }


    /**
     * 手指移动
     *
     * @param event
     */
    private void actionMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        updateDialog(x, y);
    }

    /**
     * Records AMR narrowband audio into a 3GP file at a new path from PathUtil, kept in
     * nowRecordingFile for the stop, delete and upload steps.
     */
    private void startVoice() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        nowRecordingFile = PathUtil.getVoicePath();
        recorder.setOutputFile(nowRecordingFile);
        try {
            recorder.prepare();
        } catch (IOException e) {
            // an unprepared recorder cannot start; letting go then fails to stop it, which frees it
            e.printStackTrace();
            return;
        }
        recorder.start();
    }

    private void stopVoice(int tag) {
        // stop() throws when no audio data was captured, as on a very short press. That case frees
        // the recorder, shows a warning and deletes the file instead of uploading.
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            // Dismiss is queued before the upload message, so the dialog closes first. A cancel
            // only closes the dialog and leaves the file on disk.
            handler.sendEmptyMessage(DIALOG_DISMISS);
            if (tag == VOICE_STOP) {
                handler.sendEmptyMessage(FILE_UPLOAD);
            }
        } catch (Exception e) {
            if (recorder != null) recorder.release();
            shortVoice();
            deleteFile();
        }

    }


    /**
     * Returns at once when no recording has started yet, since the path is still null then.
     */
    private void deleteFile() {
        if (nowRecordingFile == null) {
            return;
        }
        File file = new File(nowRecordingFile);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sends the clip with the chosen dialect id and name and the login phone, all read from SpUtil
     * at send time; a missing file or an empty wordId sends nothing.
     */
    private void uploadFile() {
        File file = new File(nowRecordingFile);
        if (file.exists()) {
            if (StringUtil.isEmpty(wordId)) {
                return;
            }
            String dialectId = SpUtil.getString("dialect_id");
            String dialectName = SpUtil.getString("dialect_name");
            String phone = SpUtil.getString("login_phone");
            new HttpUtil(ctx)
                    .url("http://203.0.113.1:80/uploadVoice")
                    .add("uploadFile", file)
                    .add("dialectId", dialectId)
                    .add("dialectName", dialectName)
                    .add("wordId", wordId)
                    .add("userId", phone)
                    .upload(new HttpUtil.Listener() {
                        @Override
                        public void success(String data) {
                            // The server reply is passed on unchanged, and only when a listener
                            // has been set.
                            if (onUploadListener != null) {
                                onUploadListener.onUpload(data);
                            }
                        }

                        // A failed upload gives the listener no callback.
                        @Override
                        public void fail() {

                        }
                    });
        }
    }

    /**
     * Works like uploadFile, but names the word by its text under wordName instead of by its id.
     */
    private void uploadTextFile() {
        File file = new File(nowRecordingFile);
        if (file.exists()) {
            if (StringUtil.isEmpty(wordText)) {
                return;
            }
            String dialectId = SpUtil.getString("dialect_id");
            String dialectName = SpUtil.getString("dialect_name");
            String phone = SpUtil.getString("login_phone");
            new HttpUtil(ctx).url("http://203.0.113.1:80/uploadTextVoice")
                    .add("uploadFile", file)
                    .add("dialectId", dialectId)
                    .add("dialectName", dialectName)
                    .add("wordName", wordText)
                    .add("userId", phone)
                    .upload(new HttpUtil.Listener() {
                        @Override
                        public void success(String data) {
                            if (onUploadListener!=null){
                                onUploadListener.onUpload(data);
                            }
                        }

                        @Override
                        public void fail() {

                        }
                    });
        }



    }

    /**
     * Picks the word by id; wordText must then be empty for the upload to run.
     */
    public void setVoiceButton(String wordId) {
        this.wordId = wordId;
    }

    /**
     * Picks the word by text; wordId must then be empty for the upload to run.
     */
    public void setVoiceButtonText(String wordText) {
        this.wordText = wordText;
    }

    /**
     * Turns the open dialog into a warning, then closes it after 1000 ms, so the warning stays
     * visible for one second.
     */
    private void shortVoice() {
        img_voice.setImageResource(R.mipmap.ic_warning_white);
        tv_text.setText("录音时间太短");
        tv_text.setBackgroundResource(R.drawable.bg_voice_text_transparent);
        handler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
    }

    /**
     * Called on every move. The dialog shows the cancel look while the finger is more than 100
     * pixels above the button, and the recording look otherwise.
     */
    private void updateDialog(float x, float y) {
        if (y < -100) {
            img_voice.setImageResource(R.mipmap.ic_cancel_white);
            tv_text.setText("松开手指 取消录制");
            tv_text.setBackgroundResource(R.drawable.bg_voice_text_red);
        } else {
            img_voice.setImageResource(R.mipmap.ic_voice_white);
            tv_text.setText("向上滑动 取消录制");
            tv_text.setBackgroundResource(R.drawable.bg_voice_text_transparent);
        }
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }


    /**
     * Receives the reply string of a finished upload.
     */
    public interface OnUploadListener {
        void onUpload(String str);
    }
}
