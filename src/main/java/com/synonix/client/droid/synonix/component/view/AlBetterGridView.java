package com.synonix.client.droid.synonix.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of all its rows, so it can sit inside a ScrollView.
 * isMeasuring() is true while it measures, so adapters can skip heavy work for measure passes.
 */
public class AlBetterGridView extends GridView {

    private boolean mMeasuring = false;

    public AlBetterGridView(Context context) {
        super(context);
    }

    public AlBetterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlBetterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isMeasuring() {
        return mMeasuring;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasuring = true;
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        mMeasuring = false;
    }
}
