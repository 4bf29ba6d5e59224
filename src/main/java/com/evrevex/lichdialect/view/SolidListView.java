/*
 * A ListView that measures itself tall enough to show every item at once, so a scrolling parent
 * can scroll the whole list as one block.
 */
package com.evrevex.lichdialect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在滚动容器中完整展开的ListView
 */
public class SolidListView extends ListView {

    public SolidListView(Context context) {
        super(context);
    }

    public SolidListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolidListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits; AT_MOST with it lets all items be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
