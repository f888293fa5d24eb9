package com.synonix.client.droid.synonix.thirdparty.hikvision;

import android.util.Log;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the children of one node of the camera platform's tree with the session in TempData and the
 * address in Config. reqResList works on the calling thread (it calls the SDK, so use a worker
 * thread) and answers every call with exactly one onMsg: a success id with a new mutable list, or a
 * failure id with null.
 */
public class ResourceControl {
	/** Node types, as HikvisionHelper.getResNodeType gives them. */
	public static final int TYPE_CTRL_UNIT = 1;
	public static final int TYPE_REGION = 2;
	public static final int TYPE_ROOT = 3;
	public static final int TYPE_CAMERA = 4;

	/** The root's control units (ControlUnitInfo). */
	public static final int MSG_ROOT_SUCCESS = 0;
	public static final int MSG_ROOT_FAIL = 1;
	public static final int MSG_CTRL_UNIT_SUB_UNITS_FAIL = 2;
	public static final int MSG_CTRL_UNIT_REGIONS_FAIL = 3;
	public static final int MSG_CTRL_UNIT_CAMERAS_FAIL = 4;
	/** A control unit's control units, regions and cameras, in that order. */
	public static final int MSG_CTRL_UNIT_SUCCESS = 5;
	public static final int MSG_REGION_SUB_REGIONS_FAIL = 6;
	public static final int MSG_REGION_CAMERAS_FAIL = 7;
	/** No login session in TempData. */
	public static final int MSG_NOT_LOGGED_IN = 8;
	/** A region's regions and cameras, in that order. */
	public static final int MSG_REGION_SUCCESS = 9;
	/** The type has no children to list (a camera, or an unknown type). */
	public static final int MSG_TYPE_NOT_LISTED = 10;

	private MsgCallback mCallback;

	public void setCallback(MsgCallback callback) {
		mCallback = callback;
	}

	public void reqResList(int type, int id) {
		ServInfo loginData = TempData.getIns().getLoginData();
		if (loginData == null) {
			Log.w(Constants.LOG_TAG, "reqResList type:" + type + " id:" + id + ": not logged in");
			sendMsg(MSG_NOT_LOGGED_IN, null);
			return;
		}
		String servAddr = Config.getIns().getServerAddr();
		String sessionID = loginData.getSessionID();
		String resID = String.valueOf(id);
		VMSNetSDK sdk = VMSNetSDK.getInstance();

		List<ControlUnitInfo> units = new ArrayList<ControlUnitInfo>();
		List<RegionInfo> regions = new ArrayList<RegionInfo>();
		List<CameraInfo> cameras = new ArrayList<CameraInfo>();
		List<Object> result = new ArrayList<Object>();
		switch (type) {
			case TYPE_ROOT:
				if (!sdk.getControlUnitList(servAddr, sessionID, "0", units)) {
					sendFail(MSG_ROOT_FAIL, type, id);
					return;
				}
				result.addAll(units);
				sendMsg(MSG_ROOT_SUCCESS, result);
				break;
			case TYPE_CTRL_UNIT:
				if (!sdk.getControlUnitList(servAddr, sessionID, resID, units)) {
					sendFail(MSG_CTRL_UNIT_SUB_UNITS_FAIL, type, id);
					return;
				}
				if (!sdk.getRegionListFromCtrlUnit(servAddr, sessionID, resID, regions)) {
					sendFail(MSG_CTRL_UNIT_REGIONS_FAIL, type, id);
					return;
				}
				if (!sdk.getCameraListFromCtrlUnit(servAddr, sessionID, resID, cameras)) {
					sendFail(MSG_CTRL_UNIT_CAMERAS_FAIL, type, id);
					return;
				}
				result.addAll(units);
				result.addAll(regions);
				result.addAll(cameras);
				sendMsg(MSG_CTRL_UNIT_SUCCESS, result);
				break;
			case TYPE_REGION:
				if (!sdk.getRegionListFromRegion(servAddr, sessionID, resID, regions)) {
					sendFail(MSG_REGION_SUB_REGIONS_FAIL, type, id);
					return;
				}
				if (!sdk.getCameraListFromRegion(servAddr, sessionID, resID, cameras)) {
					sendFail(MSG_REGION_CAMERAS_FAIL, type, id);
					return;
				}
				result.addAll(regions);
				result.addAll(cameras);
				sendMsg(MSG_REGION_SUCCESS, result);
				break;
			default:
				Log.w(Constants.LOG_TAG, "reqResList type:" + type + " id:" + id + ": nothing to list");
				sendMsg(MSG_TYPE_NOT_LISTED, null);
				break;
		}
	}

	private void sendFail(int msgId, int type, int id) {
		Log.w(Constants.LOG_TAG, "reqResList type:" + type + " id:" + id + " failed, msg:" + msgId
				+ " errorCode:" + VMSNetSDK.getInstance().getLastErrorCode()
				+ " errorDesc:" + VMSNetSDK.getInstance().getLastErrorDesc());
		sendMsg(msgId, null);
	}

	private void sendMsg(int msgId, Object data) {
		if (mCallback != null) {
			mCallback.onMsg(msgId, data);
		}
	}
}
