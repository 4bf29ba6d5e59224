/*
 * A GridView that measures itself tall enough to show every row at once, so a scrolling parent can
 * scroll the whole grid as one block.
 */
package com.evrevex.lichdialect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在滚动容器中完整展开的GridView
 */
public class SolidGridView extends GridView {

    public SolidGridView(Context context) {
        super(context);
    }

    public SolidGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolidGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits; AT_MOST with it lets all rows be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
