/*
 * Plays TempData's camera only when its id equals the camera_id extra; otherwise it shows a
 * no-camera message. A HikvCameraHelper over the surface is started and stopped by the lifecycle
 * and reports through LiveListener, which reads mInFront to stop any start that finished after the
 * screen was left.
 */
package com.synonix.client.droid.synonix.thirdparty.hikvision.export;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.component.AlBasicActivity;
import com.synonix.client.droid.synonix.thirdparty.hikvision.TempData;
import com.hikvision.vmsnetsdk.CameraInfo;

import java.util.List;

/**
 * Full-screen live view of TempData's camera, which must have the id of extra "camera_id". The
 * live view runs while the screen is in front: it starts in onResume and stops in onPause.
 */
public class HikvLiveZoomActivity extends AlBasicActivity {
	private SurfaceView mSurfaceView;
	private ProgressBar mLoadingBar;
	private TextView mTitleTxt;
	private TextView mStatusTxt;

	/**
	 * Set only when the extra matches; while null, nothing is started.
	 */
	private CameraInfo mCameraInfo;
	private HikvCameraHelper mHikvCameraHelper;
	/**
	 * True from onResume to onPause, so the listener can tell whether the screen was still shown
	 * when a start finished.
	 */
	private boolean mInFront;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_hikv_live_zoom);

		mSurfaceView = (SurfaceView) findViewById(R.id.hikv_live_zoom_surface);
		mLoadingBar = (ProgressBar) findViewById(R.id.hikv_live_zoom_loading_bar);
		mTitleTxt = (TextView) findViewById(R.id.hikv_live_zoom_title);
		mStatusTxt = (TextView) findViewById(R.id.hikv_live_zoom_status);

		String cameraId = getIntent().getStringExtra("camera_id");
		CameraInfo cameraInfo = TempData.getIns().getCameraInfo();
		// The null checks run first, so equals is never called on null; a missing extra, a missing
		// camera or a different id all take the error branch.
		if (cameraInfo != null && cameraId != null && cameraId.equals(cameraInfo.getId())) {
			mCameraInfo = cameraInfo;
			mTitleTxt.setText(cameraInfo.getName());
		} else {
			loge("no camera for camera_id:" + cameraId);
			mLoadingBar.setVisibility(View.GONE);
			mStatusTxt.setText(getString(R.string.hikv_live_zoom_no_camera));
			mStatusTxt.setVisibility(View.VISIBLE);
		}

		// Made even when there is no camera, so onPause can call liveStop without a check.
		mHikvCameraHelper = new HikvCameraHelper(this, mSurfaceView, new LiveListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mInFront = true;
		// Each return to the front restarts the live view after hiding any old status text and
		// showing the spinner.
		if (mCameraInfo != null) {
			mStatusTxt.setVisibility(View.GONE);
			mLoadingBar.setVisibility(View.VISIBLE);
			mHikvCameraHelper.liveStart(mCameraInfo);
		}
	}

	@Override
	protected void onPause() {
		// Cleared before liveStop, so any start result that arrives from here on counts as late.
		mInFront = false;
		mHikvCameraHelper.liveStop();
		super.onPause();
	}

	private class LiveListener implements HikvisionHelper.OnHikHelperWorkListener {

		@Override
		public void onLiveStarted(boolean success, int statusCode, String msg) {
			logi("onLiveStarted success:" + success + " code:" + statusCode + " msg:" + msg);
			mLoadingBar.setVisibility(View.GONE);
			// Stops it again, since onPause's liveStop may have run before this start finished.
			if (!mInFront) {
				// The start finished after the screen was left.
				mHikvCameraHelper.liveStop();
			} else if (!success) {
				// The message is formatted into the string resource, so hikv_live_zoom_failed must
				// take one argument.
				mStatusTxt.setText(getString(R.string.hikv_live_zoom_failed, msg));
				mStatusTxt.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLiveStoped(boolean success, int statusCode, String msg) {
			logi("onLiveStoped code:" + statusCode);
		}

		/**
		 * The interface requires the remaining callbacks; this screen ignores them.
		 */
		@Override
		public void onLogon(boolean success, int statusCode, String msg) {
		}

		@Override
		public void onCrawlCameraFinished(boolean success, List cameraList, int statusCode, String msg, int crawlParentIndex, int crawlSubIndex) {
		}

		@Override
		public void onCrawlCameraUpdate(boolean success, int statusCode, String desc, int crawlParentIndex, int crawlSubIndex, List subRes) {
		}

		@Override
		public void onLiveUpdate() {
		}

		@Override
		public void onRTSPConnected(boolean success, int statusCode, String msg) {
		}
	}
}
