/*
 * Drives live video for one camera through the Hikvision VMS and RTSP SDKs: liveStart either
 * reuses camera data that is already loaded or loads it, then hands an RTSP URL and a device login
 * to a LiveControl that plays into the given SurfaceView. Loading reads the login and camera from
 * TempData, then takes camera and device details from a static per-camera cache or fetches them on
 * a background thread. Either way the outcome is posted to LiveInitHandler, which calls
 * handleLiveInitReturn and, on success, doLiveStart. Player events come back through LiveCallBack
 * as message IDs and are passed to LiveControlHandler, which turns them into listener calls with
 * numeric result codes. A single flag admits one start at a time until a display success or a
 * failure clears it.
 */
package com.synonix.client.droid.synonix.thirdparty.hikvision.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.synonix.client.droid.synonix.thirdparty.hikvision.Config;
import com.synonix.client.droid.synonix.thirdparty.hikvision.Constants;
import com.synonix.client.droid.synonix.thirdparty.hikvision.TempData;
import com.synonix.client.droid.synonix.thirdparty.hikvision.live.LiveCallBack;
import com.synonix.client.droid.synonix.thirdparty.hikvision.live.LiveControl;
import com.synonix.client.droid.synonix.thirdparty.hikvision.playback.PlayBackActivity;
import com.synonix.client.droid.synonix.thirdparty.hikvision.utils.DebugLog;
import com.hik.mcrsdk.rtsp.LiveInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both handlers are created with the instance through the no-argument Handler constructor, so the
 * helper must be built on a thread with a Looper, such as the UI thread. Listener calls made by
 * the handlers run there; the one in doLiveStart's busy-state branch runs on its worker thread.
 */
public class HikvCameraHelper extends EmLogedBasicClass
{
    /**
     * These are the what codes posted to LiveInitHandler by the loading path: 1 means camera and
     * device details are ready, 2 means some loading step failed.
     */
    private final static int STATUS_LIVE_INIT_SUC = 1;
    private final static int STATUS_LIVE_INIT_FAL = 2;
    private final static int PTZ_CONTROL = 4;

    private HikvisionHelper.OnHikHelperWorkListener mOnHikHelperWorkListener;
    private Context mActContext;
    // 返回给LiveView的message,这里只取了其中一部分(码流获取成功/失败、播放成功/失败，停止成功/失败)
    private Handler mLiveMessageHandler = new LiveControlHandler();

    // 直播相关
    /** 视频播放控制器 */
    private LiveControl mLiveControl;
    /** 播放控件 */
    private SurfaceView mSurfaceView;
    /** 是否录像标志 */
    private boolean mIsRecord;
    /** 是否开启音频标志 */
    private boolean mIsAudioOpen = false;
    /** 码流 */
    private long mStreamRate = 0;
    /**
     * Selects the URL that getPlayUrl returns. It stays -1 only until the first initLiveData,
     * which sets 1.
     */
    private int mStreamType = -1;
    /** 预览URL */
    private RealPlayURL mRealPlayURL;
    /** 播放的token */
    private String mToken = null;
    /** SDK对外API调用类 */
    private VMSNetSDK mVmsNetSDK = null;
    /** 登录信息 */
    private ServInfo mLoginServInfo;
    /**
     * liveStart compares this by reference, so only the very same CameraInfo object skips
     * reloading. It is set to null after a failed load to force a reload on the next start.
     */
    private CameraInfo mCameraInfo;
    /** 视频域对应RTSP客户端连接控制实例 */
    private RtspClient mRtspHandle = null;
    /** 获取摄像机详细信息返回结果 */
    private boolean mGetCameraDetailInfoResult = false;
    /** 获取设备信息返回结果 */
    private boolean mGetDeviceInfoResult = false;
    /** 摄像机ID */
    private String mCameraID = null;
    /** 摄像机详情信息 */
    private CameraInfoEx mCameraInfoEx;
    /** 用户权限 */
    private List<Integer> mUserCap;
    /** 设备ID */
    private String mDeviceID = "";
    /** 设备信息 */
    private DeviceInfo mDeviceInfo;
    /** 设备登录用户名 */
    private String mDeviceUsername;
    /** 设备登录密码 */
    private String mDevicePassword;

    /**
     * Receives STATUS_LIVE_INIT_SUC or STATUS_LIVE_INIT_FAL from the cache path, the fetch thread
     * or an early failure in initLiveData.
     */
    private LiveInitHandler mLiveInitHandler = new LiveInitHandler();
    /**
     * Entry being filled for the current camera; it is put into gCameraDetailCache only after a
     * successful device lookup.
     */
    private LiveCameraCacheUnit mLiveCameraCacheUnit;
    /**
     * Static, so it is shared by all helper instances, and keyed by camera id; synchronized, as the
     * lookup thread fills it. Entries are added only when the device-info lookup succeeds, and are
     * removed only by clearLiveCameraCache.
     */
    private static final Map<String, LiveCameraCacheUnit> gCameraDetailCache = Collections.synchronizedMap(new HashMap<String, LiveCameraCacheUnit>());

    // soft pan/tilt ctrl area
    private RelativeLayout cloudCtrlArea;
    private Button startCtrlBtn, stopCtrlBtn;
    private AlertDialog mDialog;

    /**
     * Only stores its arguments; nothing is loaded until liveStart.
     */
    public HikvCameraHelper(Context con, SurfaceView surfaceView, HikvisionHelper.OnHikHelperWorkListener ls)
    {
        mActContext = con;
        mSurfaceView = surfaceView;
        mOnHikHelperWorkListener = ls;
    }

    /**
     * Because the cache is static, this empties it for every helper, and the next initLiveData for
     * any camera fetches its details from the server again.
     */
    protected static void clearLiveCameraCache()
    {
        gCameraDetailCache.clear();
    }

    /**
     * Returns -1 until initLiveData has created a LiveControl.
     */
    public int getLiveState() {
        return mLiveControl != null ? mLiveControl.getLiveState() : -1;
    }

    /**
     * Does nothing before the first load. The stop outcome arrives later as a STOP_SUCCESS or
     * STOP_SUCCESS_REDUNDANT message, which reaches the listener as onLiveStoped.
     */
    public void liveStop()
    {
        if(mLiveControl != null) mLiveControl.stop();
    }

    /**
     * True when idle. liveStart sets it to false, and only onLiveStartFinished sets it back, on
     * display success or on a failure path; RTSP_SUCCESS alone leaves it false.
     */
    private boolean mFlagLiveStartFinished = true;
    /* must during singly start live application */
    public void liveStart(CameraInfo cameraInfo)
    {
        // While a start is pending, the call is refused at once with code 1 and the pending start
        // is left untouched.
        if(!mFlagLiveStartFinished)
        {
            // a previous start is still in progress
            if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStarted(false, 1, "");
            return ;
        }
        mFlagLiveStartFinished = false;

        // Fast path: data from a successful load for this exact object is reused and only a new
        // URL and playback are set up.
        if(mFlagLiveDataInited && (mCameraInfo != null) && (mCameraInfo == cameraInfo))
        {
            doLiveStart();
        }
        else
        {
            // Clears the loaded flag before loading. The camera goes into TempData because
            // initLiveData reads it from there, not from the parameter.
            mFlagLiveDataInited = false;
            TempData.getIns().setCameraInfo(cameraInfo);

            initLiveData();
        }
    }

    /**
     * The argument is ignored; the call only reopens liveStart for the next start.
     */
    public void onLiveStartFinished(boolean sucess)
    {
        mFlagLiveStartFinished = true;
    }

    /**
     * Runs on a new thread so that the token request and URL generation in getPlayUrl do not block
     * the caller.
     */
    private void doLiveStart()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                // Java evaluates arguments left to right, so getPlayUrl runs first, and any login
                // it overwrites for a cascaded camera is what the next two arguments pass.
                mLiveControl.setLiveParams(getPlayUrl(mStreamType), mDeviceUsername, mDevicePassword);
                // live playing
                if(LiveControl.LIVE_PLAY == mLiveControl.getLiveState())
                {
                    // A playing stream is stopped first, because startLive is only called when the
                    // state is LIVE_INIT.
                    mLiveControl.stop();
                }
                // live stopped
                if(mLiveControl.getLiveState() == LiveControl.LIVE_INIT)
                {
                    mLiveControl.startLive(mSurfaceView);
                }else{
                    // Any other state after the stop attempt ends the start with code 1.
                    onLiveStartFinished(false);
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStarted(false, 1, "");
                }
            }
        }.start();
    }

    /**
     * Runs on LiveInitHandler's looper thread, after the cache path, the fetch thread or an early
     * failure has posted its result.
     */
    private void handleLiveInitReturn(boolean sucess)
    {
        logi("handleLiveInitReturn:" + sucess);
        if(sucess)
        {
            mFlagLiveDataInited = true;
            doLiveStart();
        }
        else
        {
            mFlagLiveDataInited = false;
            // Dropping the camera makes the next liveStart load everything again, even for the
            // same object.
            mCameraInfo = null;
            onLiveStartFinished(false);
            if(mOnHikHelperWorkListener != null)
                mOnHikHelperWorkListener.onLiveStarted(false, 2, "getCameraDetailInfo faild");
        }
    }

    /**
     * True only after a successful load; it is cleared before each reload and after a failed one.
     */
    private boolean mFlagLiveDataInited;
    /**
     * Each early failure posts STATUS_LIVE_INIT_FAL rather than calling handleLiveInitReturn, so
     * success and failure both reach the listener later, through the same handler.
     */
    private void initLiveData()
    {
        // Fixed at 1, so getPlayUrl always returns URL 1 for starts that go through this load.
        mStreamType = 1;

        mLoginServInfo = TempData.getIns().getLoginData();
        if (mLoginServInfo == null)
        {
            logw("not login, pls logon first");
            mLiveInitHandler.sendEmptyMessage(STATUS_LIVE_INIT_FAL);
            return ;
        }

        mCameraInfo = TempData.getIns().getCameraInfo();
        if(null == mCameraInfo)
        {
            Log.w("initLiveData", "mCameraInfo is null!!");
            mLiveInitHandler.sendEmptyMessage(STATUS_LIVE_INIT_FAL);
            return ;
        }

        mUserCap = mCameraInfo.getUserCapability();

        // A new LiveControl is made on every load, and its callback forwards each event ID to
        // mLiveMessageHandler.
        mLiveControl = new LiveControl();
        mLiveControl.setLiveCallBack(new LiveCallBack() {
            @Override
            public void onMessageCallback(int messageID)
            {
                if (null != mLiveMessageHandler)
                {
                    // The ID goes in arg1 because LiveControlHandler switches on arg1; what stays
                    // 0.
                    Message msg = Message.obtain();
                    msg.arg1 = messageID;
                    mLiveMessageHandler.sendMessage(msg);
                }
            }
        });
        // init URLs
        mRealPlayURL = new RealPlayURL();
        // The SDK instance is assigned inside the null check, and getPlayUrl later uses it for the
        // play token.
        if (null == (mVmsNetSDK = VMSNetSDK.getInstance())) {
            Log.e(Constants.LOG_TAG, "mVmsNetSDK is null");
            mLiveInitHandler.sendEmptyMessage(STATUS_LIVE_INIT_FAL);
            return;
        }

        mRtspHandle = RtspClient.getInstance();
        if (null == mRtspHandle) {
            Log.e(Constants.LOG_TAG, "initialize:RealPlay mRtspHandle is null!");
            mLiveInitHandler.sendEmptyMessage(STATUS_LIVE_INIT_FAL);
            return;
        }
        mCameraID = mCameraInfo.getId();

        // A cache hit skips both network lookups, so a repeat start for a known camera id needs
        // only a new URL.
        mLiveCameraCacheUnit = gCameraDetailCache.get(mCameraID);
        if(null != mLiveCameraCacheUnit)
        {
            initCameraDetailFromCache(mLiveCameraCacheUnit);
        }
        else
        {
            // Fresh entry, plus a CameraInfoEx holding only the id; getCameraDetailInfo fills in
            // the rest.
            mLiveCameraCacheUnit = new LiveCameraCacheUnit();
            mCameraInfoEx = new CameraInfoEx();
            mCameraInfoEx.setId(mCameraID);

            String serAddr = Config.getIns().getServerAddr();
            String sessionid = mLoginServInfo.getSessionID();

            getCameraDetailInfo(serAddr, sessionid);
        }
    }

    /**
     * Cached per camera id. initCameraDetailFromCache reads back only cameraInfoEx, deviceInfo and
     * the login; the device id is derived again from cameraInfoEx.
     */
    private class LiveCameraCacheUnit
    {
        String cameraID;
        CameraInfo cameraInfo;
        CameraInfoEx cameraInfoEx;
        String deviceID;
        DeviceInfo deviceInfo;
        String deviceUsername;
        String devicePassword;
    }

    /**
     * Posts success instead of calling handleLiveInitReturn directly, so cache hits continue on
     * the handler thread just as fetched data does.
     */
    private void initCameraDetailFromCache(LiveCameraCacheUnit liveCameraCacheUnit)
    {
        logi("init camera detail from cache");
        mCameraInfoEx = liveCameraCacheUnit.cameraInfoEx;
        mDeviceID = mCameraInfoEx.getDeviceId();
        mDeviceInfo = liveCameraCacheUnit.deviceInfo;
        mDeviceUsername = liveCameraCacheUnit.deviceUsername;
        mDevicePassword = liveCameraCacheUnit.devicePassword;

        mLiveInitHandler.sendEmptyMessage(STATUS_LIVE_INIT_SUC);
    }

    /**
     * Puts the full CameraInfo in TempData before starting the activity, since the intent extra
     * carries only the id.
     */
    public void gotoLiveAct(CameraInfo info)
    {
        if (null == info) {
            Log.e(Constants.LOG_TAG, "gotoLive():: fail");
        } else {
            Intent intent = new Intent(mActContext, HikvLiveZoomActivity.class);
            intent.putExtra("camera_id", info.getId());
            TempData.getIns().setCameraInfo(info);
            mActContext.startActivity(intent);
        }
    }

    /**
     * Passes only the camera id and leaves TempData unchanged.
     */
    public void gotoPlaybackAct(CameraInfo info) {
        if (null == info) {
            Log.e(Constants.LOG_TAG, "gotoPlayback():: fail");
        } else {
            Intent intent = new Intent(mActContext, PlayBackActivity.class);
            intent.putExtra("camera_id", info.getId());
            mActContext.startActivity(intent);
        }
    }

    /**
     * 获取摄像机详情信息
     */
    private void getCameraDetailInfo(final String serAddr, final String sessionid)
    {
        // The two SDK calls run in sequence on one background thread, because the device lookup
        // needs the device id returned by the camera-detail call.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // This result is only logged; success of the whole task is decided by the device
                // lookup below.
                mGetCameraDetailInfoResult = mVmsNetSDK.getCameraInfoEx(serAddr, sessionid, mCameraID, mCameraInfoEx);
                Log.i(Constants.LOG_TAG, "result is :" + mGetCameraDetailInfoResult);

                mDeviceID = mCameraInfoEx.getDeviceId();
                Log.i(Constants.LOG_TAG, "mDeviceID is :" + mDeviceID);
                mDeviceInfo = new DeviceInfo();
                mGetDeviceInfoResult = mVmsNetSDK.getDeviceInfo(serAddr, sessionid, mDeviceID, mDeviceInfo);
                Log.i("getCameraDetailInfo",
                        "getCameraDetailInfo user:" + mDeviceInfo.getLoginName());
                // taskSuccess takes the device-info result inside the condition. When that result
                // is false, a fixed default login replaces the device's own login and the camera
                // is not cached, so the next start repeats the lookup.
                boolean taskSuccess = true;
                // 获取失败时使用默认登录信息
                if (!(taskSuccess = mGetDeviceInfoResult) || mDeviceInfo == null
                        || mDeviceInfo.equals(""))
                {
                    mDeviceInfo.setLoginName("admin");
                    mDeviceInfo.setLoginPsw("12345");
                    Log.w(Constants.LOG_TAG, "mDeviceInfo is null");
                    taskSuccess = false;
                }

                mDeviceUsername = mDeviceInfo.getLoginName();
                mDevicePassword = mDeviceInfo.getLoginPsw();
                DebugLog.info(
                        Constants.LOG_TAG,
                        "ret is :" + mGetDeviceInfoResult + "----------------" + mDeviceInfo.getDeviceName()
                                + "--------deviceLoginName is " + mDeviceUsername
                                + "-----deviceID is " + mDeviceID);

                // On success every field of the entry is filled before it is published, so a later
                // cache hit finds complete data.
                if(taskSuccess)
                {
                    mLiveCameraCacheUnit.cameraID = mCameraID;
                    mLiveCameraCacheUnit.cameraInfo = mCameraInfo;
                    mLiveCameraCacheUnit.cameraInfoEx = mCameraInfoEx;
                    mLiveCameraCacheUnit.deviceID = mDeviceID;
                    mLiveCameraCacheUnit.deviceInfo = mDeviceInfo;
                    mLiveCameraCacheUnit.deviceUsername = mDeviceUsername;
                    mLiveCameraCacheUnit.devicePassword = mDevicePassword;

                    // Keyed by camera id; a later success for the same id replaces the entry.
                    gCameraDetailCache.put(mCameraID, mLiveCameraCacheUnit);

                    mLiveInitHandler.sendEmptyMessage(STATUS_LIVE_INIT_SUC);
                }
                else
                {
                    mLiveInitHandler.sendEmptyMessage(STATUS_LIVE_INIT_FAL);
                }
            }
        });
        thread.start();

    }

    /**
     * Asks for a new play token from the login session on every call and builds a LiveInfo from
     * the login's stream server and the camera details. Returns null only when no RealPlayURL has
     * been made.
     */
    private String getPlayUrl(int streamType) {
        String mRTSPUrl = null;
        if (null == mRealPlayURL) {
            mRTSPUrl = null;
        } else {
            mToken = mVmsNetSDK.getPlayToken(mLoginServInfo.getSessionID());
            DebugLog.info(Constants.LOG_TAG, "mToken is :" + (mToken != null ? "***" : null));
            Log.d(Constants.LOG_TAG, "generateLiveUrl MagStreamSerAddr:"
                    + this.mLoginServInfo.getMagServer().getMagStreamSerAddr());
            Log.d(Constants.LOG_TAG, "generateLiveUrl MagStreamSerPort:"
                    + this.mLoginServInfo.getMagServer().getMagStreamSerPort());
            Log.d(Constants.LOG_TAG, "generateLiveUrl cameraId:" + this.mCameraInfoEx.getId());
            Log.d(Constants.LOG_TAG, "generateLiveUrl token:" + (this.mToken != null ? "***" : null));
            Log.d(Constants.LOG_TAG, "generateLiveUrl streamType:" + streamType);
            Log.d(Constants.LOG_TAG, "generateLiveUrl appNetId:" + this.mLoginServInfo.getAppNetId());
            Log.d(Constants.LOG_TAG, "generateLiveUrl deviceNetID:" + this.mCameraInfoEx.getDeviceNetId());
            Log.d(Constants.LOG_TAG, "generateLiveUrl userAuthority:" + this.mLoginServInfo.getUserAuthority());
            Log.d(Constants.LOG_TAG, "generateLiveUrl cascadeFlag:" + this.mCameraInfoEx.getCascadeFlag());
            Log.d(Constants.LOG_TAG, "generateLiveUrl internet:" + this.mLoginServInfo.isInternet());
            LiveInfo liveInfo = new LiveInfo();
            liveInfo.setMagIp(this.mLoginServInfo.getMagServer().getMagStreamSerAddr());
            liveInfo.setMagPort(this.mLoginServInfo.getMagServer().getMagStreamSerPort());
            liveInfo.setCameraIndexCode(mCameraInfoEx.getId());
            liveInfo.setToken(mToken);
            liveInfo.setStreamType(streamType);
            liveInfo.setMcuNetID(this.mLoginServInfo.getAppNetId());
            liveInfo.setDeviceNetID(mCameraInfoEx.getDeviceNetId());
            liveInfo.setiPriority(this.mLoginServInfo.getUserAuthority());
            liveInfo.setCascadeFlag(this.mCameraInfoEx.getCascadeFlag()); // 摄像头是否级联的标记
            // cascaded camera: use default login
            if (mDeviceInfo != null && mCameraInfoEx.getCascadeFlag() == 1) {
                // For cascaded cameras (flag 1) the device login is replaced with the default one
                // before doLiveStart reads it.
                mDeviceUsername = "admin";
                mDevicePassword = "12345";
            }
            // On internet logins two URLs are generated, untranscoded as URL 1 and transcoded as
            // URL 2; on internal logins only URL 1 is generated and URL 2 is empty.
            if (this.mLoginServInfo.isInternet()) { // 外网
                liveInfo.setIsInternet(1); // 外网标志
                liveInfo.setbTranscode(false); // 是否转码 0不转码 1转码
                mRTSPUrl = mRtspHandle.generateLiveUrl(liveInfo);
                mRealPlayURL.setUrl1(mRTSPUrl);
                liveInfo.setbTranscode(true); // 是否转码 0不转码 1转码
                mRTSPUrl = mRtspHandle.generateLiveUrl(liveInfo);
                mRealPlayURL.setUrl2(mRTSPUrl);
            } else { // 内网
                liveInfo.setIsInternet(0); // 外网标志
                liveInfo.setbTranscode(false); // 是否转码 0不转码 1转码
                mRTSPUrl = mRtspHandle.generateLiveUrl(liveInfo);
                mRealPlayURL.setUrl1(mRTSPUrl);
                mRTSPUrl = "";
                mRealPlayURL.setUrl2(mRTSPUrl);

            }
            Log.d(Constants.LOG_TAG, "url1:" + mRealPlayURL.getUrl1());
            Log.d(Constants.LOG_TAG, "url2:" + mRealPlayURL.getUrl2());

            // Example: type 1 gives URL 1; type 2 on an internal login finds URL 2 empty and falls
            // back to URL 1; type 2 on an internet login gives the transcoded URL 2.
            mRTSPUrl = mRealPlayURL.getUrl1();
            if (streamType == 2) {
                if (mRealPlayURL.getUrl2() != null && mRealPlayURL.getUrl2().length() > 0) {
                    mRTSPUrl = mRealPlayURL.getUrl2();

                }
            }
            Log.i(Constants.LOG_TAG, "mRTSPUrl" + mRTSPUrl);
        }
        return mRTSPUrl;

    }

    // ------------------------------------ handlers ------------------------------------ //
    @SuppressLint("HandlerLeak")
    final private class LiveControlHandler extends Handler
    {
        /**
         * Turns LiveControl event IDs into listener calls. Start failures use code 2 for RTSP, 3
         * for init, 4 for start and 5 for open; success uses code 0.
         */
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.arg1)
            {
                case LiveControl.RTSP_SUCCESS: // get stream success
                    logi("取流成功");
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onRTSPConnected(true, 0, "取流成功");
                    break;

                // The player is stopped before both a connection failure and a start failure, each
                // with code 2, are reported.
                case LiveControl.RTSP_FAIL: // get stream failure
                    loge("RTSP链接失败");
                    if(mLiveControl != null) mLiveControl.stop();
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onRTSPConnected(false, 2, "RTSP链接失败");
                    onLiveStartFinished(false);
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStarted(false, 2, "RTSP链接失败");
                    break;

                case 10007: // get OSD time failed
                    loge("获取OSD时间失败");
                    break;

                // Each player failure clears the start flag before telling the listener, so the
                // listener may call liveStart again from the callback.
                case LiveControl.START_OPEN_FAILED: // open player failed
                    loge("开启播放库失败");
                    onLiveStartFinished(false);
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStarted(false, 5, "START_OPEN_FAILED");
                    break;

                case LiveControl.START_INIT_FAILED: // player init failed
                    loge("START_INIT_FAILED");
                    onLiveStartFinished(false);
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStarted(false, 3, "START_INIT_FAILED");
                    break;

                case LiveControl.START_NOR_FAILED: // player start failed
                    loge("START_NOR_FAILED");
                    onLiveStartFinished(false);
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStarted(false, 4, "START_NOR_FAILED");
                    break;

                // A normal stop reports code 0, and a stop of an already stopped player reports
                // code 1.
                case LiveControl.STOP_SUCCESS: // stop success
                    logi("停止成功");
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStoped(true, 0, "STOP_SUCCESS");
                    break;

                case LiveControl.STOP_SUCCESS_REDUNDANT: // redundant stop
                    logi("停止成功 STOP_SUCCESS_Redundant");
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStoped(true, 1, "STOP_SUCCESS_Redundant");
                    break;

                // The only success path that clears the start flag; the listener hears success
                // only once the picture is showing.
                case LiveControl.PLAY_DISPLAY_SUCCESS: // play display success
                    logi("播放成功 PLAY_DISPLAY_SUCCESS");
                    onLiveStartFinished(true);
                    if(mOnHikHelperWorkListener != null) mOnHikHelperWorkListener.onLiveStarted(true, 0, "PLAY_DISPLAY_SUCCESS");
                    break;

                case 10009:
                    loge("SD卡空间不足");
                    break;

                case 10008:
                    loge("SD卡不可用");
                    break;

                case 10010:
                    loge("非播放状态不能抓拍");
                    break;

                case 10011:
                    loge("非播放状态不能录像");
                    break;

                case 10012:
                    loge("非播放状态不能开启音频");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Switches on what, which sendEmptyMessage sets, unlike LiveControlHandler, which reads arg1.
     */
    private class LiveInitHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case STATUS_LIVE_INIT_SUC:
                    handleLiveInitReturn(true);
                    break;
                case STATUS_LIVE_INIT_FAL:
                    handleLiveInitReturn(false);
                    break;
                default:
                    break;
            }
            // The base handleMessage runs after the switch for every message.
            super.handleMessage(msg);
        }
    }
}
