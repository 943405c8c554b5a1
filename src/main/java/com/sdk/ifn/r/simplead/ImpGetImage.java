/*
 * Image steps: an initial check, fetching, resizing from an activity result Intent with two int
 * codes, and uploading a Bitmap.
 */
package com.sdk.ifn.r.simplead;

import android.content.Intent;
import android.graphics.Bitmap;

public interface ImpGetImage {

    void doGetImageInitCheck( );

    void doGetImageUpload(Bitmap Bitmap_);

    void doGetImageResize(int REQUEST_TYPE, int REQUEST_CODE, Intent data );

    void doGetImage( );
}
