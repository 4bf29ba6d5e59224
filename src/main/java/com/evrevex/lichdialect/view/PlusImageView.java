package com.evrevex.lichdialect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrevex.lichdialect.R;

/**
 * 带按压变色的+图标
 */
public class PlusImageView extends AppCompatImageView {

    public PlusImageView(Context context) {
        super(context);
    }

    public PlusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swaps to the dark icon on press and back on release or cancel; the super call still handles
     * clicks and decides whether the rest of the gesture is delivered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setImageResource(R.mipmap.ic_plus_dark);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageResource(R.mipmap.ic_plus);
                break;
        }
        return super.onTouchEvent(event);
    }
}
