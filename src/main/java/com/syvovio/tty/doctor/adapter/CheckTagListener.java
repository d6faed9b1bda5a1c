/*
 * Keeps a row's checked flag in the host adapter in step with its tag set: checking adds the row's
 * tag to the host's value collection and unchecking removes it.
 */
package com.syvovio.tty.doctor.adapter;

import android.widget.CompoundButton;

final class CheckTagListener implements CompoundButton.OnCheckedChangeListener {
	final TimeSettingAdapter host;
	private final int position;
	
	CheckTagListener(TimeSettingAdapter host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        // A tag is the row index plus 7, so row 0 maps to "7" and row 3 to "10".
        String tag = String.valueOf(this.position + 7);
        // initialState holds each row's current state: a rebound row that only restores it
        // changes nothing.
        if (this.host.initialState[this.position] == checked) {
            return;
        }
        this.host.initialState[this.position] = checked;
        if (checked) {
            this.host.value.add(tag);
        } else {
            this.host.value.remove(tag);
        }
	}
}
