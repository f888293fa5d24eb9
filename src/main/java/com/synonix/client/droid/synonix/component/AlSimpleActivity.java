/*
 * Template base for activities. onCreate sets the layout returned by loadContentViewRes, skipping
 * it when that value is 0, then calls the init hooks in a fixed order through initAll.
 */
package com.synonix.client.droid.synonix.component;

import android.os.Bundle;

public abstract class AlSimpleActivity extends AlBasicActivity {

    protected static final int DATA_PAGE_SIZE = 20;

    protected static final int DATA_PAGE_MODE_ALL = 101;
    protected static final int DATA_PAGE_MODE_ADD = 102;
    protected static final int DATA_PAGE_SIZE_ALL_DEFAULT = 50;

    protected static final String DIRECTION_UP = "up";
    protected static final String DIRECTION_DOWN = "down";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resid = loadContentViewRes();
        if (resid != 0) {
            setContentView(resid);
        }

        initAll();
    }

    /**
     * The order is fixed for every subclass: state and data are set up before actions are wired,
     * and initEnd runs last. Overriding this method changes the sequence for all of them.
     */
    protected void initAll() {
        initUIBegin();
        initUIState();
        initUIData();
        initUIEnd();
        initUIAction();
        initEnd();
    }

    protected abstract int loadContentViewRes();
    protected abstract void initUIBegin();
    protected abstract void initUIState();
    protected abstract void initUIData();
    protected abstract void initUIEnd();
    protected abstract void initUIAction();
    protected abstract void initEnd();
    /**
     * This class never calls loadData; subclasses decide when to run it.
     */
    protected abstract void loadData();
}
