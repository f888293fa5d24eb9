/*
 * Robolectric tests that drive the main tab screen through the AppTestBase helpers: log in or
 * start the app, switch to the watcher tab, then check adapter row counts, preview titles, view
 * visibility, started intents, toasts and dialogs. The camera tests share state through the local
 * property store: they write a HikCameraResCache with CommonPropertyProvider.Local, reopen the tab
 * through openWatcher, and read back what the screen listed and cached. Every activity the screen
 * starts must be consumed in order by assertView or a getNextStartedActivity call. Otherwise a
 * later assertion reads an older intent.
 */
package com.synonix.client.droid.synonix.uicontroller.schoolwatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.synonix.client.droid.synonix.AppTestBase;
import com.synonix.client.droid.synonix.R;
import com.synonix.client.droid.synonix.router.AppRouter;
import com.synonix.client.droid.synonix.entity.cache.HikCameraResCache;
import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.sharedzone.webservice.MizarWebServiceConfig;
import com.synonix.client.droid.synonix.thirdparty.hikvision.export.HikvCameraHelper;
import com.synonix.client.droid.synonix.thirdparty.hikvision.export.HikvLiveZoomActivity;
import com.synonix.client.droid.synonix.uicontroller.MainTabActivityV2;
import com.hikvision.vmsnetsdk.CameraInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The school watcher tab (main tab 1) for an app user and for a camera-platform user, and the
 * login fallback that signs a camera-platform account in. The server registers a platform account
 * for good on its first fallback, so 13912340001/2 may log in either way here; 13912340007 is
 * this class's own.
 */
public class SchoolWatcherTest extends AppTestBase {

    @Test
    public void appUserSeesDefaultVideosAndOpensVideosAndNews() {
        Activity host = login("13800000001", "123456");
        click(host, R.id.main_tab_btn_2);

        AdapterView<?> list = host.findViewById(R.id.school_watcher_main_top_panel_list_box_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("校门口", text(host, R.id.school_watcher_main_top_panel_preview_box_title));

        // Row 1 both starts its video and becomes the preview. The play button then starts the
        // same URL again, and the second assertView can tell the two apart only because the first
        // one consumed the earlier intent.
        clickItem(list, 1);
        assertView(MizarWebServiceConfig.getMediaHost() + "/media/video/school_2.mp4", "video/*");
        assertEquals("操场", text(host, R.id.school_watcher_main_top_panel_preview_box_title));
        click(host, R.id.school_watcher_main_top_panel_preview_box_btn_play);
        assertView(MizarWebServiceConfig.getMediaHost() + "/media/video/school_2.mp4", "video/*");

        AdapterView<?> menu = host.findViewById(R.id.school_watcher_main_middle_panel_grid);
        assertEquals(8, menu.getAdapter().getCount());
        clickItem(menu, 0);
        // This passes only while no toast has been shown in this test, so grid item 0 must not
        // toast; item 3 is then expected to toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        clickItem(menu, 3);
        assertEquals("建设中...", ShadowToast.getTextOfLatestToast());

        clickItem(host.findViewById(R.id.school_watcher_main_bottom_panel_ppvideo_grid), 0);
        assertView(MizarWebServiceConfig.getMediaHost() + "/media/video/media_1.mp4", "video/*");
        clickItem(host.findViewById(R.id.school_watcher_main_bottom_panel_ppnews_grid), 1);
        assertView(MizarWebServiceConfig.getMediaHost() + "/media/news/news_2.html", null);
    }

    @Test
    public void cameraUserListsCamerasCachesThemAndPlaysLive() {
        MainTabActivityV2 host = login("13912340001", "hik123456");
        // The preview title gets the first camera's name once listing has finished, so waiting for
        // it before switching tabs keeps the counts below from seeing a half-filled list.
        waitFor(() -> "一年级一班".equals(text(host, R.id.school_watcher_main_top_panel_preview_box_title)));
        click(host, R.id.main_tab_btn_2);
        AdapterView<?> list = host.findViewById(R.id.school_watcher_main_top_panel_list_box_list);
        assertEquals(5, list.getAdapter().getCount());
        HikCameraResCache cache = CommonPropertyProvider.Local.getLocalProperty().getLastHikCameraResCache();
        assertEquals(5, cache.getCameraResList().size());
        // Index 4 is the fifth and last of the five cached cameras.
        assertEquals("操场西侧", cache.getCameraResList().get(4).getName());

        View play = host.findViewById(R.id.school_watcher_main_top_panel_preview_box_btn_play);
        View zoom = host.findViewById(R.id.school_watcher_main_top_panel_preview_box_btn_zoom);
        // Starting live video swaps the preview: the zoom button appears while the play button,
        // image and title are hidden. Selecting another row below reverses each of these.
        click(host, R.id.school_watcher_main_top_panel_preview_box_btn_play);
        waitFor(() -> zoom.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.school_watcher_main_top_panel_preview_box_img).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.school_watcher_main_top_panel_preview_box_title).getVisibility());

        clickItem(list, 2);
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, zoom.getVisibility());
        assertEquals("二年级一班", text(host, R.id.school_watcher_main_top_panel_preview_box_title));

        click(host, R.id.school_watcher_main_top_panel_preview_box_btn_play);
        waitFor(() -> zoom.getVisibility() == View.VISIBLE);
        click(host, R.id.school_watcher_main_top_panel_preview_box_btn_zoom);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1003", intent.getStringExtra("camera_id"));
        // setup() runs the zoom activity through create, start and resume with that intent.
        // pause() below must then take the helper's live state from 2 back to 0.
        ActivityController<HikvLiveZoomActivity> zoomed = Robolectric.buildActivity(HikvLiveZoomActivity.class, intent).setup();
        waitFor(() -> liveState(zoomed.get()) == 2);
        assertEquals("二年级一班", text(zoomed.get(), R.id.hikv_live_zoom_title));
        zoomed.pause();
        assertEquals(0, liveState(zoomed.get()));

        // the list is reused for 7 days by the same user, else crawled again; with the tabs opened
        // on the school watcher, as the lock screen opens them, each camera is listed and cached once
        assertEquals(2, openWatcherWithCache(cache, System.currentTimeMillis() - 60000L, cache.getLastOperatorId()));
        assertEquals(5, openWatcherWithCache(cache, System.currentTimeMillis() - 7L * 24 * 3600 * 1000 - 60000L,
                cache.getLastOperatorId()));
        assertEquals(5, openWatcherWithCache(cache, System.currentTimeMillis(), "1001"));
        // The last call above recrawled, so the cache holds all five cameras in listing order.
        // Each id is followed by a space, which is where the trailing space in the expected string
        // comes from.
        StringBuilder cached = new StringBuilder();
        for (CameraInfo camera : CommonPropertyProvider.Local.getLocalProperty().getLastHikCameraResCache().getCameraResList()) {
            cached.append(camera.getId()).append(' ');
        }
        assertEquals("1001 1002 1003 1004 1005 ", cached.toString());
    }

    @Test
    public void failedRegionListingEndsCrawlUncachedAndWrongStoredPasswordFailsLogin() {
        LocalPropertyEntity local = CommonPropertyProvider.Local.getLocalProperty();
        // Clearing the cache first means the assertNull below proves that the failed crawl stored
        // nothing, rather than passing or failing on a cache left by another test.
        local.setLastHikCameraResCache(null);
        CommonPropertyProvider.Local.saveLocalProperty(local);
        MainTabActivityV2 host = login("13912340002", "hik654321");
        waitFor(() -> "小一班活动室".equals(text(host, R.id.school_watcher_main_top_panel_preview_box_title)));
        click(host, R.id.main_tab_btn_2); // a failed crawl is made again on the next visit
        waitIdle();
        AdapterView<?> list = host.findViewById(R.id.school_watcher_main_top_panel_list_box_list);
        // The one row is the camera already shown in the preview title above. No more are listed
        // after the region listing fails.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(CommonPropertyProvider.Local.getLocalProperty().getLastHikCameraResCache());

        local = CommonPropertyProvider.Local.getLocalProperty();
        // Reopening the watcher signs in to the platform again with the stored password. The wrong
        // value must end in a toast holding the platform's error code 1001 and its description.
        local.setLastUserPsw("hik000000");
        CommonPropertyProvider.Local.saveLocalProperty(local);
        openWatcher();
        // String.valueOf turns a missing toast into "null" instead of throwing, so the wait keeps
        // polling until a toast appears.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败:"));
        assertEquals("登录失败:errorCode:1001,errorDesc:用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownNumberFallsBackToPlatformLoginAndRegistersCameraUser() {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText("13912340007");
        ((EditText) login.findViewById(R.id.et_login_input_password)).setText("hik000000");
        // A wrong password gives the verification dialog and no main tabs.
        click(login, R.id.btn_login);
        waitFor(() -> "用户验证失败".equals(latestDialogMessage()));

        ((EditText) login.findViewById(R.id.et_login_input_password)).setText("hik777777");
        // With registration failing, even the password accepted at the third click still ends in
        // the dialog, so the fallback login depends on registration succeeding.
        SERVER.setFailing("/user/register", true);
        try {
            // Resetting drops the earlier dialog, so latestDialogMessage can only match a dialog
            // raised by this click.
            ShadowAlertDialog.reset();
            click(login, R.id.btn_login);
            waitFor(() -> "用户验证失败".equals(latestDialogMessage()));
        } finally {
            // Restoring in finally keeps the endpoint failing only for this block, even when the
            // wait above throws.
            SERVER.setFailing("/user/register", false);
        }

        click(login, R.id.btn_login);
        // peek leaves the intent queued so that nextOf can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextOf(MainTabActivityV2.class);
        // After the fallback succeeds, the stored user has type "2" and the phone number is saved
        // as the last user name.
        assertEquals("2", CommonPropertyProvider.User.getUserInfo().getType());
        assertEquals("13912340007", CommonPropertyProvider.Local.getLocalProperty().getLastUsername());
    }

    /** Stores the first two cameras of the cache with the given time and user, opens the watcher tab, returns its row count. */
    private int openWatcherWithCache(HikCameraResCache cache, long timestamp, String operatorId) {
        LocalPropertyEntity local = CommonPropertyProvider.Local.getLocalProperty();
        HikCameraResCache stored = new HikCameraResCache();
        // Two entries are enough to tell a reused list (2 rows) from a recrawl (5 rows).
        stored.setCameraResList(cache.getCameraResList().subList(0, 2));
        stored.setLastRefreshTimestamp(timestamp);
        stored.setLastOperatorId(operatorId);
        local.setLastHikCameraResCache(stored);
        CommonPropertyProvider.Local.saveLocalProperty(local);
        MainTabActivityV2 host = openWatcher();
        AdapterView<?> list = host.findViewById(R.id.school_watcher_main_top_panel_list_box_list);
        // It waits for the first camera's title and then for idle, so the count is read only after
        // any crawl has finished.
        waitFor(() -> "一年级一班".equals(text(host, R.id.school_watcher_main_top_panel_preview_box_title)));
        waitIdle();
        return list.getAdapter().getCount();
    }

    /** Opens the main tabs on the school watcher tab. */
    private MainTabActivityV2 openWatcher() {
        // Tab index 1 opens the main tabs on the school watcher.
        AppRouter.gotoMainTabPage(RuntimeEnvironment.getApplication(), 1);
        return nextOf(MainTabActivityV2.class);
    }

    /**
     * It reads the private mHikvCameraHelper field by reflection. If that field is renamed or its
     * type changes, every caller fails with an AssertionError.
     */
    private static int liveState(HikvLiveZoomActivity activity) {
        try {
            Field f = HikvLiveZoomActivity.class.getDeclaredField("mHikvCameraHelper");
            f.setAccessible(true);
            return ((HikvCameraHelper) f.get(activity)).getLiveState();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clickItem(AdapterView<?> view, int position) {
        // No row view is passed, and the position doubles as the item id.
        view.performItemClick(null, position, position);
    }

    /**
     * It consumes the next started intent and fails with a NullPointerException if none was
     * started. A null type checks that the intent has no MIME type, as for the news page.
     */
    private static void assertView(String uri, String type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        assertEquals(type, intent.getType());
    }
}
