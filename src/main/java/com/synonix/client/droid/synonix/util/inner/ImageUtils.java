/*
 * Warms image caches for a list of image references, through the Universal Image Loader singleton
 * or by building one Picasso request per reference.
 */
package com.synonix.client.droid.synonix.util.inner;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageUtils {
    public static void preCacheImagesByAUIL(List<String> imgRefList) {
        // The singleton must have been configured with init before this is called.
        ImageLoader imgLoder = ImageLoader.getInstance();
        for (String imgRef : imgRefList) {
            imgLoder.loadImage(imgRef, null);
        }
    }
    public static void preCacheImagesByPicasso(Context con, List<String> imgRefList) {
        for (String imgRef : imgRefList) {
            Picasso.with(con).load(imgRef);
        }
    }
}
