/*
 * Swaps the chat input bar between its more button and its send button as the text changes:
 * non-empty text shows send and hides more, empty text shows more and hides send.
 */
package com.syvovio.tty.doctor.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class InputWatcher implements TextWatcher {
    final ChatActivity activity;

    InputWatcher(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both visibilities are set on every change, so after each edit exactly one of the two
        // buttons is visible; the other two watcher methods have no work.
        if (!TextUtils.isEmpty(s)) {
            this.activity.moreButton.setVisibility(View.GONE);
            this.activity.sendButton.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.moreButton.setVisibility(View.VISIBLE);
        this.activity.sendButton.setVisibility(View.GONE);
    }
}
