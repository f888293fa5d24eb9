/*
 * Signs in to a video-management server through VMSNetSDK, then crawls its resource tree level by
 * level (root, control units, regions) to collect cameras, and forwards live-view and playback
 * calls to a HikvCameraHelper. Login and each resource request run on their own worker threads,
 * and their results come back as Messages to handlers that call the OnHikHelperWorkListener. The
 * crawl counters and level lists are shared state that is reset by crawlCameraResList and then
 * changed only in handleCrawlResSubTaskReturn. Each reply starts at most one new request, so the
 * crawl runs one request at a time.
 */
package com.synonix.client.droid.synonix.thirdparty.hikvision.export;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.thirdparty.hikvision.Config;
import com.synonix.client.droid.synonix.thirdparty.hikvision.MsgCallback;
import com.synonix.client.droid.synonix.thirdparty.hikvision.ResourceControl;
import com.synonix.client.droid.synonix.thirdparty.hikvision.TempData;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HikvisionHelper extends EmLogedBasicClass {
	private static final String TAG = "HikvisionHelper";
	/**
	 * Soft cap on the crawl. It is checked only after a whole reply has been added, so one reply
	 * can push the camera list past 50.
	 */
	private static final int MAX_COUNT_OF_CAMERA_NODE = 50;
	private MsgCallback resMsgCallback;
	private OnHikHelperWorkListener mOnHikHelperWorkListener;
	private String mHikServAddr = "https://203.0.113.10";
	private String mUsername;
	private String mPassword;
	/**
	 * Set by login and sent to the SDK as the device identifier. An empty value stops the login
	 * with status 5.
	 */
	String mMACAddress;
	private ResourceControl resourceControl;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * onLogon runs on that thread and not on the login worker. What 4 is success and 5 is SDK
	 * failure, which is reported with status 3 and the SDK's last error text.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 4:
					onLogonFinished(true, 0, "");
					break;
				case 5:
					onLogonFinished(false, 3, getErrorDesc());
					break;
			}
		}
	};

//  Camera crawler
	// The three success ids carry a resource list; the others report a failed request.
	private Handler crawlResTaskReturnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ids not listed here are ignored. No return is counted for them, so the finish check
			// in handleCrawlResSubTaskReturn cannot pass for that request.
			switch (msg.what) {
				case ResourceControl.MSG_ROOT_FAIL:
				case ResourceControl.MSG_CTRL_UNIT_SUB_UNITS_FAIL:
				case ResourceControl.MSG_CTRL_UNIT_REGIONS_FAIL:
				case ResourceControl.MSG_CTRL_UNIT_CAMERAS_FAIL:
				case ResourceControl.MSG_NOT_LOGGED_IN:
					handleCrawlResSubTaskReturn(false, null);
					break;
				case ResourceControl.MSG_CTRL_UNIT_SUCCESS:
					handleCrawlResSubTaskReturn(true, (List)msg.obj);
					break;
				case ResourceControl.MSG_ROOT_SUCCESS:
					handleCrawlResSubTaskReturn(true, (List) msg.obj);
					break;
				case ResourceControl.MSG_REGION_CAMERAS_FAIL:
				case ResourceControl.MSG_REGION_SUB_REGIONS_FAIL:
					handleCrawlResSubTaskReturn(false, null);
					break;
				case ResourceControl.MSG_REGION_SUCCESS:
					handleCrawlResSubTaskReturn(true, (List) msg.obj);
					break;
				case ResourceControl.MSG_TYPE_NOT_LISTED:
					handleCrawlResSubTaskReturn(false, null);
					break;
			}
		}
	};
	/**
	 * Depth of the level being crawled; the root request is level 0.
	 */
	private int curentCrawlParentIndex = 0;
	/**
	 * Position of the current node within its level, reset to 0 whenever a new level starts.
	 */
	private int curentCrawlSubIndex = 0;
	/**
	 * Cameras found so far, in the order their replies arrived.
	 */
	private List<CameraInfo> crawlCameraResList;
	/**
	 * Nodes of the current level still waiting to be requested.
	 */
	private LinkedList crawlParentResList;
	/**
	 * Non-camera nodes collected from this level's replies; they become the next level.
	 */
	private LinkedList crawlSubResList;
	/**
	 * Set once no further request will be issued, either because the tree is exhausted or because
	 * the camera cap was reached.
	 */
	private boolean crawlResTaskAllEjected = false;
	/**
	 * Requests started. The crawl finishes once this equals the success and fail counts added
	 * together.
	 */
	private int crawlResTaskExedCount = 0;
	private int crawlResTaskSuccessReturnCount = 0;
	private int crawlResTaskFailReturnCount = 0;
	private HikvCameraHelper mHikvCameraHelper;

	private class HikResNode {
		private Object element;
		private boolean isCamera;
		private int parentIndex;
		private int parentId;
		private String desc;
		private List childs;
	}

	/**
	 * Only this constructor creates mHikvCameraHelper, and the live and navigation methods
	 * delegate to that helper.
	 */
	public HikvisionHelper(Context con, HikvisionHelper.OnHikHelperWorkListener ls, String u, String p, SurfaceView surfaceView) {
		mUsername = u;
		mPassword = p;
		mOnHikHelperWorkListener = ls;
		mHikvCameraHelper = new HikvCameraHelper(con, surfaceView, ls);
	}
	public HikvisionHelper(HikvisionHelper.OnHikHelperWorkListener ls, String u, String p) {
		mUsername = u;
		mPassword = p;
		mOnHikHelperWorkListener = ls;
	}

	/**
	 * In the crawl callbacks, crawlParentIndex is the level depth and crawlSubIndex is the node
	 * position within that level.
	 */
	public interface OnHikHelperWorkListener {
		public void onLogon(boolean success, int statusCode, String msg);
		public void onCrawlCameraFinished(boolean success, List cameraList, int statusCode, String msg, int crawlParentIndex, int crawlSubIndex);
		public void onCrawlCameraUpdate(boolean success, int statusCode, String desc, int crawlParentIndex, int crawlSubIndex, List subRes);

		public void onLiveStarted(boolean success, int statusCode, String msg);

		public void onLiveUpdate();

		public void onLiveStoped(boolean success, int statusCode, String msg);
		public void onRTSPConnected(boolean success, int statusCode, String msg);
	}

	private void onLogonFinished(boolean success, int statusCode, String msg) {
		if (mOnHikHelperWorkListener != null) {
			mOnHikHelperWorkListener.onLogon(success, statusCode, msg);
		}
	}
	public void login() {
		// Status 4 means no server address is configured.
		if (mHikServAddr.length() <= 0) {
			onLogonFinished(false, 4, "");
			return;
		}
		mMACAddress = getMacAddr();
		if (mMACAddress.length() == 0) {
			onLogonFinished(false, 5, "");
			return;
		}
		// The address is stored in the shared Config before the worker starts, so it is in place
		// for the SDK login and later requests.
		Config.getIns().setServerAddr(mHikServAddr);
		
		Thread thread  = new Thread(new Runnable() {
			@Override
			public void run() {
				ServInfo loginServInfo = new ServInfo();
				boolean ret = VMSNetSDK.getInstance().login(mHikServAddr, mUsername, mPassword, mMACAddress, loginServInfo);
				if(ret) {
					// The session info is kept in TempData before success is posted, so listeners
					// that react to onLogon can already read it.
					TempData.getInstance().setLoginData(loginServInfo);
					logLoginStatus();
					loginHandler.sendEmptyMessage(4);
				} else {
					loginHandler.sendEmptyMessage(5);
				}
			}
		});
		
		thread.start();
	}
	
	/**
	 * Reads back the ServInfo that login just stored and only logs its fields.
	 */
	private void logLoginStatus() {
		ServInfo loginData = TempData.getInstance().getLoginData();
		long lifeTime = loginData.getLifeTime();
		String sid = loginData.getSessionID();
		int userAuthority = loginData.getUserAuthority();
		String uid = loginData.getUserID();
		boolean isLoginReqOK = loginData.isLoginRequestOk();
		boolean tokenVerify = loginData.isTokenVerify();
		List<Integer> userCapability = loginData.getUserCapability();

		logi( "lifeTime:" + lifeTime + " sid:" + sid + " tokenVerify:" + tokenVerify + " uid:" + uid + " isLoginReqOK:" + isLoginReqOK + " userAuthority:" + userAuthority + " userCapability:" + userCapability);
	}



	private void onCrawlResTaskFinished(boolean success, List cameraList, int statusCode) {
		logi( "onCrawlResTaskFinished crawlParentIndex:" + curentCrawlParentIndex + " crawlSubIndex:" + curentCrawlSubIndex);
		if (mOnHikHelperWorkListener != null) {
			mOnHikHelperWorkListener.onCrawlCameraFinished(success, cameraList, statusCode, "", curentCrawlParentIndex, curentCrawlSubIndex);
		}
	}

	private void onCrawlResTaskUpdate(boolean success, int statusCode, List subRes) {
		if (mOnHikHelperWorkListener != null) {
			mOnHikHelperWorkListener.onCrawlCameraUpdate(success, statusCode, getErrorDesc(), curentCrawlParentIndex, curentCrawlSubIndex, subRes);
		}
	}
	/**
	 * Starts a crawl from the root (type TYPE_ROOT, id 0), and resets all counters and level
	 * lists first.
	 */
	public void crawlCameraResList() {
		// Each crawl gets a fresh ResourceControl and callback, so replies to an earlier crawl's
		// control are not posted to the handler by this callback.
		resourceControl = new ResourceControl();
		resMsgCallback = new MsgCallback() {
			@Override
			public void onMsg(int msgId, Object data) {
				// ResourceControl may call onMsg from a worker thread, so the result is passed
				// through the handler to bring it onto the handler's thread.
				Message msg = Message.obtain();
				msg.what = msgId;
				msg.obj = data;
				crawlResTaskReturnHandler.sendMessage(msg);
			}
		};
		resourceControl.setCallback(resMsgCallback);

		curentCrawlParentIndex = 0;
		curentCrawlSubIndex = 0;

		crawlResTaskAllEjected = false;
		crawlResTaskExedCount = 0;
		crawlResTaskSuccessReturnCount = 0;
		crawlResTaskFailReturnCount = 0;
		crawlCameraResList = new ArrayList<CameraInfo>();
		crawlParentResList = new LinkedList();
		crawlSubResList = new LinkedList();

		int type = ResourceControl.TYPE_ROOT;
		int id = 0;

		ejectResCrawlTask(type, id);
	}

	/**
	 * A failed reply does not stop the crawl; its node simply contributes nothing and the next
	 * queued node is requested. Example: root returns [CU1, CU2, Cam1], so Cam1 is added to the
	 * cameras and the parent list is empty. The level becomes [CU1, CU2], the parent index becomes
	 * 1, and CU1 is requested with sub index 0. CU1's reply then leads to a request for CU2 with
	 * sub index 1.
	 */
	private void handleCrawlResSubTaskReturn(boolean success, List resList) {
		if (success) {
			crawlResTaskSuccessReturnCount++;
		} else {
			crawlResTaskFailReturnCount++;
		}

		if (null != resList) {
			// popCameraRes removes the cameras from resList itself, so only control units and
			// regions are queued as next-level nodes, and the update callback receives that
			// reduced list.
			List cameraList = popCameraRes(resList);
			crawlCameraResList.addAll(cameraList);
			crawlSubResList.addAll(resList);
		}

		onCrawlResTaskUpdate(success, success ? 0 : 3, resList);

		if (crawlCameraResList.size() < MAX_COUNT_OF_CAMERA_NODE) {
			if (!crawlParentResList.isEmpty()) {
				curentCrawlSubIndex++;
				Object obj = crawlParentResList.pop();
				runNewResCrawlTask(obj);
			} else {
				if (!crawlSubResList.isEmpty()) {
					curentCrawlParentIndex++;
					curentCrawlSubIndex = 0;
					// The next-level list becomes the current level, and a new empty list collects
					// the level after it.
					crawlParentResList = crawlSubResList;
					crawlSubResList = new LinkedList();
					runNewResCrawlTask(crawlParentResList.pop());
				} else {
					crawlResTaskAllEjected = true;
				}
			}
		} else {
			crawlResTaskAllEjected = true;
		}

		// The finish check needs both conditions: every request has been issued and every issued
		// request has replied. Status 2 marks a crawl in which at least one request failed, even
		// though the cameras gathered so far are still delivered.
		if (crawlResTaskAllEjected && (crawlResTaskExedCount == (crawlResTaskFailReturnCount + crawlResTaskSuccessReturnCount))) {
			logi( "crawlResTaskFailReturnCount:" +
					crawlResTaskFailReturnCount + " crawlResTaskSuccessReturnCount:" + crawlResTaskSuccessReturnCount);

			boolean crawlResTaskSuccess = true;
			int statusCode = 0;
			if (crawlResTaskFailReturnCount > 0) {
				crawlResTaskSuccess = false;
				statusCode = 2;
			}
			onCrawlResTaskFinished(crawlResTaskSuccess, crawlCameraResList, statusCode);
		}
	}

	/**
	 * Modifies the given list in place, moving CameraInfo nodes out of it into the returned list.
	 */
	private List popCameraRes(List nodes) {
		List cameraResList = new ArrayList();
		for (Object node : nodes) {
			int type = getResNodeType(node);
			if (ResourceControl.TYPE_CAMERA == type) {
				cameraResList.add((CameraInfo)node);
			}
		}

		nodes.removeAll(cameraResList);

		return cameraResList;
	}
	/**
	 * A node that is not a control unit, region or camera is requested as TYPE_ROOT with id 0.
	 */
	private void runNewResCrawlTask(Object node) {
		int type = getResNodeType(node);
		int id = getResNodeId(node);
		ejectResCrawlTask(type, id);
	}

	/**
	 * TYPE_ROOT is the fallback for anything that is not a control unit, region or camera.
	 */
	public static int getResNodeType(Object node) {
		int type = ResourceControl.TYPE_ROOT;
		if (node instanceof ControlUnitInfo) {
			type = ResourceControl.TYPE_CTRL_UNIT;
		} else if (node instanceof RegionInfo) {
			type = ResourceControl.TYPE_REGION;
		} else if (node instanceof CameraInfo) {
			type = ResourceControl.TYPE_CAMERA;
		}
		return type;
	}

	/**
	 * Ids come from the SDK as strings, and Integer.parseInt throws NumberFormatException if one
	 * is not numeric. Nodes of other types give 0.
	 */
	public static int getResNodeId(Object node) {
		int id = 0;
		if (node instanceof ControlUnitInfo) {
			id = Integer.parseInt(((ControlUnitInfo)node).getControlUnitID());
		} else if (node instanceof RegionInfo) {
			id = Integer.parseInt(((RegionInfo)node).getRegionID());
		} else if (node instanceof CameraInfo) {
			id = Integer.parseInt(((CameraInfo)node).getDeviceID());
		}

		return id;
	}

	public static String getResNodeName(Object node) {
		String name;
		if (node instanceof ControlUnitInfo) {
			name = ((ControlUnitInfo)node).getName();
		} else if (node instanceof RegionInfo) {
			name = ((RegionInfo)node).getName();
		} else if (node instanceof CameraInfo) {
			name = ((CameraInfo)node).getName();
		} else {
			name = "";
		}

		return name;
	}
	private void ejectResCrawlTask(int pResType, int pResId) {
		// The count is raised before the thread starts, so a reply can never be counted ahead of
		// its own request.
		crawlResTaskExedCount++;
		new Thread(buildResCrawlExecutor(pResType, pResId)).start();
	}
	private Runnable buildResCrawlExecutor(final int pResType, final int pResId) {
		Runnable resCrawlExcutor = new Runnable() {
			@Override
			public void run() {
				resourceControl.reqResList(pResType, pResId);
			}
		};
		return resCrawlExcutor;
	}
	/**
	 * Returns "" when WifiManager reports no MAC address, so login reports status 5 instead of
	 * passing null.
	 */
	protected String getMacAddr() {
		WifiManager wm = (WifiManager) AlApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wm.getConnectionInfo().getMacAddress();
		if(mac == null){
			mac = "";
		}
		return mac;
	}
	/**
	 * Reads the SDK's last error state, so it describes whichever SDK call failed most recently,
	 * e.g. "errorCode:12,errorDesc:<text>".
	 */
	public static String getErrorDesc() {
		int errorCode = VMSNetSDK.getInstance().getLastErrorCode();
		String errorDesc = VMSNetSDK.getInstance().getLastErrorDesc();
		return "errorCode:"+errorCode+",errorDesc:"+errorDesc;
	}


	public void liveStart(CameraInfo cameraInfo) {
		mHikvCameraHelper.liveStart(cameraInfo);
	}

	public void liveStop() {
		mHikvCameraHelper.liveStop();
	}

	/**
	 * Static call on HikvCameraHelper, so it does not use this instance's helper.
	 */
	public void clearCache() {
		HikvCameraHelper.clearLiveCameraCache();
	}

	public void gotoLiveAct(CameraInfo info) {
		mHikvCameraHelper.gotoLiveAct(info);
	}

	public void gotoPlaybackAct(CameraInfo info) {
		mHikvCameraHelper.gotoPlaybackAct(info);
	}
}
