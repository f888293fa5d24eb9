/*
 * Fragment with no behaviour of its own: it reports layout resource 0 and leaves its
 * view-processing and init hooks empty.
 */
package com.synonix.client.droid.synonix.component;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.droid.elmizar.component.wild.BaseFragment;

public class TestFragment extends BaseFragment {

    @Override
    protected int onInitLoadContentView() {
        return 0;
    }

    @Override
    protected void onProcessContentView(View view) {
    }


    @Override
    protected void onInitFragment(Bundle savedInstanceState) {
    }
}
