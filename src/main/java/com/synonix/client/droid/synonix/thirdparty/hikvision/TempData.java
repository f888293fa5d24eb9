/*
 * Process-wide holder for Hikvision login server info and the current camera info and extended
 * camera info. One eagerly created instance is returned by both getIns and getInstance. Fields
 * start null and keep the last value set until overwritten.
 */
package com.synonix.client.droid.synonix.thirdparty.hikvision;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.ServInfo;

public final class TempData {
	/**
	 * Created when the class loads, so both accessors return the same object without locking. The
	 * field setters and getters are not synchronized.
	 */
	private static TempData ins = new TempData();

	public static TempData getIns() {
		return ins;
	}
	public static TempData getInstance() {
		return ins;
	}


	private ServInfo loginData;
	private CameraInfo cameraInfo;
	private CameraInfoEx cameraInfoEx;

	public void setLoginData(ServInfo loginData) {
		this.loginData = loginData;
	}

	public ServInfo getLoginData() {
		return loginData;
	}

	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
		this.cameraInfoEx = cameraInfoEx;
	}

	public CameraInfoEx getCameraInfoEx() {
		return cameraInfoEx;
	}

}
