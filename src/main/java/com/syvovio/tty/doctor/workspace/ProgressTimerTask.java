/*
 * TimerTask, run on its Timer's thread, that reports the media player's current position to the
 * controller's listener only while the controller is STARTED.
 */
package com.syvovio.tty.doctor.workspace;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	final PlayController controller;

	ProgressTimerTask(PlayController playController) {
		this.controller = playController;
	}

	public final void run() {
		if (this.controller.state == PlayController.PlayState.STARTED){
			this.controller.listener.onProgress(this.controller.mediaPlayer.getCurrentPosition());	
		}
	}
}
