/*
 * Click handler that plays one row's voice message, keeping at most one clip playing through the
 * static isPlaying flag and currentPlayer shared by every instance. A click first stops whatever
 * is playing. Playback stores the message id in the chat activity's playMsgId, routes audio by the
 * speaker setting, animates the row icon and, for received messages, sends a read ack and marks
 * the message listened. The activity must be a ChatActivity, since playMsgId is reached through
 * casts.
 */
package com.syvovio.tty.doctor.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.smarthome_doctor.R;

import java.io.File;

public final class VoicePlayer implements View.OnClickListener {
    ImageView unreadIndicator;
    /**
     * Non-null from playVoice until PlaybackCompletionListener releases it and sets it back to
     * null.
     */
    MediaPlayer mediaPlayer = null;
    EMMessage message;
    VoiceMessageBody voiceBody;
    ImageView animIcon;
    Activity activity;
    BaseAdapter adapter;
    private EMMessage.ChatType chatType;
    /**
     * Static, so every row's player sees the same state; currentPlayer is the instance a new click
     * stops.
     */
    public static boolean isPlaying = false;
    public static VoicePlayer currentPlayer = null;
    private AnimationDrawable animation = null;

    /**
     * The message body must be a VoiceMessageBody, since it is cast here; iv_read_status may be
     * null, which playVoice checks.
     */
    public VoicePlayer(EMMessage message, ImageView iv, ImageView iv_read_status, BaseAdapter adapter, Activity activity, String username) {
        this.message = message;
        this.voiceBody = (VoiceMessageBody) message.getBody();
        this.unreadIndicator = iv_read_status;
        this.adapter = adapter;
        this.animIcon = iv;
        this.activity = activity;
        this.chatType = message.getChatType();
    }

    @Override
    public final void onClick(View v) {
        String downloadingText = this.activity.getResources().getString(R.string.Is_download_voice_click_later);
        // The activity's playMsgId holds the id of the message that is playing. Clicking that
        // same message again only stops it; clicking another stops the current one and plays this
        // one.
        if (isPlaying) {
            if (((ChatActivity) this.activity).playMsgId == null || !((ChatActivity) this.activity).playMsgId.equals(this.message.getMsgId())) {
                currentPlayer.stopPlayVoice();
            } else {
                currentPlayer.stopPlayVoice();
                return;
            }
        }
        // Sent messages play straight from their local path; received ones depend on their
        // download status.
        if (this.message.direct == EMMessage.Direct.SEND) {
            this.playVoice(this.voiceBody.getLocalUrl());
        } else if (this.message.status == EMMessage.Status.SUCCESS) {
            // A received message marked successful plays only if its local path is an existing
            // regular file; otherwise the click does nothing.
            File file = new File(this.voiceBody.getLocalUrl());
            if (file.exists() && file.isFile()) {
                this.playVoice(this.voiceBody.getLocalUrl());
            }
        } else if (this.message.status == EMMessage.Status.INPROGRESS) {
            Toast.makeText(this.activity, downloadingText, Toast.LENGTH_SHORT).show();
        } else if (this.message.status == EMMessage.Status.FAIL) {
            Toast.makeText(this.activity, downloadingText, Toast.LENGTH_SHORT).show();
            new FetchMessageTask(this).execute(new Void[0]);
        }
    }

    public final void playVoice(String url) {
        // A path that does not exist makes the call do nothing.
        if (new File(url).exists()) {
            ((ChatActivity) this.activity).playMsgId = this.message.getMsgId();
            AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
            this.mediaPlayer = new MediaPlayer();
            // The mode and the stream type together route playback to the loudspeaker or the
            // earpiece.
            if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            // The completion listener, isPlaying and currentPlayer are set before start, so a
            // click during playback finds this player and the end of the clip reaches
            // stopPlayVoice.
            try {
                this.mediaPlayer.setDataSource(url);
                this.mediaPlayer.prepare();
                this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                isPlaying = true;
                currentPlayer = this;
                mediaPlayer.start();
                if (this.message.direct == EMMessage.Direct.RECEIVE) {
                    this.animIcon.setImageResource(R.anim.voice_from_icon);
                } else {
                    this.animIcon.setImageResource(R.anim.voice_to_icon);
                }
                // The cast needs the resource set above to inflate as an AnimationDrawable.
                this.animation = (AnimationDrawable) this.animIcon.getDrawable();
                this.animation.start();
                if (this.message.direct == EMMessage.Direct.RECEIVE) {
                    try {
                        // isAcked is set before the ack call and reset if anything here throws, so
                        // the ack is tried again on a later play.
                        if (!this.message.isAcked) {
                            this.message.isAcked = true;
                            // Only one-to-one chats send a read ack; group and chat-room messages
                            // are marked acked locally only.
                            if (chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom) {
                                EMChatManager.getInstance().ackMessageRead(this.message.getFrom(), this.message.getMsgId());
                            }
                        }
                    } catch (Exception e) {
                        this.message.isAcked = false;
                    }
                    // The message is marked listened only while its unread dot is still shown.
                    if (!this.message.isListened() && this.unreadIndicator != null && this.unreadIndicator.getVisibility() == View.VISIBLE) {
                        this.unreadIndicator.setVisibility(View.INVISIBLE);
                        EMChatManager.getInstance().setMessageListened(this.message);
                    }
                }
            } catch (Exception e2) {
                // A clip that cannot be prepared releases its player and is not recorded as playing.
                if (!isPlaying) {
                    this.mediaPlayer.release();
                    ((ChatActivity) this.activity).playMsgId = null;
                }
            }
        }
    }

    public final void stopPlayVoice() {
        this.animation.stop();
        if (this.message.direct == EMMessage.Direct.RECEIVE) {
            this.animIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
        } else {
            this.animIcon.setImageResource(R.drawable.chatto_voice_playing_f3);
        }
        // Null here when PlaybackCompletionListener has already released the player, so stop and
        // release are skipped.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        }
        isPlaying = false;
        ((ChatActivity) this.activity).playMsgId = null;
        this.adapter.notifyDataSetChanged();
    }
}
