/*
 * Plays one remote recording at a time with a MediaPlayer and mirrors the player's state in state,
 * so each call touches the player only in states the checks allow. playUrl releases the old
 * player, builds a new one and prepares it asynchronously. onPrepared then starts playback, and
 * each transition is reported to the PlaybackListener. A daemon Timer started by playUrl runs a
 * ProgressTimerTask every second, and release cancels it together with the player.
 */
package com.syvovio.tty.doctor.workspace;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Timer;

/**
 * 录音播放控制：用一个MediaPlayer播放网络录音，状态变化和播放进度通过PlaybackListener回调
 */
public class PlayController implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	// 与MediaPlayer的状态一一对应
	public enum PlayState {
		IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED, ERROR, END
	}

	public interface PlaybackListener {
		void onStart();

		void onPause();

		void onComplete();

		void onError();

		// 当前播放位置（毫秒）
		void onProgress(int progress);
	}

	/**
	 * Every public call checks this before it touches mediaPlayer. After release it is END, so
	 * start, pause and seekTo do nothing until the next playUrl.
	 */
	volatile PlayState state = PlayState.IDLE;
	PlaybackListener listener;
	MediaPlayer mediaPlayer;
	private Timer timer;

	public PlayController(PlaybackListener listener) {
		this.listener = listener;
	}

	public PlayState getState() {
		return state;
	}

	// 总时长（毫秒），未准备好时为0
	public int getDuration() {
		// Only these states have loaded media; in any other state, for example PREPARING, the
		// result is 0.
		if (state == PlayState.PREPARED || state == PlayState.STARTED
				|| state == PlayState.PAUSED || state == PlayState.PLAYBACK_COMPLETED) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * 释放上一段录音，准备好后自动开始播放
	 */
	public void playUrl(String url) {
		// Releasing first cancels the previous Timer and player, so each controller has at most
		// one of each.
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		state = PlayState.IDLE;
		try {
			mediaPlayer.setDataSource(url);
			state = PlayState.INITIALIZED;
			// prepareAsync returns at once. PREPARING is set right after it, and onPrepared later
			// moves the state to PREPARED and starts playback.
			mediaPlayer.prepareAsync();
			state = PlayState.PREPARING;
		} catch (IOException e) {
			// When the data source fails, no Timer is scheduled and the listener hears onError.
			state = PlayState.ERROR;
			listener.onError();
			return;
		}
		// 每秒报告一次进度
		timer = new Timer(true);
		// A daemon Timer does not keep the process's JVM alive. The first run is immediate, then
		// one follows every 1000 ms.
		timer.schedule(new ProgressTimerTask(this), 0, 1000);
	}

	// 播放最后载入的录音（准备好、暂停或播完时）
	public void start() {
		// From PLAYBACK_COMPLETED the MediaPlayer plays again from the start. Calls in any other
		// state are ignored without a callback.
		if (state == PlayState.PREPARED || state == PlayState.PAUSED
				|| state == PlayState.PLAYBACK_COMPLETED) {
			mediaPlayer.start();
			state = PlayState.STARTED;
			listener.onStart();
		}
	}

	public void pause() {
		if (state == PlayState.STARTED) {
			mediaPlayer.pause();
			state = PlayState.PAUSED;
			listener.onPause();
		}
	}

	public void seekTo(int msec) {
		if (state == PlayState.PREPARED || state == PlayState.STARTED
				|| state == PlayState.PAUSED || state == PlayState.PLAYBACK_COMPLETED) {
			mediaPlayer.seekTo(msec);
		}
	}

	public void release() {
		// END is set first, so any state check made during or after release sees the controller as
		// finished.
		state = PlayState.END;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = PlayState.PREPARED;
		// start() accepts PREPARED, so playback begins as soon as preparation ends.
		start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		state = PlayState.PLAYBACK_COMPLETED;
		listener.onComplete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		state = PlayState.ERROR;
		listener.onError();
		// Returning true marks the error as handled, so the MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
