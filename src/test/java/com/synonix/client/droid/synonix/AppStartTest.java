/*
 * Checks a fresh start of the app under Robolectric. A device UUID must exist before launch,
 * startApp must end on the login screen, and that screen is rendered to a PNG. Running the app's
 * init a second time must keep the same UUID.
 */
package com.synonix.client.droid.synonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.uicontroller.account.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as the README's start command runs it: AlApp, Launch, Splash, LoadApp and,
 * with no stored session, the login screen, saved as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void freshInstallStartsToLoginAndKeepsDeviceUuid() throws Exception {
        // The UUID is read before startApp, so it must already be set when the test application is
        // created.
        String uuid = CommonPropertyProvider.Local.getLocalProperty().getUUID();
        assertFalse(uuid == null || uuid.isEmpty());

        Activity screen = startApp();
        assertTrue(screen instanceof LoginActivity);
        System.out.println("Reached screen: " + screen.getClass().getSimpleName());
        // The path is relative, so the file is written under the working directory's target
        // folder, which must already exist.
        saveScreen(screen, new File("target/start-screen.png"));

        // a second start keeps the stored device UUID
        AppInitHelper.initApp(RuntimeEnvironment.getApplication());
        assertEquals(uuid, CommonPropertyProvider.Local.getLocalProperty().getUUID());
    }

    /**
     * Measures and lays out the decor view at a fixed 480 by 800, so the picture does not depend
     * on the test device's screen size, then draws it onto the bitmap's canvas.
     */
    static void saveScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(file);
    }
}
