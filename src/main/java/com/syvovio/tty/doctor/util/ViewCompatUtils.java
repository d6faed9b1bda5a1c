/*
 * Posts the runnable to run on the view's next animation frame. View.postOnAnimation needs API 16,
 * and TargetApi only silences lint.
 */
package com.syvovio.tty.doctor.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class ViewCompatUtils {

    public static void postOnAnimation(View view, Runnable runnable){
        view.postOnAnimation(runnable);
    }

}
