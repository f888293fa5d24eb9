/*
 * Sets up third-party libraries. loadFriendLibs initializes the Universal Image Loader singleton
 * and Umeng analytics, and the two buildImageLoaderOptions overloads produce display options for
 * later image requests. loadFriendLibs must run before any image is displayed, because ImageLoader
 * rejects display calls until init has been called.
 */
package com.synonix.client.droid.synonix.thirdparty;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

public class FriendLibHelper {

    public static void loadFriendLibs(Context appContext) {
        // Disk cache 10 MB (10 * 1024 * 1024 = 10,485,760 bytes), memory cache 2 MB, and three
        // loading threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .diskCacheSize(10 * 1024 * 1024).memoryCacheSize(2 * 1024 * 1024).threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
        
    	MobclickAgent.updateOnlineConfig(appContext);
    	// Turns off Umeng's automatic per-activity duration tracking.
    	MobclickAgent.openActivityDurationTrack(false);
    }
    public static void onAppDestroy(Context appContext) {
    }


    /**
     * One placeholder resource is shown while loading, for an empty URI and on failure. RGB_565
     * uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap memory but
     * drops alpha.
     */
    public static DisplayImageOptions buildImageLoaderOptions(int resPlaceHolder) {
        DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(resPlaceHolder)
                .showImageForEmptyUri(resPlaceHolder)
                .showImageOnFail(resPlaceHolder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
            	.bitmapConfig(Bitmap.Config.RGB_565) 
                .build();
        return imgLoaderOptions;
    }

    /**
     * Same caching and RGB_565 format as the other overload, but with no placeholder images.
     */
    public static DisplayImageOptions buildImageLoaderOptions() {
        DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
            	.bitmapConfig(Bitmap.Config.RGB_565) 
                .build();
        return imgLoaderOptions;
    }

}
