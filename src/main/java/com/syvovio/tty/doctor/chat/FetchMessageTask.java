/*
 * Background task that asks the chat manager to fetch the voice player's message away from the UI
 * thread; when it finishes, it tells the player's adapter its data changed so the list redraws.
 */
package com.syvovio.tty.doctor.chat;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

final class FetchMessageTask extends AsyncTask {
    final VoicePlayer player;

    FetchMessageTask(VoicePlayer player) {
        this.player = player;
    }

    protected final Object doInBackground(Object... params) {
        EMChatManager.getInstance().asyncFetchMessage(player.message);
        return null;
    }

    protected final void onPostExecute(Object object) {
        super.onPostExecute(object);
        player.adapter.notifyDataSetChanged();
    }
}
