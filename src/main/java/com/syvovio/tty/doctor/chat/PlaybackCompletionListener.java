/*
 * Completion listener that frees a voice player's MediaPlayer once its clip ends and then stops
 * playback.
 */
package com.syvovio.tty.doctor.chat;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayer player;

    PlaybackCompletionListener(VoicePlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.mediaPlayer.release();
        // Nulling the field before stopPlayVoice makes that method skip its stop and release of
        // the player just released.
        player.mediaPlayer = null;
        player.stopPlayVoice();
    }
}
