/*
 * Caches main data strings by key at two levels: a static in-memory HashMap and one preference
 * file per key holding the value under mainCache. putCache writes both levels, getCache reads
 * memory first and falls back to the file, and verifyCacheData checks only the memory level
 * against the default task queue.
 */
package com.synonix.client.droid.synonix.util.inner;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.delegate.data.MainDataDelegate;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;
import com.cyvorio.droid.elmizar.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Queue;

public class MainDataCacheHelper extends EmLogedBasicClass {

    private final static String TAG = "MainDataCacheHelper";
    /**
     * Created lazily by getCacheMainData; keys are cache keys and values are JSON strings.
     */
    private static HashMap g_Cache_Main_Data = null;

    public static HashMap getCacheMainData() {
        if(g_Cache_Main_Data == null) {
            g_Cache_Main_Data = new HashMap();
        }

        return g_Cache_Main_Data;
    }

    public static boolean verifyCacheData() {
        HashMap mainCache = getCacheMainData();
        if (mainCache.isEmpty()) {
            return false;
        }

        // Each queued task is a HashMap whose name entry is its cache key. Example: with tasks
        // named A and B and only A in memory, the loop stops at B and returns false.
        Queue defaultTaskList = MainDataDelegate.buildDefaultTaskQueue();
        boolean bVerified = true;
        for (Object perTask : defaultTaskList) {
            String cacheKey = (String) ((HashMap) perTask).get("name");
            if (mainCache.get(cacheKey) != null) {
                continue;
            }

            // any missing entry invalidates the cache
            bVerified = false;
            break;
        }

        return bVerified;
    }

    public static void putCache(String key, String jString) {
        HashMap mainCache = getCacheMainData();
        mainCache.put(key, jString);
        SharedPrefUtil.CustomPref customPref = new SharedPrefUtil.CustomPref(AlApp.getAppContext(), key);
        customPref.setString("mainCache", jString);
    }

    public static String getCache(String key) {
        HashMap mainCache = getCacheMainData();
        String result = (String) mainCache.get(key);
        if (result == null) {
            SharedPrefUtil.CustomPref customPref = new SharedPrefUtil.CustomPref(AlApp.getAppContext(), key);
            result = customPref.getString("mainCache");
            if (result != null) {
                customPref.setString("mainCache", result);
            }
        }

        return result;
    }
}
