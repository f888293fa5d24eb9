package com.synonix.client.droid.synonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import koala.KoalaServer;

/**
 * Runs the app as Android would in Robolectric against the replacement server (stubs/server):
 * AlApp is created from the manifest, activities are started from the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final KoalaServer SERVER = KoalaServer.ensureStarted();

    /** Starts the launcher activity. */
    protected Activity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** Starts the activity of the next intent the app sent, as Android would. */
    protected Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows started intents until an activity of the given class is up. */
    protected <T extends Activity> T nextOf(Class<T> cls) {
        for (int i = 0; i < 10; i++) {
            Activity activity = next();
            if (cls.isInstance(activity)) {
                return cls.cast(activity);
            }
        }
        throw new AssertionError("never reached " + cls.getSimpleName());
    }

    /** App start: Launch, Splash (1 s), LoadApp, then whatever LoadApp routes to. */
    protected Activity startApp() {
        launch();
        next();
        idleFor(1000);
        next();
        waitIdle();
        return next();
    }

    /** From the app's start, signs in on the login screen; returns the main tab host it opens. */
    protected MainTabActivityV2 login(String phone, String password) {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_input_password)).setText(password);
        click(login, R.id.btn_login);
        waitForStart();
        MainTabActivityV2 host = nextOf(MainTabActivityV2.class);
        waitIdle();
        return host;
    }

    /** Runs the main looper until the app has started another activity. */
    protected void waitForStart() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the newest alert dialog, or null when none was shown. */
    protected static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Registers a type 1 user straight with the server; returns its signed-in reply (user, sid). */
    protected static JSONObject registerOnServer(String phone, String password) throws Exception {
        String serial = post("/user/generateVerificationCode", null, "phoneNumber", phone, "requestType", 1)
                .getString("serialNumber");
        return post("/user/register", null, "phoneNumber", phone, "password", password,
                "verificationCode", SERVER.latestCode(phone), "serialNumber", serial, "deviceUUID", "test");
    }

    /** POSTs a JSON body to the server's API and returns its serviceResponse; the call must succeed. */
    protected static JSONObject post(String path, String sid, Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "/koala/v1" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (sid != null) {
            c.setRequestProperty("sid", sid);
        }
        c.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        JSONObject reply = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        assertEquals(reply.toJSONString(), 1, reply.getIntValue("status"));
        return reply.getJSONObject("serviceResponse");
    }

    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while the app's requests are answered. */
    protected void waitFor(Condition condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until no request is in flight for a short while. */
    protected void waitIdle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    protected void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected interface Condition {
        boolean holds();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The app keeps its context and caches in statics; a new test starts a new app. */
    @After
    public void resetAppStatics() throws Exception {
        setStatic(AlApp.class, "gApp", null);
        setStatic(AlApp.class, "gAppContext", null);
        setStatic(com.synonix.client.droid.synonix.util.inner.MainDataCacheHelper.class, "g_Cache_Main_Data", null);
        setStatic(com.synonix.client.droid.synonix.util.inner.AppPrefUtils.class, "gLocalPropertyPref", null);
        setStatic(com.synonix.client.droid.synonix.util.inner.AppPrefUtils.class, "gAppSettingPref", null);
        setStatic(com.synonix.client.droid.synonix.service.service.ScreenObserverService.class, "gDefaultPhoneStateListener", null);
        setStatic(com.synonix.client.droid.synonix.service.receiver.ScreenPowerObserverReceiver.class, "instanceScreenObserverReceiver", null);
        com.synonix.client.droid.synonix.service.webservice.MizarWebService.resetToken();
        ImageLoader.getInstance().destroy();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
