package com.synonix.client.droid.synonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserInfoRspEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.synonix.client.droid.synonix.uicontroller.account.login.LoginActivity;
import com.synonix.client.droid.synonix.util.inner.AppPrefUtils;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * The app's start with a stored session (made by a login through the app): auto-login, the data
 * preload with its retry dialog, and the way back to login when the session is expired or refused.
 */
public class StartSessionTest extends AppTestBase {

    @Test
    public void storedSessionAutoLoginsPreloadsAndOpensMainTabs() throws Exception {
        login("13800000001", "123456");
        String sid = CommonPropertyProvider.Local.getToken();

        restart();
        assertTrue(next() instanceof MainTabActivityV2);
        assertTrue(MainDataCacheHelper.verifyCacheData());
        assertEquals("1001", CommonPropertyProvider.User.getUserId());
        String newSid = CommonPropertyProvider.Local.getToken();
        assertFalse(newSid.isEmpty());
        assertNotEquals(sid, newSid);
    }

    @Test
    public void failedPreloadOffersRetryOrExit() throws Exception {
        login("13800000001", "123456");
        SERVER.setFailing("/news/newsList", true);
        try {
            // exit closes the load screen and goes nowhere
            Activity load = restart();
            AlertDialog dialog = retryDialog(null);
            assertEquals("数据加载中断,是否重试?", shadowOf(dialog).getMessage().toString());
            press(dialog, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(load.isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

            // retry runs the failed request again: refused again while the failure lasts, then on
            restart();
            dialog = retryDialog(null);
            assertNotNull(MainDataCacheHelper.getCacheMainData().get("getMediaList"));
            assertNull(MainDataCacheHelper.getCacheMainData().get("getNewsList"));
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog = retryDialog(dialog);
            SERVER.setFailing("/news/newsList", false);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertTrue(next() instanceof MainTabActivityV2);
            assertTrue(MainDataCacheHelper.verifyCacheData());
        } finally {
            SERVER.setFailing("/news/newsList", false);
        }
    }

    @Test
    public void expiredOrRefusedSessionOpensLogin() throws Exception {
        login("13800000002", "abc123");
        UserInfoRspEntity user = CommonPropertyProvider.User.getUserInfo();
        LocalPropertyEntity local = CommonPropertyProvider.Local.getLocalProperty();
        String sid = local.getToken();
        String uuid = local.getUUID();

        // expired on the phone: no request, login
        long expiry = user.getExpiredDate();
        user.setExpiredDate(System.currentTimeMillis() / 1000 - 60);
        AppPrefUtils.saveUserInfo(JRspDes11nFilter.serializeEntity(user));
        restart();
        assertTrue(next() instanceof LoginActivity);
        assertEquals("", CommonPropertyProvider.Local.getToken());
        user.setExpiredDate(expiry);
        AppPrefUtils.saveUserInfo(JRspDes11nFilter.serializeEntity(user));

        // refused by the server: the live token sent from another device
        assertTrue(startWith(sid, "another-device") instanceof LoginActivity);

        // from its own device the same token still signs in; its replacement leaves it unknown
        assertTrue(startWith(sid, uuid) instanceof MainTabActivityV2);
        assertNotEquals(sid, CommonPropertyProvider.Local.getToken());
        assertTrue(startWith(sid, uuid) instanceof LoginActivity);
    }

    private Activity startWith(String sid, String uuid) throws Exception {
        LocalPropertyEntity local = CommonPropertyProvider.Local.getLocalProperty();
        local.setToken(sid);
        local.setUUID(uuid);
        CommonPropertyProvider.Local.saveLocalProperty(local);
        restart();
        return next();
    }

    /**
     * A new start of the app: the process' statics are gone, its stores are kept. Returns the load
     * screen once it has routed on or shown its retry dialog.
     */
    private Activity restart() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the previous run started
        }
        MizarWebService.resetToken();
        Field cache = MainDataCacheHelper.class.getDeclaredField("g_Cache_Main_Data");
        cache.setAccessible(true);
        cache.set(null, null);
        AppInitHelper.initApp(RuntimeEnvironment.getApplication());
        launch();
        next();
        idleFor(1000);
        Activity load = next();
        assertTrue(load instanceof LoadAppActivity);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || retryDialog() != null);
        return load;
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idleFor(0);
    }

    /** Waits for a retry dialog other than the given one. */
    private AlertDialog retryDialog(AlertDialog previous) {
        waitFor(() -> retryDialog() != null && retryDialog() != previous);
        return retryDialog();
    }

    private static AlertDialog retryDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }
}
