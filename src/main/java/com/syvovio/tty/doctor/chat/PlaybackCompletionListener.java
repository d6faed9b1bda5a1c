package com.syvovio.tty.doctor.chat;

import android.media.MediaPlayer;

/**
 * Handles the end of a clip.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayer outer;

    PlaybackCompletionListener(VoicePlayer player) {
        this.outer = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        outer.mediaPlayer.release();
        // Nulling the player first makes stopPlayVoice skip stop and release on the player just
        // released here.
        outer.mediaPlayer = null;
        outer.stopPlayVoice();
    }
}
