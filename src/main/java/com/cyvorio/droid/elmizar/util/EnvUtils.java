/*
 * Static helpers for random UUIDs, device and package facts, cache-directory selection and free
 * disk space. The cache-directory methods share one decision: the external cache is used only when
 * external storage is mounted and checkOrRebaseAppExtCacheDir confirms or creates the app's
 * external cache folder; otherwise the internal cache dir is returned. Several deprecated variants
 * skip that check or return null when storage is not mounted.
 */
package com.cyvorio.droid.elmizar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class EnvUtils {
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns null, not an empty array, when number is below 1; for 3 it returns three independent
     * random UUIDs.
     */
    public static String[] generateUUIDs(int number) {

        if ( number < 1 ) {
            return null;
        }

        String[] uuids = new String[number];
        for ( int num = 0; num < number; num++ ) {
            uuids[num] = generateUUID();
        }

        return uuids;
    }

    public static String generateUUIDClearly() {

        String uuid = generateUUID();
        // The standard 36-character UUID text has hyphens at indices 8, 13, 18 and 23, so joining
        // the pieces between them yields the 32 hex digits without separators.
        uuid = uuid.substring(0, 8)+ uuid.substring(9, 13)+ uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
        return uuid;
    }

    public static boolean hasCamera(Context context) {

        // Requires both the system camera feature and that isEmulator reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && !EnvUtils.isEmulator();
    }

    public static boolean isApplicationRunning(Context context) {
        return isApplicationRunning(context, context.getPackageName());
    }

    public static boolean isApplicationRunning(Context context, String packageName) {

        ActivityManager manager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        // Looks at up to 128 running tasks; the first task whose base activity belongs to
        // packageName decides the answer from its running-activity count, and no match gives
        // false.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(128);

        for ( ActivityManager.RunningTaskInfo tsk : tasks ) {
            if ( tsk.baseActivity.getPackageName().equals(packageName) ) {
                return tsk.numRunning > 0;
            }
        }
        return false;
    }

    public static String getAppVersionName(Context context) {

        // Returned when the package lookup throws NameNotFoundException.
        String versionName = "Unknown";

        try {
            PackageInfo pckgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pckgInfo.versionName;
        } catch ( PackageManager.NameNotFoundException namex ) {
        }

        return versionName;
    }

    public static int getAppVersionCode(Context context) {

        // Stays 0 when the package lookup fails.
        int code = 0;

        try {
            PackageInfo pckgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pckgInfo.versionCode;
        } catch ( PackageManager.NameNotFoundException namex ) {
        }

        return code;
    }

    public static boolean isEmulator() {

        // True only when Build.PRODUCT equals google_sdk.
        return "google_sdk".equals(Build.PRODUCT);
    }

    public static void logNetworkState(Context context) {

        final ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for mobile connectivity.
        NetworkInfo.State MOBILE_CONN_STATE = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : null;
        // Check for WiFi connectivity.
        NetworkInfo.State WIFI_CONN_STATE = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null ? conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() : null;

        final NetworkInfo info = conMan.getActiveNetworkInfo();
        String subtypename = "";
        String typename = "";
        if ( info != null ) {
             subtypename = info.getSubtypeName();
             typename = info.getTypeName();
        }
    }

    public static String getExternalStorageDir(Context context) {
        return context.getExternalCacheDir().getPath();
    }

    public static File getExternalStorageDirFile(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * App cache dir that is private for the application, this dir will be cleared after uninstalling.
     * This is free to use without permission granted.
     *
     * @param context for provide context to generate a private dir path
     * @return full path of cache private dir
     */
    public static String getAppCachePrivateDir(Context context) {
        return context.getCacheDir().getPath();
    }

    /**
     * App cache dir that is private for the application, this dir will be cleared after uninstalling.
     * This is free to use without permission granted.
     *
     * @param context for provide context to generate a private dir path
     * @return full path of cache app folder that is private for the application
     */
    public static String getAppCachePrivateDir(Context context, String appFolder) {

        // Only builds the path string and does not create the folder. For appFolder img the result
        // is the cache path, then the separator, then img.
        return context.getCacheDir().getPath()+File.separator +appFolder;
    }

    public static String getAppCacheStorageDir(Context context, String appFolder) {

        final boolean isExtStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // There are three outcomes. When storage is mounted and the external cache folder is
        // usable, the result is the external path plus appFolder. When storage is mounted without
        // that folder, or is not mounted, the result is the internal cache path plus appFolder.
        return isExtStorageMounted
                ? checkOrRebaseAppExtCacheDir(context)
                ? context.getExternalCacheDir().getPath()+File.separator +appFolder
                : context.getCacheDir().getPath()+File.separator +appFolder
                : context.getCacheDir().getPath()+File.separator +appFolder;
    }

    public static String getAppCacheDir(Context context) {

        final boolean isExtStorageMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Makes the same choice as getAppCacheStorageDir(Context, String) but returns the bare
        // cache dir with no subfolder.
        return isExtStorageMounted
                ? checkOrRebaseAppExtCacheDir(context)
                ? context.getExternalCacheDir().getPath()
                : context.getCacheDir().getPath()
                : context.getCacheDir().getPath();
    }

    @Deprecated
    public static String getAppCacheStorageDirUnsafe(Context context, String appFolder) {

        // Picks the external cache whenever storage is mounted, without calling
        // checkOrRebaseAppExtCacheDir.
        String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
        return path+File.separator +appFolder;
    }

    @Deprecated
    public static String getAppCacheStorageDir(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
    }

    @Deprecated
    public static String getAppCacheExtStorageDirSafe(Context context) {

        String path;
        // Yields null instead of falling back to internal storage when external storage is not
        // mounted.
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            path = context.getExternalCacheDir().getPath();
        } else {// external storage not mounted
            path = null;
        }

        if(path == null) {
            path = null;
        }

        return path;
    }

    @Deprecated
    public static File getExternalStorageDirFileSafe(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
    }

    /**
     * Checks that /sdcard/Android/data/$PACKAGE_NAME/cache exists, creating it when missing.
     * A test file is then touched in that dir and removed.
     *
     * @param context For detecting the package name
     * @return true if the dir exists or was created
     */
    public static boolean checkOrRebaseAppExtCacheDir(Context context) {

        String path = null;

        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            // Builds the external cache path by hand from the storage root as
            // Android/data/<package>/cache, and only when storage is mounted; otherwise path stays
            // null and the method returns false.
            path = Environment.getExternalStorageDirectory().getPath()+File.separator +"Android"+File.separator +"data" +File.separator +context.getPackageName() +File.separator + "cache";
        }

        boolean result = false;

        if ( path != null ) {

            final File testdir = new File(path);

            if ( !testdir.exists() ) {
                // mkdirs also creates any missing parent dirs, so result is true only if the whole
                // chain could be made.
                result = testdir.mkdirs();
            } else {
                result = true;
            }

            // The test file is created and deleted as a write probe, but its outcome does not
            // change result; an IOException is only printed.
            File testfile = new File(path, "testfile.tst");

            try {
                testfile.createNewFile();
                testfile.delete();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Runs "chmod 777" on /sdcard/Android, its data dir, the package dir and its cache dir.
     *
     * @param context For detecting the package name
     */
    @Deprecated
    public static void getPermissionForAppExtCacheDir(Context context) {

        String chmodCommand = "chmod 777 "+Environment.getExternalStorageDirectory().getPath() +File.separator +"Android "
                +Environment.getExternalStorageDirectory().getPath() +File.separator +"Android" +File.separator +"data "
                +Environment.getExternalStorageDirectory().getPath() +File.separator +"Android" +File.separator +"data" +File.separator +context.getPackageName() +" "
                +Environment.getExternalStorageDirectory().getPath() +File.separator +"Android" +File.separator +"data" +File.separator +context.getPackageName() +File.separator + "cache";
        Runtime runtime = Runtime.getRuntime();

        try {
            runtime.exec(chmodCommand);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }




    // Check available disk space
    public static long getAvailableSpace(File dir) {

        long result;

        try {
            StatFs stat = new StatFs(dir.getPath());

            // Both factors are widened to long before multiplying so large volumes do not overflow
            // int: 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, beyond int's
            // maximum of 2,147,483,647.
            result = ((long)stat.getBlockSize()) * ((long)stat.getAvailableBlocks());
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a path StatFs cannot read, is reported as -1.
            result = -1;
        }

        return result;
    }

}
