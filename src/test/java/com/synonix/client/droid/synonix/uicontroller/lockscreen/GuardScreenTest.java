/*
 * Drives the lock screen end to end under Robolectric, starting from what the app's launch queued.
 * Each test first runs the screen watcher service from the queued start intent. It then fires a
 * screen-on broadcast and builds the lock screen activity from the intent the watcher queued. Call
 * states are set on the shadow TelephonyManager, and gestures are sent as raw touch events
 * straight to widgets. The application shadow's queues of started activities and services are
 * shared by every step, and each read consumes an entry, so every assertion sees only what was
 * started after the previous read.
 */
package com.synonix.client.droid.synonix.uicontroller.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synonix.client.droid.synonix.AppTestBase;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.service.service.ScreenObserverService;
import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.synonix.client.droid.synonix.uicontroller.account.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Lock screen from the app's start: the screen watcher service and receivers, the lock screen
 * (clock, wallpapers, slide lock, reward title, calls) and its pull tab.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuardScreenTest extends AppTestBase {

    @Test
    public void watcherFromAppStartOpensLockScreenOnScreenOnButNotDuringCall() {
        // A second onStartCommand, with start id 2, must not double the receivers or the lock
        // screens; the idle screen-on below checks that one broadcast still queues just one lock
        // screen.
        runWatcher().startCommand(0, 2); // started again, e.g. by an unlock broadcast
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT}) {
            assertTrue(action, shadowOf(app()).hasReceiverForIntent(new Intent(action)));
        }
        // During a ringing or off-hook call, a screen-on queues no lock screen;
        // getNextStartedActivity also drains the queue, so null means nothing at all was started.
        for (int call : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            shadowOf(tm()).setCallState(call);
            broadcast(Intent.ACTION_SCREEN_ON);
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
        shadowOf(tm()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // screenOn asserts and consumes the single lock screen intent, so the following null
        // proves no duplicate was queued.
        screenOn();
        assertNull(shadowOf(app()).getNextStartedActivity()); // one lock screen per screen-on

        // boot completed and user present start the watcher service again
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT}) {
            // Each of these broadcasts must queue a fresh start of the watcher; reading it
            // consumes it, so the second action is checked on its own.
            broadcast(action);
            assertEquals(action, ScreenObserverService.class.getName(),
                    shadowOf(app()).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void lockScreenOfSignedInUser() throws Exception {
        // Signing in first gives the user a session and the income data the reward title is built
        // from.
        login("13800000001", "123456");
        runWatcher();
        ActivityController<GuardScreenActivity> c = screenOn();
        GuardScreenActivity g = c.get();

        // clock and date refresh while shown, not while paused
        TextView clock = g.findViewById(R.id.guard_screen_top_panel_txt_clock);
        TextView date = g.findViewById(R.id.guard_screen_top_panel_txt_date);
        // Half a second of main-looper time passes, so the clock and date views must already hold
        // the current time in these two patterns.
        idleFor(500);
        assertEquals(now("HH:mm"), clock.getText().toString());
        assertEquals(now("E  MM.dd"), date.getText().toString());
        // Overwriting the text proves that the next value comes from a later refresh and not from
        // the first layout.
        clock.setText("--");
        idleFor(500);
        assertEquals(now("HH:mm"), clock.getText().toString());
        // While paused, a full second passes and the placeholder must survive, so the refresh has
        // to stop on pause.
        c.pause();
        clock.setText("--");
        idleFor(1000);
        assertEquals("--", clock.getText().toString());
        c.resume();

        // three wallpapers, paged vertically, each shown by the image loader
        ViewPager pager = g.findViewById(R.id.guard_screen_bottom_panel_image_pager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<Integer> expected = new HashSet<>();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // expected gets the centre pixel of each of three consecutive drawable resources from
            // this id on; seen gets the centre pixels the pager really shows, so the check never
            // depends on the loader returning the same Bitmap object.
            expected.add(centre(BitmapFactory.decodeResource(g.getResources(), 0x7f0200e9 + i)));
            pager.setCurrentItem(i, false);
            idleFor(10);
            // The pager keeps neighbouring pages as children as well, so every child is read; the
            // sets absorb the repeats.
            for (int k = 0; k < pager.getChildCount(); k++) {
                ImageView img = pager.getChildAt(k).findViewById(R.id.item_simple_image_pager_img);
                waitFor(() -> img.getDrawable() != null);
                seen.add(centre(((BitmapDrawable) img.getDrawable()).getBitmap()));
            }
        }
        // The three centre colours must differ, otherwise the set comparison could pass with one
        // wallpaper missing.
        assertEquals(3, expected.size());
        assertEquals(expected, seen);

        // the reward title from the preloaded income data; back does nothing
        View lock = g.findViewById(R.id.guard_screen_bottom_panel_lock_widget);
        // field() reads two private fields by reflection, so renaming mLeftLandingCircle or title
        // in the widget breaks this line.
        assertEquals("$ 0.02", field(field(lock, "mLeftLandingCircle"), "title"));
        // Both a raw back key press and a direct onBackPressed are tried, and neither may finish
        // the activity.
        g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        g.onBackPressed();
        assertFalse(g.isFinishing());

        // a slide stopping short of the left circle doesn't unlock; onto it: vibrate, close
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // Integer division truncates first: for w = 1000, the first drag goes from 500 to 400 and
        // stops short, and the second goes from 500 to w / 10 * 2 = 200, onto the left circle.
        int w = lock.getWidth();
        int y = lock.getHeight() / 2;
        drag(lock, w / 2, y, w / 2 - w / 10, y);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(g.isFinishing());
        drag(lock, w / 2, y, w / 10 * 2, y);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(g.isFinishing());
        // The old lock screen is fully torn down before the next screenOn, so only one instance
        // listens for calls at a time.
        c.pause().stop().destroy();

        // a ringing or an answered call closes the lock screen
        for (int call : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            // The state is reset to idle before each screen-on, because the watcher queues no lock
            // screen while a call is active.
            shadowOf(tm()).setCallState(TelephonyManager.CALL_STATE_IDLE);
            c = screenOn();
            // The assertion right after setCallState relies on the shadow telling registered
            // listeners at once.
            shadowOf(tm()).setCallState(call);
            assertTrue(c.get().isFinishing());
            c.pause().stop().destroy();
        }

        // calls are heard only while it is started: not once stopped, again once restarted
        shadowOf(tm()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        c = screenOn();
        // Once stopped, the activity must ignore a ringing call.
        c.pause().stop();
        shadowOf(tm()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(c.get().isFinishing());
        // Going back to idle first makes the ringing after the restart a new state change for the
        // listener registered again.
        shadowOf(tm()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        c.restart().resume();
        shadowOf(tm()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void pullTabSignsInAgainPreloadsAndOpensSchoolWatcher() {
        login("13800000001", "123456");
        runWatcher();
        // pin is 40 % of the tab's height, the point where every pull below starts.
        GuardScreenActivity g = screenOn().get();
        View tab = g.findViewById(R.id.guard_screen_bottom_panel_image_pull_tab);
        int x = tab.getWidth() / 2;
        int pin = tab.getHeight() / 10 * 4;

        // a pull that ends above half does nothing
        drag(tab, x, pin, x, pin + 4);
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // a failed preload asks to retry; the retry reaches the school watcher tab
        SERVER.setFailing("newsList", true);
        try {
            // For a tab 200 px tall, this pull goes from 80 to 140, past half.
            drag(tab, x, pin, x, tab.getHeight() / 10 * 7);
            waitFor(() -> retryDialog() != null);
        } finally {
            SERVER.setFailing("newsList", false);
        }
        // The positive button is the retry, and this time the preload succeeds.
        assertTrue(retryDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        MainTabActivityV2 host = nextOf(MainTabActivityV2.class);
        // Index 1 is the second page of the main tab pager.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.main_tab_pager)).getCurrentItem());
        assertTrue(g.isFinishing());

        // a session the server no longer accepts: the login screen
        g = screenOn().get();
        SERVER.setFailing("autoLogin", true);
        try {
            // x, pin and the end point come from the first activity's tab, which works only
            // because the new tab has the same size.
            drag(g.findViewById(R.id.guard_screen_bottom_panel_image_pull_tab), x, pin, x, tab.getHeight() / 10 * 7);
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        } finally {
            SERVER.setFailing("autoLogin", false);
        }
        assertTrue(next() instanceof LoginActivity);
        assertTrue(g.isFinishing());
    }

    @Test
    public void lockScreenOfSignedOutUser() throws Exception {
        runWatcher();
        GuardScreenActivity g = screenOn().get();

        // no income data: no reward title; sliding onto the right circle unlocks
        View lock = g.findViewById(R.id.guard_screen_bottom_panel_lock_widget);
        // With no income data the left circle's title stays null.
        assertNull(field(field(lock, "mLeftLandingCircle"), "title"));
        int w = lock.getWidth();
        // a cancelled drag lets go of the circle: a later slide that misses it doesn't unlock
        cancelAt(lock, w / 2, lock.getHeight() / 2);
        // A press made and released on the right circle's spot (800 for w = 1000) never starts at
        // the centre, so it must not unlock.
        drag(lock, w - w / 10 * 2, lock.getHeight() / 2, w - w / 10 * 2, lock.getHeight() / 2);
        assertFalse(g.isFinishing());
        // A slide from the centre to the same spot on the right circle unlocks.
        drag(lock, w / 2, lock.getHeight() / 2, w - w / 10 * 2, lock.getHeight() / 2);
        assertTrue(g.isFinishing());

        // the test text closes it
        g = screenOn().get();
        click(g, R.id.guard_screen_btn_test);
        assertTrue(g.isFinishing());

        // the pull tab with no session goes to the login screen
        g = screenOn().get();
        View tab = g.findViewById(R.id.guard_screen_bottom_panel_image_pull_tab);
        // The same cancel case for the pull tab: a pull that does not start at the grab point must
        // start nothing.
        cancelAt(tab, tab.getWidth() / 2, tab.getHeight() / 10 * 4);
        drag(tab, tab.getWidth() / 2, tab.getHeight() / 10 * 7, tab.getWidth() / 2, tab.getHeight() / 10 * 7);
        assertFalse(g.isFinishing());
        drag(tab, tab.getWidth() / 2, tab.getHeight() / 10 * 4, tab.getWidth() / 2, tab.getHeight() / 10 * 7);
        assertTrue(next() instanceof LoginActivity);
        assertTrue(g.isFinishing());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static TelephonyManager tm() {
        return (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Runs the watcher service from the intent the app's start sent, as Android would. */
    private static ServiceController<ScreenObserverService> runWatcher() {
        // This consumes the service intent queued by the app's start, so it is read once per test,
        // before any other service is checked.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(ScreenObserverService.class.getName(), intent.getComponent().getClassName());
        // The service is created and started with start id 1, as a first delivery would be.
        return Robolectric.buildService(ScreenObserverService.class, intent).create().startCommand(0, 1);
    }

    private static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        // Idling the main looper runs the receivers queued by the broadcast before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screen on; starts the lock screen the watcher asked for. */
    private static ActivityController<GuardScreenActivity> screenOn() {
        broadcast(Intent.ACTION_SCREEN_ON);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(GuardScreenActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and becoming visible, so its
        // views are laid out with real sizes.
        return Robolectric.buildActivity(GuardScreenActivity.class, intent).setup();
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // All three events share the down time t; there is a single move 50 ms later, so the
        // widget sees a jump straight to the end point, and the up comes 100 ms after the down.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A press at (x, y) that the system then cancels. */
    private static void cancelAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
    }

    private static AlertDialog retryDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded explicitly; only a showing dialog
        // whose message equals this exact string counts.
        return d != null && !(d instanceof ProgressDialog) && d.isShowing()
                && "数据加载中断,是否重试?".equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
    }

    private static String now(String pattern) {
        // The default locale is used, like the views it is compared with; a minute change between
        // refresh and check would change the text.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis()));
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // field must be declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
