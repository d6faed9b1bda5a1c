/*
 * Bridges image-loader callbacks back to CertificationActivity: whenever a load ends, whether
 * cancelled, completed or failed, it asks the activity to hide the loading state for that image
 * URI. A load starting does nothing here.
 */
package com.syvovio.tty.doctor.user;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class CertificationImageListener implements ImageLoadingListener {

    /**
     * Held so that each terminal callback can reach the activity that owns the loading indicators.
     */
    final CertificationActivity activity;

    CertificationImageListener(CertificationActivity certificationActivity) {
        activity = certificationActivity;
    }

    public final void onLoadingCancelled(String imageUri, View view) {
        activity.hideImageLoading(imageUri);
    }

    public final void onLoadingComplete(String imageUri,
                                        View view, Bitmap loadedImage) {
        activity.hideImageLoading(imageUri);
    }

    public final void onLoadingFailed(String imageUri,
                                      View view, FailReason failReason) {
        activity.hideImageLoading(imageUri);
    }

    public final void onLoadingStarted(String imageUri, View view) {
    }
}
