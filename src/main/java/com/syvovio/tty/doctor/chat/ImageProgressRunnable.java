/*
 * Writes a progress value, as a percent string, into a row's content text; MessageProgressCallback
 * builds it so the text change runs on the UI thread.
 */
package com.syvovio.tty.doctor.chat;

final class ImageProgressRunnable implements Runnable {
    private final ChatAdapter.ViewHolder viewHolder;
    private final int progress;
    final MessageProgressCallback parent;

    ImageProgressRunnable(MessageProgressCallback callback, ChatAdapter.ViewHolder viewHolder, int progress) {
        this.parent = callback;
        this.viewHolder = viewHolder;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // A progress of 42 shows as "42%".
        this.viewHolder.content.setText(this.progress + "%");
    }
}
