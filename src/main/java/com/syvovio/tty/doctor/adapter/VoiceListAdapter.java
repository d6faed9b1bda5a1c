/*
 * Lists voice recordings and plays them inline through one PlayController that reports back to
 * this adapter. A row tap sets playingPosition, and getView expands the player area only on that
 * row, sizing its seek bar, buttons and remaining time from the player state. Player callbacks
 * save progress and post a redraw to the UI thread, but only while no drag is in progress and the
 * playing row is on screen. The row listeners share this adapter's player, seeking flag and
 * playingPosition.
 */
package com.syvovio.tty.doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.WarningDetail;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.workspace.PlayController;
import com.example.smarthome_doctor.R;

import java.util.List;

public final class VoiceListAdapter extends BaseAdapter implements PlayController.PlaybackListener {
	private List<WarningDetail> warnings;
	private LayoutInflater inflater;
	private Activity activity;
	private ListView listView;
	/**
	 * One player serves every row, so starting another recording replaces the current one.
	 */
	PlayController player;
	/**
	 * Set by SeekListener while the user drags, so callbacks and getView leave the seek bar alone.
	 */
	boolean seeking = false;
	/**
	 * Last progress reported by the player, saved only while the playing row is visible.
	 */
	private int progress;
	/**
	 * Index of the row whose player area is open; -1 means none.
	 */
	int playingPosition = -1;
    

	public VoiceListAdapter(Activity activity, List<WarningDetail> value, ListView listView) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.warnings = value;
		this.listView = listView;
		this.player = new PlayController(this);
	}

	@Override
	public final int getCount() {
		return this.warnings == null ? 0 : this.warnings.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		VoiceViewHolder viewHolder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.voice_listitem, null);
			viewHolder = new VoiceViewHolder();
			viewHolder.playAudio = convertView.findViewById(R.id.play_audio);
			viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
			viewHolder.time = ((TextView) convertView.findViewById(R.id.time));
			viewHolder.size = ((TextView) convertView.findViewById(R.id.size));
			viewHolder.playView = convertView.findViewById(R.id.play_view);
			viewHolder.btnPlay = ((ImageView) convertView.findViewById(R.id.btn_play));
			viewHolder.btnPause = ((ImageView) convertView.findViewById(R.id.btn_pause));
			viewHolder.seekBar = ((SeekBar) convertView.findViewById(R.id.seekbar));
			viewHolder.elapseTime = ((TextView) convertView.findViewById(R.id.elapse_time));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VoiceViewHolder) convertView.getTag();
		}
		WarningDetail warning = this.warnings.get(position);
		viewHolder.name.setText("录音" + (position + 1));
		viewHolder.time.setText("通话时长：" + warning.getVoiceDuration() + "秒");
		viewHolder.size.setText(warning.getVoiceFileSize());
		// Listeners are rebuilt on every bind because a recycled view may now show a different
		// position.
		viewHolder.playAudio.setOnClickListener(new PlayItemListener(this, position, warning));
		viewHolder.seekBar.setOnSeekBarChangeListener(new SeekListener(this));
		viewHolder.btnPlay.setOnClickListener(new StartPlaybackListener(this));
		viewHolder.btnPause.setOnClickListener(new PlayerPauseClickListener(this));
		// Only the playing row shows controls, so a recycled view that showed them before gets
		// them hidden again.
		if (this.playingPosition == position) {
			viewHolder.playView.setVisibility(View.VISIBLE);
			PlayController.PlayState state = this.player.getState();
			// The bar is not updated during a drag, which would otherwise jump it back to the
			// player's position under the user's finger.
			if (((state == PlayController.PlayState.STARTED) || (state == PlayController.PlayState.PREPARED))
					&& (!this.seeking)) {
				viewHolder.seekBar.setMax(this.player.getDuration());
				viewHolder.seekBar.setProgress(this.progress);
			}
			// Play shows when paused or finished; every other state shows pause.
			if ((state == PlayController.PlayState.PAUSED) || (state == PlayController.PlayState.PLAYBACK_COMPLETED)) {
				viewHolder.btnPlay.setVisibility(View.VISIBLE);
				viewHolder.btnPause.setVisibility(View.GONE);
			} else {
				viewHolder.btnPlay.setVisibility(View.GONE);
				viewHolder.btnPause.setVisibility(View.VISIBLE);
			}
			if (state == PlayController.PlayState.STARTED) {
				// Shows time left: a duration of 90000 with progress 30000 passes 60 to
				// getTimeDuration.
				viewHolder.elapseTime.setText(DateUtils2.getTimeDuration(
						(this.player.getDuration() - this.progress) / 1000));
			}
			// A finished recording resets the label and bar to zero.
			if (state == PlayController.PlayState.PLAYBACK_COMPLETED) {
				viewHolder.elapseTime.setText("00:00");
				viewHolder.seekBar.setProgress(0);
			}
		} else {
			viewHolder.playView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public final void onComplete() {
		if (!this.seeking) {
			// position > first - 1 is position >= first, so only a playing row inside the visible
			// range triggers a redraw, which is posted through runOnUiThread.
			if ((this.playingPosition > this.listView.getFirstVisiblePosition() - 1)
					&& (this.playingPosition <= this.listView.getLastVisiblePosition())) {
				activity.runOnUiThread(new AdapterNotifyRunnable(this));
			}
		}
	}

	@Override
	public final void onError() {
		if (!this.seeking) {
			if ((this.playingPosition > this.listView.getFirstVisiblePosition() - 1)
					&& (this.playingPosition <= this.listView.getLastVisiblePosition())) {
				activity.runOnUiThread(new AdapterNotifyRunnable(this));
			}
		}
	}

	@Override
	public final void onPause() {
		if (!this.seeking)
			if ((this.playingPosition > this.listView.getFirstVisiblePosition() - 1)
					&& (this.playingPosition <= this.listView.getLastVisiblePosition()))
				activity.runOnUiThread(new AdapterNotifyRunnable(this));
	}

	@Override
	public final void onProgress(int progress) {
		if (!this.seeking)
			if ((this.playingPosition > this.listView.getFirstVisiblePosition() - 1)
					&& (this.playingPosition <= this.listView.getLastVisiblePosition())) {
				// Progress is saved before the redraw so getView reads the new value.
				this.progress = progress;
				activity.runOnUiThread(new AdapterNotifyRunnable(this));
			}
	}

	@Override
	public final void onStart() {
		if (!this.seeking)
			if ((this.playingPosition > this.listView.getFirstVisiblePosition() - 1)
					&& (this.playingPosition <= this.listView.getLastVisiblePosition()))
				activity.runOnUiThread(new AdapterNotifyRunnable(this));
	}

	/**
	 * Releases the player but keeps playingPosition, so the previously selected row stays
	 * expanded.
	 */
	public final void release() {
		this.player.release();
	}

	/**
	 * Clears the selection, saved progress and drag flag before releasing the player, so the next
	 * getView collapses every row.
	 */
	public final void reset() {
		this.playingPosition = -1;
		this.progress = 0;
		this.seeking = false;
		this.player.release();
	}

	/**
	 * Swaps in the new list without resetting playingPosition, which still points at the same
	 * index.
	 */
	public final void setData(List<WarningDetail> val) {
		this.warnings = val;
		notifyDataSetChanged();
	}
}
