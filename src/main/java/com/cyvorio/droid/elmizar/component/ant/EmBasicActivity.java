/*
 * Base activity that gives subclasses a per-class log tag and navigation helpers built on Intents.
 * The constructor fixes the tag from the runtime subclass name, and onCreate hides the title bar
 * and caches the activity as mContext. The jump, load and finish methods start other activities,
 * optionally with String extras, and close this one wherever the name says jump or finish. Extras
 * are passed as String arrays whose first element is the key and second the value.
 */
package com.cyvorio.droid.elmizar.component.ant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.cyvorio.droid.elmizar.util.SLog;

import java.io.Serializable;

/**
 * A foundation of a custom activity class
 */
public class EmBasicActivity extends Activity {

    protected String TAG;
    protected SLog mSLog;
    protected Context mContext;

    public EmBasicActivity() {
        // Uses the runtime subclass name, so a subclass LoginActivity logs under LoginActivity
        // rather than under this base class.
        TAG = getClass().getSimpleName();
        mSLog = SLog.newInstance(TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        // Must run before any content view is set, so subclasses should call super.onCreate before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
    }

    protected void jumpBack() {

        finish();
    }

    protected void jumpBackForResultOK(final String[]... varargs) {

        finishForResultOK(varargs);
    }

    /**
     * Starts clz with one Serializable extra under key, then finishes this activity so Back does
     * not return to it.
     */
    protected void jump2Next(Class<?> clz, String key, Serializable data) {

        Intent intent = new Intent(EmBasicActivity.this, clz);
        intent.putExtra(key, data);

        startActivity(intent);
        finish();
    }

    protected void jump2Next(Class<?> clz) {

        loadNext(clz);
        finish();
    }

    protected void jump2Next(final Class<?> clz, final String[]... varargs) {

        loadNext(clz, varargs);
        finish();
    }

    protected void loadNext(Class<?> clz) {

        Intent intent = new Intent(EmBasicActivity.this, clz);
        startActivity(intent);
    }

    /**
     * Each array contributes element 0 as key and element 1 as value; further elements are
     * ignored, and a repeated key keeps the later value. For example, {"id","42"} gives the target
     * an extra id = 42.
     */
    protected void loadNext(final Class<?> clz, final String[]... varargs) {

        Intent intent = new Intent(EmBasicActivity.this, clz);

        for ( final String[] vararg : varargs ) {
            intent.putExtra(vararg[0], vararg[1]);
        }

        startActivity(intent);
    }

    protected void loadNextForResult(Class<?> clz, int requestCode) {

        Intent intent = new Intent(EmBasicActivity.this, clz);
        startActivityForResult(intent, requestCode);
    }

    protected void loadNextForResult(final Class<?> clz, final int requestCode, final String[]... varargs) {

        Intent intent = new Intent(EmBasicActivity.this, clz);

        for ( final String[] vararg : varargs ) {
            intent.putExtra(vararg[0], vararg[1]);
        }

        startActivityForResult(intent, requestCode);
    }


    /**
     * Sends RESULT_OK with the given pairs to the activity that called startActivityForResult,
     * then finishes; with no pairs the result Intent carries no extras.
     */
    protected void finishForResultOK(final String[]... varargs) {

        Intent resIntent = new Intent();
        if ( varargs != null && varargs.length > 0 ) {

            for ( final String[] vararg : varargs ) {
                resIntent.putExtra(vararg[0], vararg[1]);
            }
        }

        setResult(RESULT_OK, resIntent);
        finish();
    }

    protected void finishForResult(int result, final String[]... varargs) {

        Intent resIntent = new Intent();
        for ( final String[] vararg : varargs ) {
            resIntent.putExtra(vararg[0], vararg[1]);
        }

        setResult(result, resIntent);
        finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above clz when it is already in the task, and
     * then this activity finishes.
     */
    protected void jumpBackClearTop(Class<?> clz) {

        Intent intent = new Intent(EmBasicActivity.this, clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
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
}
