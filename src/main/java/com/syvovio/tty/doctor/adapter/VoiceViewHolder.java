/*
 * Holds one voice row's name, duration and size labels plus its expandable player area with play
 * and pause buttons, seek bar and remaining-time label.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

final class VoiceViewHolder {
	ImageView btnPlay;
	ImageView btnPause;
	TextView name;
	TextView time;
	TextView size;
	TextView elapseTime;
	View playAudio;
	View playView;
	SeekBar seekBar;
}
