package com.synonix.client.droid.synonix.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures all its rows and takes their full height, so it shows every row
 * inside a ScrollView.
 */
public class AlExpandedListView extends ListView {

    public AlExpandedListView(Context context) {
        super(context);
    }

    public AlExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlExpandedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
