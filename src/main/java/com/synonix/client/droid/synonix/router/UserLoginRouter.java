/*
 * Runs a two-step login and reports the outcome to the caller through OnRouteListener. First the
 * credentials are checked through mHikHelper's login, and on success the same phone number and
 * password are registered with the web service. route builds a fresh router for each attempt, so
 * all state lives in that instance's fields. Control is asynchronous: login reports back through
 * InnerHikWorkListener.onLogon, and registration reports back through the web service callback.
 * Every failing path, including a JSON error, ends in onRouteComplete(false, null).
 */
package com.synonix.client.droid.synonix.router;

import android.content.Context;

import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.service.webservice.OnMizarWebServiceReturnListener;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.thirdparty.hikvision.export.HikvisionHelper;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginRouter extends EmLogedBasicClass{
    public static final String TAG = "UserLoginRouter";

    /**
     * Entry point; the router instance is not returned, so the caller learns the result only
     * through ls.
     */
    public static void route(Context con, OnRouteListener ls,String user,String psw) {
        UserLoginRouter router = new UserLoginRouter(con, ls, user, psw);
        router.beginRoute();
    }

    private Context mAppContext;
    private OnRouteListener mOnRouteListener;
    private String mUsername;
    private String mPassword;

    private HikvisionHelper mHikHelper;
    private InnerHikWorkListener mHikHelperWorkListener;



    /**
     * The helper is built here with the same credentials and the inner listener, so its login
     * callbacks are routed back into this instance.
     */
    public UserLoginRouter(Context con, OnRouteListener ls,String user,String psw) {
        mAppContext = con;
        mOnRouteListener = ls;
        mUsername = user;
        mPassword =psw;
        mHikHelperWorkListener = new InnerHikWorkListener();
        mHikHelper = new HikvisionHelper(mHikHelperWorkListener,user,psw);
    }

    private void beginRoute() {
      checkHikUser();
    }


    private void checkHikUser(){
        mHikHelper.login();
    }

    /**
     * Sends a register request whose JSON body carries the credentials, a fixed verification code
     * string, the device UUID and userType 2; the UUID is null when no local property is stored.
     * On success the listener receives the raw response text read from the "raw_rsp_txt"
     * parameter.
     */
    private void regHikUserToSynoNix(){
        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
        String uuid = localProperty == null ? null : localProperty.getUUID();
        RequestEntity requestEntity = new RequestEntity(MizarWebAPI.register, 2);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("phoneNumber", mUsername);
            jbody.put("password", mPassword);
            jbody.put("verificationCode", "HikRegistered");
            jbody.put("deviceUUID",uuid );
            jbody.put("userType",2);

            // The whole JSON body goes in as one string parameter named "postbody".
            requestEntity.addReqParam("postbody", jbody.toString());
            MizarWebService.requestWebService(requestEntity, new OnMizarWebServiceReturnListener() {
                @Override
                public void OnServiceReturn(ResponseEntity rspEntity) {
                    if (rspEntity.isSucess()){
                        mOnRouteListener.onRouteComplete(true,(String)rspEntity.getRspParam("raw_rsp_txt"));
                    }else{
                        mOnRouteListener.onRouteComplete(false,null);
                    }
                }
            });
        } catch (JSONException e) {
            // A JSON failure still reports failure, so the caller still gets a completion
            // callback.
            e.printStackTrace();
            mOnRouteListener.onRouteComplete(false,null);
        }
    }



    //Inner helper work listener.
    private class InnerHikWorkListener implements HikvisionHelper.OnHikHelperWorkListener {

        @Override
        public void onLogon(boolean bSuccess, int statusCode, String msg) {
            // Registration runs only after a successful login; statusCode and msg are not passed
            // on to the route listener.
            if (bSuccess){
                regHikUserToSynoNix();
            }else{
                mOnRouteListener.onRouteComplete(false,null);
            }
        }

        /**
         * The camera and live video callbacks have empty bodies; only onLogon takes part in the
         * login route.
         */
        @Override
        public void onCrawlCameraUpdate(boolean isSuccess, int iStatusCode, String iStatusStr, int iParentIndex, int iSubResIndex, List subRes) {

        }

        @Override
        public void onCrawlCameraFinished(boolean isSuccess, List parentRes, int iStatusCode, String iStatusStr, int iParentIndex, int iSubResIndex) {

        }

        @Override
        public void onLiveStarted(boolean isSuccess, int statusCode, String msg) {

        }

        @Override
        public void onLiveStoped(boolean isSuccess, int statusCode, String msg) {

        }

        @Override
        public void onRTSPConnected(boolean isSuccess, int statusCode, String msg) {

        }

        @Override
        public void onLiveUpdate() {

        }
    }

    public interface OnRouteListener {
        public void onRouteComplete(boolean isSuccess,String rsp);
    }


}
