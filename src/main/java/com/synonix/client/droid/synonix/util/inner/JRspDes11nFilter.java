/*
 * Turns web-service responses into entity objects. Each ResponseEntity method reads the raw reply
 * text from the raw_rsp_txt parameter, unwraps its serviceResponse member with org.json, and hands
 * the resulting JSON text to fastjson; the String-based helpers at the end wrap fastjson directly
 * and are reused by the parsers above. saveLoginServiceRes also stores the parsed user in
 * preferences through AppPrefUtils.
 */
package com.synonix.client.droid.synonix.util.inner;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.synonix.client.droid.synonix.entity.account.ServiceResponseEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.ActivityDetailEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserActivityRspEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserInfoRspEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JRspDes11nFilter extends EmLogedBasicClass {
    private final static String TAG = "JRspDes11nFilter";

    /**
     * Returns null when serviceResponse is missing or JSON null, or when the raw text is not a
     * JSON object (the org.json exception is caught and printed).
     */
    public static ServiceResponseEntity parseServiceRes(ResponseEntity result) {

        String resBody = (String) result.getRspParam("raw_rsp_txt");
        try {
            JSONObject object;
            object = new JSONObject(resBody);
            if ((object != null) && (!object.isNull("serviceResponse"))) {
                // getString yields a nested object's JSON text, which fastjson parses back into
                // the entity.
                resBody = object.getString("serviceResponse");
                return JSON.parseObject(resBody, ServiceResponseEntity.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generic form of parseServiceRes with the same null cases, logging the unwrapped body first.
     */
    public static <T> T deserializeEntity(ResponseEntity result, Class<T> clazz) {

        String resBody = (String) result.getRspParam("raw_rsp_txt");
        JSONObject object;
        try {
            object = new JSONObject(resBody);
            if ((object != null) && (!object.isNull("serviceResponse"))) {
                resBody = object.getString("serviceResponse");
                slogd("deserializeEntity body: " + resBody);
                return JSON.parseObject(resBody, clazz);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * Reads serviceResponse.userActivityDtos; each entry is a category whose
     * "activities" array is parsed into ActivityDetailEntity items.
     */
    public static List<UserActivityRspEntity> parseTaskServiceRsp(ResponseEntity result) {
        // Returned even when parsing fails, so a caller may get only the categories completed
        // before the failing one, or an empty list.
        List<UserActivityRspEntity> datas = new ArrayList<>();

        String resBody = (String) result.getRspParam("raw_rsp_txt");
        Log.d(TAG, "resBody:" + resBody);

        try {
            JSONObject object;
            object = new JSONObject(resBody);
            // No null guard here: a missing serviceResponse or userActivityDtos throws
            // JSONException and ends parsing.
            resBody = object.getString("serviceResponse");

            object = new JSONObject(resBody);
            JSONArray rspArray = object.getJSONArray("userActivityDtos");
            Log.d(TAG, "Activitys count:" + rspArray.length());

            UserActivityRspEntity responseEntity;
            ActivityDetailEntity activityEntity;
            for (int i = 0; i < rspArray.length(); i++) {
                List<ActivityDetailEntity> activityList = new ArrayList<>();
                resBody = rspArray.get(i).toString();
                Log.d(TAG, "subRspBody:" + resBody);

                // The whole category is mapped by fastjson first; its activity list is then
                // rebuilt from the activities array below and set on it, replacing whatever
                // fastjson filled in.
                responseEntity = deserializeEntity(resBody, UserActivityRspEntity.class);
                Log.d(TAG, "CategotryName:" + responseEntity.getCategotryName());

                // Example: a category whose activities array has two entries ends with an activity
                // list of two ActivityDetailEntity items, in array order.
                JSONObject subObject = new JSONObject(resBody);
                JSONArray activityArray = subObject.getJSONArray("activities");
                for (int j = 0; j < activityArray.length(); j++) {
                    resBody = activityArray.get(j).toString();
                    Log.d(TAG, "subActivityBody:" + resBody);

                    activityEntity = deserializeEntity(resBody, ActivityDetailEntity.class);
                    Log.d(TAG, "id:" + activityEntity.getId());

                    activityList.add(activityEntity);
                }

                responseEntity.setActivityEntityList(activityList);
                datas.add(responseEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return datas;
    }

    public static void saveLoginServiceRes(ResponseEntity result) {

        String resBody = (String) result.getRspParam("raw_rsp_txt");
        JSONObject object;
        try {
            object = new JSONObject(resBody);
            if ((object != null) && (!object.isNull("serviceResponse"))) {
                // Unlike the parsers above, this requires serviceResponse to be a JSON object; a
                // string value throws and nothing is saved.
                JSONObject resObject = object.getJSONObject("serviceResponse");
                if ((resObject != null) && (!resObject.isNull("user"))) {
                    String userRes = (resObject.getString("user"));
                    UserInfoRspEntity userInfo = parseLoginServiceRes(userRes);
                    // A user without a type is stored with type 1.
                    if (userInfo.getType() == null) {
                        userInfo.setType("1");
                    }
                    // The stored value is the entity re-serialized by fastjson, not the raw user
                    // text.
                    AppPrefUtils.saveUserInfo(serializeEntity(userInfo));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static UserInfoRspEntity parseLoginServiceRes(String userInfoResult) {
        slogi("userInfoResult:" + userInfoResult);
        // Empty or null input gives null; the raw text is logged first.
        return TextUtils.isEmpty(userInfoResult) ? null : JSON.parseObject(userInfoResult, UserInfoRspEntity.class);
    }

    public static <T> T deserializeEntity(String jsonString, Class<T> clazz) {
        return TextUtils.isEmpty(jsonString) ? null : JSON.parseObject(jsonString, clazz);
    }

    public static <T> List<T> deserializeEntities(String jsonString, Class<T> clazz) {
        // Parses a JSON array into a list of clazz items; empty or null input gives null.
        return TextUtils.isEmpty(jsonString) ? null : JSON.parseArray(jsonString, clazz);
    }

    public static String serializeEntity(Object entity) {
        return (entity == null) ? null : JSON.toJSONString(entity);
    }
}
