/*
 * Row click handler that makes its row the adapter's playing row and starts that row's voice
 * recording.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

final class PhoneItemClickListener implements View.OnClickListener {
    final PhoneServiceActivity.PhoneServiceAdapter adapter;
    private final PhoneServiceBean bean;
    private final int position;

    PhoneItemClickListener(PhoneServiceActivity.PhoneServiceAdapter adapter, int position, PhoneServiceBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
    }

    public final void onClick(View view) {
        // A click on the row already playing does nothing, so playback does not restart. Otherwise
        // playingPosition is stored before notifyDataSetChanged so the redraw sees the new row;
        // for example, with row 2 playing, a click on row 5 sets 5, redraws, and then plays row
        // 5's voice URL.
        if (this.adapter.playingPosition != this.position) {
           this.adapter.playingPosition = this.position;
           this.adapter.notifyDataSetChanged();
           this.adapter.player.playUrl(this.bean.getVoiceUrl());
        }
    }
}
