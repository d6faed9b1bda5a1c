/*
 * Click handler for an image row in the chat adapter: it opens the full-size viewer with either
 * the local file or the data needed to download it, and sends a read receipt for the message when
 * one is due.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;

final class ImageClickListener implements View.OnClickListener {

	final ChatAdapter adapter;
	/**
	 * Local path of the full-size image; whether that file exists decides which extras the viewer
	 * gets.
	 */
	private final String path;
	private final EMMessage message;
	private final String remoteUrl;

	ImageClickListener(ChatAdapter adapter, String path, EMMessage message,
			String remoteUrl) {
		this.adapter = adapter;
		this.path = path;
		this.message = message;
		this.remoteUrl = remoteUrl;
	}

	@Override
	public final void onClick(View v) {
		// Opens the viewer with the local file when it exists, otherwise with the secret and
		// remote path.
		Intent intent = new Intent(adapter.activity, ChatShowFullScaleImage.class);
		File file = new File(path);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
		}
		else { // The local full size pic does not exist yet,
				// pass the remote path and secret instead
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			intent.putExtra("secret", body.getSecret());
			intent.putExtra("remotepath", remoteUrl);

		}
		// Sends a read ack only for unacked received one-to-one messages. isAcked is set only
		// after the call succeeds.
		if (message != null && message.direct == EMMessage.Direct.RECEIVE
				&& !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat
				&& message.getChatType() != EMMessage.ChatType.ChatRoom) {
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(),
						message.getMsgId());
				message.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The viewer starts even if the receipt fails, because the exception is caught and only
		// printed.
		adapter.activity.startActivity(intent);
	}
}
