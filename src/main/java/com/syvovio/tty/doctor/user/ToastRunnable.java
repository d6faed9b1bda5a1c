/*
 * Wraps one long Toast for a context and message as a Runnable, so code off the UI thread can post
 * it to a main-thread handler or view.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String msg;
    ToastRunnable(Context context, String msg){
        this.context = context;
        this.msg = msg;
    }
    @Override
    public final void run() {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
