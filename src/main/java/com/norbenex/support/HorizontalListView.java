package com.norbenex.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip of frame_rate_change that would hold the filters. No filter has a job in
 * the app, so it is a plain scrolling view.
 */
public class HorizontalListView extends HorizontalScrollView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
