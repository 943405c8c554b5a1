/*
 * A Glide BitmapTransformation that logs the requested width, height and the bitmap, then returns
 * the input unchanged. updateDiskCacheKey writes nothing to the digest.
 */
package com.sdk.ifn.r.simplead;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BitmapTransformationGlide extends BitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        cfgsdksimple.log("BitmapTransformationGlide transform outHeight " + outHeight);
        cfgsdksimple.log("BitmapTransformationGlide transform outWidth " + outWidth);
        cfgsdksimple.log("BitmapTransformationGlide transform Bitmap_ " + toTransform);

        // Returns the same bitmap object and takes nothing from pool, so the output size is the
        // source size, not outWidth by outHeight.
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
