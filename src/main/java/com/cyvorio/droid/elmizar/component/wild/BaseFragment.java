/*
 * Abstract fragment base that caches the host activity's contexts, builds its content view through
 * three subclass hooks, and adds navigation, loading-dialog and logging helpers. The order follows
 * the fragment lifecycle: onCreate stores the contexts and the num argument, onCreateView asks
 * onInitLoadContentView for a layout and hands the view to onProcessContentView, and
 * onActivityCreated calls onInitFragment. Navigation helpers start activities from the cached
 * context and finish the host activity wherever the name says jump.
 */
package com.cyvorio.droid.elmizar.component.wild;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvorio.droid.elmizar.util.SLog;
import com.cyvorio.droid.elmizar.util.UIUtil;

public abstract class BaseFragment extends Fragment {

    protected String TAG;
    protected SLog mSLog;
    protected ProgressDialog mProgressDlg;
    private Context mContext;
    private Context mAppContext;
    private Context mApp;
    private View mContentView;

    int mNum;

    public BaseFragment() {

        TAG = getClass().getSimpleName();
        mSLog = SLog.newInstance(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mAppContext = getActivity().getApplicationContext();
        mApp = getActivity().getApplication();

        // Defaults to 1 when the fragment has no arguments; with arguments but no num key,
        // Bundle.getInt yields 0.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final int layoutid = onInitLoadContentView();
        // A layout id of 0 means no layout, so an empty LinearLayout is used instead of inflating;
        // attachToRoot is false because the fragment manager adds the view to container itself.
        final View v = layoutid != 0 ? inflater.inflate(layoutid, container, false) : new LinearLayout(mContext);

        return onEndLoadContentView(v);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The subclass hook runs before the superclass call, by which point the content view
        // already exists.
        onInitFragment(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View onEndLoadContentView(final View v) {

        onProcessContentView(v);
        // findViewById below searches this stored view, so it only works after onCreateView has
        // run.
        mContentView = v;

        return v;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    protected Context getAppContext() {
        return mAppContext;
    }

    protected Context getApp() {
        return mApp;
    }

    protected View findViewById(int resid) {
        return mContentView.findViewById(resid);
    }

    protected void jumpBack() {

        getActivity().finish();
    }

    protected void loadNext(Class<?> clz) {

        Intent intent = new Intent(mContext, clz);
        startActivity(intent);
    }

    protected void loadNext(final Class<?> clz, final String[]... varargs) {

        final Intent intent = new Intent(mContext, clz);
        for ( final String[] vararg : varargs ) {
            intent.putExtra(vararg[0], vararg[1]);
        }

        startActivity(intent);
    }

    protected void loadNextForResult(Class<?> clz, int requestCode) {
        final Intent intent = new Intent(mContext, clz);
        startActivityForResult(intent, requestCode);
    }

    protected void jump2Next(Class<?> clz) {

        loadNext(clz);
        getActivity().finish();
    }

    protected void jump2Next(final Class<?> clz, final String[]... varargs) {

        loadNext(clz, varargs);
        getActivity().finish();
    }

    protected void jumpBackClearTop(Class<?> clz) {

        final Intent intent = new Intent(mContext, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        getActivity().finish();
    }

    protected void beginLoading() {

        // A dialog already on screen is kept, so repeated beginLoading calls show only one dialog.
        if ( mProgressDlg != null && mProgressDlg.isShowing() ) {
            return;
        }

        mProgressDlg = UIUtil.loadingDialog(mContext);
    }

    protected void beginLoading(String title, String content) {

        if ( mProgressDlg != null && mProgressDlg.isShowing() ) {
            return;
        }

        mProgressDlg = UIUtil.loadingDialog(mContext, title, content);
    }

    protected void endLoading() {

        // Dismisses only a showing dialog; the reference is kept, and the next beginLoading
        // replaces it.
        if ( mProgressDlg != null && mProgressDlg.isShowing() ) {
            mProgressDlg.dismiss();
        }
    }

    protected void logv(String msg) {
        mSLog.v(msg);
    }

    protected void logd(String msg) {
        mSLog.d(msg);
    }

    protected void logi(String msg) {
        mSLog.i(msg);
    }

    protected void logw(String msg) {
        mSLog.w(msg);
    }

    protected void loge(String msg) {
        mSLog.e(msg);
    }

    /**
     * Returns the layout resource to inflate, or 0 to get an empty LinearLayout.
     */
    protected abstract int onInitLoadContentView();

    protected abstract void onProcessContentView(final View v);

    protected abstract void onInitFragment(Bundle savedInstanceState);
}
