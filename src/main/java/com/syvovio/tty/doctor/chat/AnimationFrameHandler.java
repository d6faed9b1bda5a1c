/*
 * Handler that shows one frame of the activity's recording animation on the mic image, choosing
 * the frame from msg.what.
 */
package com.syvovio.tty.doctor.chat;

import android.os.Handler;
import android.os.Message;

final class AnimationFrameHandler extends Handler {
    final ChatActivity activity;

    AnimationFrameHandler(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Clamps msg.what into the frame array: with 5 frames, -2 gives 0, 3 gives 3, 9 gives 4.
        int index = msg.what <= 0 ? 0 : msg.what < activity.recordAnimFrames.length ? msg.what : activity.recordAnimFrames.length - 1;
        activity.micImage.setImageDrawable(activity.recordAnimFrames[index]);
    }
}
