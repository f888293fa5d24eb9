/*
 * Base fragment for the main tab pages that turns the fragment lifecycle into a fixed chain of
 * hooks. onAttach reads the tab index and notifies the host, and onCreate captures contexts and
 * calls onPreInitFragment. onCreateView inflates the layout id from onPreLoadContentView, or uses
 * an empty LinearLayout, and passes the view to onLoadContentView; onViewCreated then calls
 * onPostLoadContentView. The resulting view is kept for findViewById. It also offers navigation
 * helpers that start activities and may finish the host, a single shared loading dialog, and
 * logging tagged with the runtime subclass name.
 */
package com.synonix.client.droid.synonix.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvorio.droid.elmizar.util.SLog;
import com.cyvorio.droid.elmizar.util.UIUtil;

/**
 * Base {@link Fragment} for main tab pages.
 * Activities that contain this fragment must implement the
 * {@link MainTabBaseFragment.OnFragmentAttachListener} interface.
 * Use the {@link MainTabBaseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public abstract class MainTabBaseFragment extends Fragment {

    /**
     * Set by each constructor to the runtime subclass's name.
     */
    protected String TAG = null;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * newInstance stores the tab index under this key, and onAttach reads it back into mIndex.
     */
    public static final String INDEX_ARG_KEY = "index";

    private OnFragmentInteractionListener mListener;
    private OnFragmentAttachListener mOnFragmentAttachListener;

    protected SLog mSLog;

    /**
     * Shared by beginLoading and endLoading; the reference is kept after dismissal and replaced on
     * the next beginLoading.
     */
    protected ProgressDialog mProgressDlg;

    private View mContentView;

    /**
     * mContext, mActivity, mApp and mAppContext are null until onCreate; mContext and mAppContext
     * both hold the application context.
     */
    private Context mContext;
    private Context mActivity;
    private Context mApp;
    private Context mAppContext;
    /**
     * Tab index from the arguments, or -1 when the fragment has none.
     */
    protected int mIndex;

    public MainTabBaseFragment() {
        // Required empty public constructor
        TAG = getClass().getSimpleName();
        mSLog = SLog.newInstance(TAG);

        logv("constructor()");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param index Index of the tab in the host.
     * @return A new instance of fragment MainTabBaseFragment.
     */
    public static MainTabBaseFragment newInstance(int index) {
        // Anonymous subclass whose hooks do nothing; its layout id of 0 makes onCreateView fall
        // back to an empty LinearLayout.
        MainTabBaseFragment fragment = new MainTabBaseFragment() {
            @Override
            protected void onPreInitFragment() {

            }

            @Override
            protected int onPreLoadContentView() {
                return 0;
            }

            @Override
            protected void onLoadContentView(View v) {

            }

            @Override
            protected void onPostLoadContentView(View view, Bundle savedInstanceState) {

            }

            @Override
            public void onHostTabChanged(int curIndex) {

            }

            @Override
            public void onHostPageScrollStateChanged(int state) {

            }
        };
        Bundle args = new Bundle();
        args.putInt(INDEX_ARG_KEY, index);
        fragment.setArguments(args);

        Log.i("MainTabBaseFragment", "newInstance returned");
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logv("onAttach");

        // Reset on every attach, so a fragment without arguments reports -1 rather than a value
        // from an earlier attach.
        mIndex = -1;
        if (getArguments() != null) {
            // getInt yields 0 if the bundle exists but lacks the key.
            mIndex = getArguments().getInt(INDEX_ARG_KEY);
        }

        // The host must implement OnFragmentAttachListener; otherwise attaching fails with a
        // ClassCastException naming the host.
        try {
            mOnFragmentAttachListener = (OnFragmentAttachListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentAttachListener");
        }
        // The interaction listener is optional; without it onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        if (mOnFragmentAttachListener != null) {
            mOnFragmentAttachListener.onFragmentAttach(mIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logv("onCreate");

        // Contexts are captured here, before onPreInitFragment, so that hook and every later one
        // can use them.
        mContext = getActivity().getApplicationContext();
        mAppContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        mApp = getActivity().getApplication();

        onPreInitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logv("onCreateView");
        // Inflate the layout for this fragment
        int layoutId = onBeginLoadContentView();

        // Only a positive id is inflated; attachToRoot is false because the framework adds the
        // returned view to the container.
        if (layoutId > 0) {
            View v = inflater.inflate(layoutId, container, false);

            return onEndLoadContentView(v);
        } else {
            // without a layout, an empty container is used
            return onEndLoadContentView(new LinearLayout(mContext));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logv("onViewCreated");

        // Receives the same view that onEndLoadContentView stored in mContentView.
        onPostLoadContentView(view, savedInstanceState);
    }

    public void onButtonPressed(Uri uri) {
        logv("onButtonPressed");
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public int getIndexInHost() {
        return mIndex;
    }

    @Override
    public void onDestroy() {
        logv("onDestroy");
        // Cleared so later onButtonPressed calls do nothing.
        mListener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logv("onDetach");
        super.onDetach();
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        logv("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        logv("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        logv("onResume");
    }

    private int onBeginLoadContentView() {
        return onPreLoadContentView();
    }

    /**
     * The hook runs before mContentView is set, so inside onLoadContentView the view must be
     * reached through v, not findViewById.
     */
    private View onEndLoadContentView(View v) {
        onLoadContentView(v);
        mContentView = v;
        return v;
    }

    /**
     * Returns the application context captured in onCreate, not the host activity, and null before
     * onCreate.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    protected Context getAppContext() {
        return mAppContext;
    }

    protected Context getApp() { return mApp; }

    /**
     * Usable only after onCreateView has stored the content view.
     */
    protected View findViewById(int resid) {
        return mContentView.findViewById(resid);
    }

    protected abstract void onPreInitFragment();

    protected abstract int onPreLoadContentView();

    protected abstract void onLoadContentView(View v);

    protected abstract void onPostLoadContentView(View view, Bundle savedInstanceState);

    protected void jumpBack() {
        getActivity().finish();
    }

    protected void loadNext(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
    }

    protected void loadNext(Class<?> cls, String[]...pairs) {
        Intent intent = new Intent(mContext, cls);
        for (String[] pair : pairs) {
            intent.putExtra(pair[0], pair[1]);
        }
        startActivity(intent);
    }

    protected void loadNextForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the target and finishes the host activity, so Back does not return to it.
     */
    protected void jump2Next(Class<?> cls) {
        loadNext(cls);
        getActivity().finish();
    }

    protected void jump2Next(Class<?> cls, String[]...pairs) {
        loadNext(cls, pairs);
        getActivity().finish();
    }

    /**
     * CLEAR_TOP brings an existing instance of cls in the task to the front and closes the
     * activities above it; the host is finished as well.
     */
    protected void jumpBackClearTop(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
     */
    protected void beginLoading() {
        if (mProgressDlg == null || !mProgressDlg.isShowing()) {
            mProgressDlg = UIUtil.loadingDialog(getActivity());
        }
    }

    protected void beginLoading(String title, String msg) {
        if (mProgressDlg == null || !mProgressDlg.isShowing()) {
            mProgressDlg = UIUtil.loadingDialog(getActivity(), title, msg);
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    protected void endLoading() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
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

    // host ui events
    public abstract void onHostTabChanged(int curIndex);

    public abstract void onHostPageScrollStateChanged(int state);

    /**
     * Receives interaction events forwarded by {@link #onButtonPressed(Uri)}.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Required of every host; onAttach calls it with the tab index, which is -1 when the fragment
     * has no arguments.
     */
    public interface OnFragmentAttachListener {
        void onFragmentAttach(int index);
    }
}
