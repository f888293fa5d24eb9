// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk): answers from a local data file, makes no network calls.
package com.hikvision.vmsnetsdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform's accounts and camera tree come from the JSON file named by system property
 * "hik.data", else stubs/android/hik-platform.json under the working directory; it is read again on
 * every call. The server address is not used. Every call sets the last error: 0 and "" on success.
 */
public class VMSNetSDK {
    private static final String DATA_FILE = "stubs/android/hik-platform.json";

    private static final int ERR_LOGIN = 1001;
    private static final int ERR_SESSION = 1002;
    private static final int ERR_CAMERA = 1003;
    private static final int ERR_DEVICE = 1004;
    private static final int ERR_DATA = 1005;

    private static final VMSNetSDK INSTANCE = new VMSNetSDK();

    /** Session id to the account's user name. */
    private final Map<String, String> mSessions = new ConcurrentHashMap<String, String>();
    private volatile int mLastErrorCode;
    private volatile String mLastErrorDesc = "";

    public static VMSNetSDK getInstance() {
        return INSTANCE;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public String getLastErrorDesc() {
        return mLastErrorDesc;
    }

    /**
     * Fills servInfo and opens a session when user and password match an account; else returns
     * false with error 1001.
     */
    public boolean login(String servAddr, String userName, String password, String macAddress, ServInfo servInfo) {
        JSONObject data = loadData();
        if (data == null) {
            return false;
        }
        JSONObject account = find(data.getJSONArray("accounts"), "userName", userName);
        if (account == null || password == null || !password.equals(account.getString("password"))) {
            return fail(ERR_LOGIN, "用户名或密码错误");
        }
        String sessionID = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sessionID, userName);

        servInfo.sessionID = sessionID;
        servInfo.userID = account.getString("userID");
        servInfo.lifeTime = account.getLongValue("lifeTime");
        servInfo.userAuthority = account.getIntValue("userAuthority");
        servInfo.internet = account.getBooleanValue("internet");
        servInfo.appNetId = account.getIntValue("appNetId");
        servInfo.userCapability = toIntList(account.getJSONArray("userCapability"));
        servInfo.loginRequestOk = true;
        servInfo.tokenVerify = true;
        JSONObject mag = data.getJSONObject("magServer");
        if (mag != null) {
            servInfo.magServer.magStreamSerAddr = mag.getString("addr");
            servInfo.magServer.magStreamSerPort = mag.getIntValue("port");
        }
        return ok();
    }

    /**
     * Control unit id "0" lists the account's top control units; any other id lists the control
     * units under it.
     */
    public boolean getControlUnitList(String servAddr, String sessionID, String controlUnitID, List<ControlUnitInfo> controlUnitList) {
        JSONObject data = loadSessionData(sessionID);
        if (data == null) {
            return false;
        }
        JSONArray units = data.getJSONArray("controlUnits");
        List<String> top = null;
        if ("0".equals(controlUnitID)) {
            JSONObject account = find(data.getJSONArray("accounts"), "userName", mSessions.get(sessionID));
            top = toStringList(account != null ? account.getJSONArray("controlUnits") : null);
        }
        for (int i = 0; units != null && i < units.size(); i++) {
            JSONObject unit = units.getJSONObject(i);
            boolean listed = top != null ? top.contains(unit.getString("id")) : controlUnitID.equals(unit.getString("parentId"));
            if (listed) {
                ControlUnitInfo info = new ControlUnitInfo();
                info.controlUnitID = unit.getString("id");
                info.name = unit.getString("name");
                controlUnitList.add(info);
            }
        }
        return ok();
    }

    /**
     * The top regions of a control unit.
     */
    public boolean getRegionListFromCtrlUnit(String servAddr, String sessionID, String controlUnitID, List<RegionInfo> regionList) {
        JSONObject data = loadSessionData(sessionID);
        if (data == null) {
            return false;
        }
        JSONArray regions = data.getJSONArray("regions");
        for (int i = 0; regions != null && i < regions.size(); i++) {
            JSONObject region = regions.getJSONObject(i);
            if (controlUnitID.equals(region.getString("controlUnitId")) && isTopLevel(region.getString("parentId"))) {
                regionList.add(toRegion(region));
            }
        }
        return ok();
    }

    /**
     * The cameras placed right under a control unit, outside any region.
     */
    public boolean getCameraListFromCtrlUnit(String servAddr, String sessionID, String controlUnitID, List<CameraInfo> cameraList) {
        JSONObject data = loadSessionData(sessionID);
        if (data == null) {
            return false;
        }
        JSONArray cameras = data.getJSONArray("cameras");
        for (int i = 0; cameras != null && i < cameras.size(); i++) {
            JSONObject camera = cameras.getJSONObject(i);
            if (controlUnitID.equals(camera.getString("controlUnitId")) && isTopLevel(camera.getString("regionId"))) {
                cameraList.add(toCamera(camera, data, sessionID));
            }
        }
        return ok();
    }

    /**
     * The regions under a region. A region with an "errorCode" in the data file fails here with
     * that code and its "errorDesc".
     */
    public boolean getRegionListFromRegion(String servAddr, String sessionID, String regionID, List<RegionInfo> regionList) {
        JSONObject data = loadRegionData(sessionID, regionID);
        if (data == null) {
            return false;
        }
        JSONArray regions = data.getJSONArray("regions");
        for (int i = 0; regions != null && i < regions.size(); i++) {
            JSONObject region = regions.getJSONObject(i);
            if (regionID.equals(region.getString("parentId"))) {
                regionList.add(toRegion(region));
            }
        }
        return ok();
    }

    /**
     * The cameras in a region; fails like getRegionListFromRegion for a region with an "errorCode".
     */
    public boolean getCameraListFromRegion(String servAddr, String sessionID, String regionID, List<CameraInfo> cameraList) {
        JSONObject data = loadRegionData(sessionID, regionID);
        if (data == null) {
            return false;
        }
        JSONArray cameras = data.getJSONArray("cameras");
        for (int i = 0; cameras != null && i < cameras.size(); i++) {
            JSONObject camera = cameras.getJSONObject(i);
            if (regionID.equals(camera.getString("regionId"))) {
                cameraList.add(toCamera(camera, data, sessionID));
            }
        }
        return ok();
    }

    public boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID, CameraInfoEx cameraInfoEx) {
        JSONObject data = loadSessionData(sessionID);
        if (data == null) {
            return false;
        }
        JSONObject camera = find(data.getJSONArray("cameras"), "id", cameraID);
        if (camera == null) {
            return fail(ERR_CAMERA, "监控点不存在");
        }
        cameraInfoEx.setId(cameraID);
        cameraInfoEx.deviceId = camera.getString("deviceID");
        cameraInfoEx.deviceNetId = camera.getIntValue("deviceNetId");
        cameraInfoEx.cascadeFlag = camera.getIntValue("cascadeFlag");
        return ok();
    }

    public boolean getDeviceInfo(String servAddr, String sessionID, String deviceID, DeviceInfo deviceInfo) {
        JSONObject data = loadSessionData(sessionID);
        if (data == null) {
            return false;
        }
        JSONObject device = find(data.getJSONArray("devices"), "deviceID", deviceID);
        if (device == null) {
            return fail(ERR_DEVICE, "设备不存在");
        }
        deviceInfo.setDeviceName(device.getString("name"));
        deviceInfo.setLoginName(device.getString("loginName"));
        deviceInfo.setLoginPsw(device.getString("loginPsw"));
        return ok();
    }

    /**
     * A fresh token for each call; null with error 1002 when the session is unknown.
     */
    public String getPlayToken(String sessionID) {
        if (sessionID == null || !mSessions.containsKey(sessionID)) {
            fail(ERR_SESSION, "会话无效,请重新登录");
            return null;
        }
        ok();
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JSONObject loadSessionData(String sessionID) {
        if (sessionID == null || !mSessions.containsKey(sessionID)) {
            fail(ERR_SESSION, "会话无效,请重新登录");
            return null;
        }
        return loadData();
    }

    private JSONObject loadRegionData(String sessionID, String regionID) {
        JSONObject data = loadSessionData(sessionID);
        if (data == null) {
            return null;
        }
        JSONObject region = find(data.getJSONArray("regions"), "id", regionID);
        if (region != null && region.containsKey("errorCode")) {
            fail(region.getIntValue("errorCode"), region.getString("errorDesc"));
            return null;
        }
        return data;
    }

    private JSONObject loadData() {
        String path = System.getProperty("hik.data", DATA_FILE);
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            fail(ERR_DATA, "平台数据读取失败:" + path);
            return null;
        }
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; array != null && value != null && i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    private static RegionInfo toRegion(JSONObject region) {
        RegionInfo info = new RegionInfo();
        info.regionID = region.getString("id");
        info.name = region.getString("name");
        return info;
    }

    /**
     * The camera carries the capabilities of the session's account.
     */
    private CameraInfo toCamera(JSONObject camera, JSONObject data, String sessionID) {
        JSONObject account = find(data.getJSONArray("accounts"), "userName", mSessions.get(sessionID));
        CameraInfo info = new CameraInfo();
        info.setId(camera.getString("id"));
        info.setName(camera.getString("name"));
        info.setDeviceID(camera.getString("deviceID"));
        info.setUserCapability(toIntList(account != null ? account.getJSONArray("userCapability") : null));
        return info;
    }

    private static List<Integer> toIntList(JSONArray array) {
        return array != null ? array.toJavaList(Integer.class) : new ArrayList<Integer>();
    }

    private static List<String> toStringList(JSONArray array) {
        return array != null ? array.toJavaList(String.class) : new ArrayList<String>();
    }

    /**
     * A missing, empty or "0" parent id marks a top-level node.
     */
    private static boolean isTopLevel(String s) {
        return s == null || s.length() == 0 || "0".equals(s);
    }

    private boolean ok() {
        mLastErrorCode = 0;
        mLastErrorDesc = "";
        return true;
    }

    private boolean fail(int code, String desc) {
        mLastErrorCode = code;
        mLastErrorDesc = desc;
        return false;
    }
}
