/*
 * Decides whether a saved login can be renewed without user input. verifyLocalCertify reads the
 * cached user info and local property, and only when a non-empty token and an expiry (in seconds)
 * later than now are both present does verifyToken send an auto-login request carrying the device
 * UUID. The local-reject path and the service reply both end in onVerifyFinished, which blanks and
 * saves the stored token before reporting to the listener. The listener gets onBeginHardWork only
 * when a network call is made, so hardWorked is true only in replies from the service.
 */
package com.synonix.client.droid.synonix.delegate.data;

import android.text.TextUtils;

import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserInfoRspEntity;
import com.synonix.client.droid.synonix.entity.webservice.RequestEntity;
import com.synonix.client.droid.synonix.entity.webservice.ResponseEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebAPI;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.service.webservice.OnMizarWebServiceReturnListener;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationDataDelegate extends EmLogedBasicClass {

    /**
     * The listener is used without null checks in verifyToken and onVerifyFinished, so it must not
     * be null.
     */
    public AuthenticationDataDelegate(OnAuthenticationListener listener) {
        super();
        mOnAuthenticationListener = listener;
    }


    public void verifyLocalCertify() {
        UserInfoRspEntity userInfo = CommonPropertyProvider.User.getUserInfo();

        slogi("checkAutoLogin setp 1");
        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
        if (null != userInfo && null != localProperty) {
            slogi("checkAutoLogin setp 2");
            // A missing expiry becomes 0, which then fails the greater-than-zero check below, so
            // it counts as no valid login.
            long expiredDate = userInfo.getExpiredDate() == null ? 0 : userInfo.getExpiredDate();
            if (!TextUtils.isEmpty(localProperty.getToken()) && expiredDate > 0) {
                slogi("checkAutoLogin setp 3");
                // Expiry is compared in seconds, so milliseconds are divided by 1000; with now at
                // 5000 s and expiry at 4999, the token is treated as expired and the request is
                // skipped.
                long nowTimestamp = System.currentTimeMillis() / 1000;
                if (nowTimestamp < expiredDate) {
                    slogi("checkAutoLogin setp 4 final");
                    verifyToken();
                    // Returning here keeps onVerifyFinished from running twice, because the
                    // service callback calls it later.
                    return;
                }
            }
        }

        // Any missing, empty or expired value reports hardWorked false, success false and a null
        // result, so the listener must accept a null result.
        onVerifyFinished(false, false, null);

    }

    /**
     * The token is blanked even when success is true, so later checks in verifyLocalCertify fail
     * until some other code stores a new token.
     */
    private void onVerifyFinished(boolean hardWorked, boolean success, ResponseEntity result) {
        // the locally stored token is cleared whenever verification ends
        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
        if (null != localProperty) {
            localProperty.setToken("");
            CommonPropertyProvider.Local.saveLocalProperty(localProperty);
        }

        mOnAuthenticationListener.onCompleted(hardWorked, success, result);
    }

    private void verifyToken() {
        logd("verifyToken():");
        mOnAuthenticationListener.onBeginHardWork();

        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
        // Only reached after verifyLocalCertify confirmed the local property is non-null.
        String deviceID = localProperty.getUUID();

        final RequestEntity requestEntity = new RequestEntity(MizarWebAPI.autoLogin, 14);
        JSONObject jbody = new JSONObject();
        try {
            jbody.put("deviceUUID", deviceID);
            // The body travels as one JSON string under the postbody key, for example
            // {"deviceUUID":"<id>"}.
            requestEntity.addReqParam("postbody", jbody.toString());

            // begin to do auto login request;
            logi("begin to call auto-login");
            MizarWebService.requestWebService(requestEntity, new OnMizarWebServiceReturnListener() {
                @Override
                public void OnServiceReturn(ResponseEntity rspEntity) {
                    // Runs when the service answers; the response's own success flag decides
                    // success and the whole response is passed on.
                    onVerifyFinished(true, rspEntity.isSucess(), rspEntity);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private OnAuthenticationListener mOnAuthenticationListener;
    /**
     * Callbacks for the caller: onBeginHardWork before a network request, onCompleted once
     * verification ends.
     */
    public interface OnAuthenticationListener {
        void onBeginHardWork();
        void onCompleted(boolean hardWorked, boolean success, ResponseEntity result);
    }
}
