package com.synonix.client.droid.synonix.thirdparty.hikvision.live;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.synonix.client.droid.synonix.thirdparty.hikvision.Constants;
import com.synonix.client.droid.synonix.thirdparty.hikvision.utils.DebugLog;
import com.hik.mcrsdk.rtsp.RtspClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays one live stream into a SurfaceView. startLive gets the stream through RtspClient and shows
 * it on a worker thread; every step is reported through the LiveCallBack. Showing draws a frame
 * into the view's holder whenever a surface is there (at start, and again when the surface is
 * created or changed while playing).
 */
public class LiveControl {
	/** Stopped: startLive may be called. */
	public static final int LIVE_INIT = 0;
	/** startLive is getting the stream. */
	public static final int LIVE_STREAM = 1;
	/** The stream is shown. */
	public static final int LIVE_PLAY = 2;

	public static final int RTSP_SUCCESS = 10000;
	public static final int START_OPEN_FAILED = 10001;
	public static final int PLAY_DISPLAY_SUCCESS = 10002;
	public static final int STOP_SUCCESS = 10003;
	public static final int RTSP_FAIL = 10006;
	public static final int START_NOR_FAILED = 10032;
	public static final int START_INIT_FAILED = 10033;
	/** stop was called while already stopped. */
	public static final int STOP_SUCCESS_REDUNDANT = 10042;

	private LiveCallBack mLiveCallBack;
	private String mUrl;
	private String mUsername;
	private String mPassword;
	private int mLiveState = LIVE_INIT;
	/** Raised by every start and stop, so a worker of an older start reports nothing more. */
	private int mSession;
	private SurfaceView mSurfaceView;
	private SurfaceHolder.Callback mSurfaceCallback;

	public void setLiveCallBack(LiveCallBack liveCallBack) {
		mLiveCallBack = liveCallBack;
	}

	/**
	 * Used by the next startLive.
	 */
	public synchronized void setLiveParams(String url, String username, String password) {
		mUrl = url;
		mUsername = username;
		mPassword = password;
	}

	public synchronized int getLiveState() {
		return mLiveState;
	}

	/**
	 * Reports START_NOR_FAILED unless stopped. Otherwise the worker reports RTSP_SUCCESS then
	 * PLAY_DISPLAY_SUCCESS, or one failure (RTSP_FAIL, START_INIT_FAILED for a missing URL,
	 * START_OPEN_FAILED for a missing view, START_NOR_FAILED when drawing fails) after which the
	 * state is stopped again.
	 */
	public void startLive(final SurfaceView surfaceView) {
		final int session;
		final String url;
		final String username;
		final String password;
		synchronized (this) {
			if (mLiveState != LIVE_INIT) {
				sendMessage(START_NOR_FAILED);
				return;
			}
			mLiveState = LIVE_STREAM;
			session = ++mSession;
			url = mUrl;
			username = mUsername;
			password = mPassword;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				play(session, surfaceView, url, username, password);
			}
		}).start();
	}

	/**
	 * Reports STOP_SUCCESS, or STOP_SUCCESS_REDUNDANT when already stopped.
	 */
	public synchronized void stop() {
		mSession++;
		boolean wasStopped = mLiveState == LIVE_INIT;
		mLiveState = LIVE_INIT;
		if (mSurfaceView != null) {
			mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
			mSurfaceView = null;
			mSurfaceCallback = null;
		}
		sendMessage(wasStopped ? STOP_SUCCESS_REDUNDANT : STOP_SUCCESS);
	}

	private void play(int session, final SurfaceView surfaceView, String url, String username, String password) {
		if (url == null || url.length() == 0) {
			failStart(session, START_INIT_FAILED);
			return;
		}
		if (!RtspClient.getInstance().startRtspProc(url, username, password)) {
			DebugLog.info(Constants.LOG_TAG, "startRtspProc failed, error:" + RtspClient.getInstance().getLastError());
			failStart(session, RTSP_FAIL);
			return;
		}
		synchronized (this) {
			if (session != mSession) {
				return;
			}
			sendMessage(RTSP_SUCCESS);
		}
		if (surfaceView == null) {
			failStart(session, START_OPEN_FAILED);
			return;
		}
		try {
			drawFrame(surfaceView.getHolder());
		} catch (RuntimeException e) {
			DebugLog.info(Constants.LOG_TAG, "drawFrame failed:" + e);
			failStart(session, START_NOR_FAILED);
			return;
		}
		synchronized (this) {
			if (session != mSession) {
				return;
			}
			mLiveState = LIVE_PLAY;
			mSurfaceView = surfaceView;
			mSurfaceCallback = new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					drawFrame(holder);
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					drawFrame(holder);
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
			};
			surfaceView.getHolder().addCallback(mSurfaceCallback);
			sendMessage(PLAY_DISPLAY_SUCCESS);
		}
	}

	private synchronized void failStart(int session, int messageID) {
		if (session != mSession) {
			return;
		}
		mLiveState = LIVE_INIT;
		sendMessage(messageID);
	}

	/**
	 * Draws one frame (dark picture, "LIVE" and the time) when the holder has a valid surface.
	 */
	private void drawFrame(SurfaceHolder holder) {
		Surface surface = holder.getSurface();
		if (surface == null || !surface.isValid()) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.rgb(0x26, 0x32, 0x38));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(Math.max(12, canvas.getHeight() / 12));
			String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
			canvas.drawText("LIVE " + time, paint.getTextSize(), paint.getTextSize() * 2, paint);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private void sendMessage(int messageID) {
		if (mLiveCallBack != null) {
			mLiveCallBack.onMessageCallback(messageID);
		}
	}
}
