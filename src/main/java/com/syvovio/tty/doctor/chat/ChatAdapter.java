/*
 * Backs a chat ListView with a list of EMMessage objects. It inflates one of six row layouts
 * chosen by message type and direction, then binds text, image or voice content along with send,
 * delivery and read state. Rows are recycled through a ViewHolder kept in each view's tag. Redraws
 * and scrolling are queued through a MessageHandler. Sending, download progress, image loading and
 * taps are handed to small helper classes that each keep a reference back to the adapter. The
 * constructor and setData store the message list as given rather than copying it.
 */
package com.syvovio.tty.doctor.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.util.UserUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.example.smarthome_doctor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 显示具体消息的adapter
 */
@SuppressLint({ "InflateParams", "CutPasteId", "ShowToast" })
public class ChatAdapter extends BaseAdapter {

	static final String TAG = ChatAdapter.class.getSimpleName();

	private Context context; // 运行上下文
	private String chatUserId; // 用户id
	private String userAvatar;

	// Scrolled by selectLast and seekTo, and by MessageHandler when it handles what 2.
	ListView listView;
	private List<EMMessage> messages = null; // 消息列表
	private LayoutInflater layoutInflater;
	// The constructor casts the context to Activity, so any other context fails with
	// ClassCastException. The activity is used for runOnUiThread, toasts, timestamp formatting and
	// image loading.
	Activity activity;

	// 用于 加载/下载 进度管理 timer
	private Map<String, Timer> progressTimers = new Hashtable<String, Timer>();

	// Queued refresh requests go through this handler: what 0 redraws, 1 scrolls to the last row,
	// 2 scrolls to arg1. It is bound to the looper of the thread that builds the adapter.
	Handler handler = new MessageHandler(this);

	// Filled once when a row is inflated. A field stays null when that layout has no such id.
	// ackStatus and deliveredStatus are looked up again on every bind of a sent row.
	public static final class ViewHolder { // 消息列表对应于消息的 各种布局
		ImageView image; // 图片布局
		TextView content; // 文本布局
		ImageView status; // 消息传送状态布局
		ImageView avatar; // 用户头像
		TextView userId; // 用户id
		TextView ackStatus; // 是否已读
		TextView deliveredStatus; // 是否已送达
		ProgressBar progress; // 进度条
		ImageView unreadVoice; // 未读语音标志
	}

	// The list is kept by reference, so later changes the caller makes to it show up after the
	// next notifyDataSetChanged; the context must be an Activity.
	public ChatAdapter(Context context, String chatUserId,
			List<EMMessage> messages, ListView lv, String ava) {
		this.chatUserId = chatUserId;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		activity = (Activity) context;
		this.messages = messages;
		listView = lv;
		userAvatar = ava;
	}

	/**
	 * 在 UI 线程中根据发送结果刷新列表
	 */
	void updateSendStatus(final EMMessage message, final ViewHolder holder) {
		// Posts a SendStatusRunnable so the failure toast and the redraw run on the UI thread,
		// whatever thread calls this.
		activity.runOnUiThread(new SendStatusRunnable(this, message));
	}

	/**
	 * add message
	 *
	 */
	public void addData(List<EMMessage> ms) {
		// Creates the list on demand, so a null list from the constructor or setData can still
		// take messages.
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
		}
		messages.addAll(ms);
		// Unlike addMessage, this redraws at once and scrolls to the newest row.
		notifyDataSetChanged();
		selectLast();
	}

	public void addMessage(EMMessage msg) {
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
		}
		// No redraw here; the caller must follow with refresh or refreshSelectLast before the new
		// row shows.
		messages.add(msg);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows until data arrives.
		return messages == null ? 0 : messages.size();
	}

	/**
	 * 通过文件路径获取 文件类型
	 *
	 */
	public String getFileType(String path) {
		String name = new File(path).getName();
		// Takes the text after the last dot of the file name, so "a.b.jpg" gives "jpg"; with no
		// dot, lastIndexOf returns -1, so "README" gives the whole name.
		return name.substring(name.lastIndexOf(".") + 1, name.length());
	}

	@Override
	public EMMessage getItem(int position) {
		// A position at or past the end yields null instead of throwing; getItemViewType maps that
		// null to -1.
		if ((messages != null) && (position < messages.size())) {
			return messages.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Gives each type and direction its own id so a recycled row always has the right layout:
		// text received 0 and sent 1, image sent 2 and received 3, voice sent 4 and received 5.
		EMMessage message = getItem(position);
		if (message == null) {
			return -1;
		}

		if (message.getType() == EMMessage.Type.TXT) {
			return message.direct == EMMessage.Direct.RECEIVE ? 0 : 1;
		}
		if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct == EMMessage.Direct.RECEIVE ? 3 : 2;
		}
		if (message.getType() == EMMessage.Type.VOICE) {
			return message.direct == EMMessage.Direct.RECEIVE ? 5 : 4;
		}

		// -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so the ListView does not recycle file, location
		// or other untyped rows.
		return -1;// invalid
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	/**
	 * get view to show item
	 *
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position must be below getCount, since message is used below without a null check.
		final EMMessage message = getItem(position);
		ViewHolder holder = null;

		// A row is inflated only when there is nothing to recycle. Because every type and
		// direction has its own view type, a reused convertView already has the matching layout,
		// and its tag holds the matching holder.
		if (convertView == null) {
			holder = new ViewHolder();
			View convertV;
			// TXT, FILE and LOCATION all fall to the default text layouts.
			switch (message.getType()) {
			case IMAGE:
				if (message.direct == EMMessage.Direct.RECEIVE) {
					convertV = layoutInflater.inflate(
							R.layout.row_received_picture, null);
				}
				else {
					convertV = layoutInflater.inflate(
							R.layout.row_sent_picture, null);
				}
				break;

			case VOICE:
				if (message.direct == EMMessage.Direct.RECEIVE) {
					convertV = layoutInflater.inflate(
							R.layout.row_received_voice, null);
				}
				else {
					convertV = layoutInflater.inflate(R.layout.row_sent_voice,
							null);
				}
				break;

			default:
				if (message.direct == EMMessage.Direct.RECEIVE) {
					convertV = layoutInflater.inflate(
							R.layout.row_received_message, null);
				}
				else {
					convertV = layoutInflater.inflate(R.layout.row_sent_message,
							null);
				}
				break;
			}

			// In image rows the percentage label goes into content and the bar comes from
			// progressBar. The other rows use pb_sending for the bar.
			if (message.getType() == EMMessage.Type.IMAGE) {
				try {
					holder.image = ((ImageView) convertV
							.findViewById(R.id.iv_sendPicture));
					holder.avatar = (ImageView) convertV
							.findViewById(R.id.iv_userhead);
					holder.content = (TextView) convertV
							.findViewById(R.id.percentage);
					holder.progress = (ProgressBar) convertV
							.findViewById(R.id.progressBar);
					holder.status = (ImageView) convertV
							.findViewById(R.id.msg_status);
					holder.userId = (TextView) convertV
							.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}

			}
			else if (message.getType() != EMMessage.Type.VOICE) {
				// Text, and the file and location rows, which use the text layout.
				try {
					holder.progress = (ProgressBar) convertV
							.findViewById(R.id.pb_sending);
					holder.status = (ImageView) convertV
							.findViewById(R.id.msg_status);
					holder.avatar = (ImageView) convertV
							.findViewById(R.id.iv_userhead);
					holder.content = (TextView) convertV
							.findViewById(R.id.tv_chatcontent);
					holder.userId = (TextView) convertV
							.findViewById(R.id.tv_userid);

				} catch (Exception e) {
				}

			}
			else if (message.getType() == EMMessage.Type.VOICE) {
				try {
					holder.image = (ImageView) convertV
							.findViewById(R.id.iv_voice);
					holder.avatar = (ImageView) convertV
							.findViewById(R.id.iv_userhead);
					holder.content = (TextView) convertV
							.findViewById(R.id.tv_length);
					holder.progress = (ProgressBar) convertV
							.findViewById(R.id.pb_sending);
					holder.status = (ImageView) convertV
							.findViewById(R.id.msg_status);
					holder.userId = (TextView) convertV
							.findViewById(R.id.tv_userid);
					holder.unreadVoice = (ImageView) convertV
							.findViewById(R.id.iv_unread_voice);
				} catch (Exception e) {
				}
			}
			// The tag lets the reuse branch below skip every findViewById.
			convertV.setTag(holder);
			convertView = convertV;
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置已读 见 未读
		if (message.direct == EMMessage.Direct.SEND) {
			// Both views may be missing from a layout, hence the null checks. A read ack hides the
			// delivered label and shows the ack label; otherwise the delivered label shows only
			// while isDelivered is set.
			holder.ackStatus = ((TextView) convertView
					.findViewById(R.id.tv_ack));
			holder.deliveredStatus = ((TextView) convertView
					.findViewById(R.id.tv_delivered));
			if (holder.ackStatus != null) {
				if (message.isAcked) {
					if (holder.deliveredStatus != null) {
						holder.deliveredStatus.setVisibility(View.INVISIBLE);
					}
					holder.ackStatus.setVisibility(View.VISIBLE);
				}
				else {
					holder.ackStatus.setVisibility(View.INVISIBLE);
					if (holder.deliveredStatus != null) {
						if (message.isDelivered) {
							holder.deliveredStatus.setVisibility(View.VISIBLE);
						}
						else {
							holder.deliveredStatus.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

		}
		else {
			// Binding a received text row sends its read receipt. isAcked is set only after
			// ackMessageRead returns, so if that call throws, the flag stays false and the next
			// bind tries again.
			if (message.getType() == EMMessage.Type.TXT) {
				if (!message.isAcked) {
					try {
						EMChatManager.getInstance().ackMessageRead(
								message.getFrom(), message.getMsgId());
						message.isAcked = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// 用户头像部分
		ImageView userAvartarView = holder.avatar;
		// Sent rows show the current user's avatar; received rows use the string passed to the
		// constructor or to setUserAvatar.
		if (message.direct == EMMessage.Direct.SEND) {
			UserUtils
					.setCurrentUserAvatar(context, userAvartarView);
		}
		else {
			UserUtils.setPatientAvatar(context, userAvatar,
					userAvartarView);
		}

		// A new listener is made on every bind, replacing whatever the recycled view had.
		userAvartarView.setOnClickListener(new AvatarClickListener(this));

		switch (message.getType()) {
		case TXT: {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			holder.content.setText(txtBody.getMessage());
			if (message.direct == EMMessage.Direct.SEND) {
				// Only sent rows track send state. SUCCESS hides both the spinner and the failure
				// icon, FAIL shows the icon unless a delivery or read receipt came in anyway, and
				// INPROGRESS shows the spinner.
				switch (message.status) {
				case SUCCESS: // 发送成功
					holder.progress.setVisibility(View.GONE); // 隐藏 进度条 显示 状态
																// （成功）
					holder.status.setVisibility(View.GONE);
					break;
				case FAIL: // 发送失败
					holder.progress.setVisibility(View.GONE);
					if (message.isDelivered || message.isAcked) {
						holder.status.setVisibility(View.GONE);
					}
					else {
						holder.status.setVisibility(View.VISIBLE);
					}

					break;
				case INPROGRESS: // 发送中 -> 更新状态
					holder.progress.setVisibility(View.VISIBLE);
					holder.status.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			break;
		}

		case IMAGE: {
			// Records this row's position on its progress bar, overwriting the position a recycled
			// row held before.
			holder.progress.setTag(position); // 渲染隐藏带有 消息（msg）的位置信息
			if (message.direct == EMMessage.Direct.RECEIVE) { // 处于接收模式（非发送者）
				// A received image that is still downloading shows the default image with the bar
				// and percentage visible. MessageProgressCallback is attached to the body to
				// report download progress.
				if (message.status == EMMessage.Status.INPROGRESS) { // 如果当前消息位于
																		// 下载中状态
					holder.image
							.setImageResource(R.drawable.default_image);
					FileMessageBody fileMessageBody = (FileMessageBody) message
							.getBody(); // 载入消息信息体
					if (holder.progress != null) {
						holder.progress.setVisibility(View.VISIBLE);
					}
					if (holder.content != null) {
						holder.content.setVisibility(View.VISIBLE);
					}
					fileMessageBody
							.setDownloadCallback(new MessageProgressCallback(
									this, message, holder));
				}
				else {
					// 如果已经下载，则进行隐藏进度条和描述等
					holder.progress.setVisibility(View.GONE);
					holder.content.setVisibility(View.GONE);
					holder.image
							.setImageResource(R.drawable.default_image); // 先显示默认图片
					ImageMessageBody msgBody = (ImageMessageBody) message
							.getBody();
					// Thumbnails load only once the body has a local URL; until then the row keeps
					// the default image.
					if (msgBody.getLocalUrl() != null) { // 检查
						String remoteFilePath = msgBody.getRemoteUrl(); // 服务器存放的
																		// 地址
						String filePath = ImagePathUtils
								.getImagePath(remoteFilePath);
						// Falls back to the full image URL only when the thumbnail URL is empty
						// and the full one is not. A thumbnail of "" with remote "r" gives "r"; a
						// non-empty thumbnail URL is kept.
						String thumbRemoteUrl = msgBody.getThumbnailUrl(); // 服务器存放的
																			// 地址
						thumbRemoteUrl = (!TextUtils.isEmpty(thumbRemoteUrl) || TextUtils
								.isEmpty(remoteFilePath)) ? thumbRemoteUrl : remoteFilePath;
						String thumbernailPath = ImagePathUtils
								.getThumbnailImagePath(thumbRemoteUrl);
						// Received images pass their remote URL as remoteDir; the send branch
						// below passes null or "chat/image/".
						loadThumbnail(thumbernailPath, holder.image, filePath,
								msgBody.getRemoteUrl(), message);
					}
				}
				// Received images stop here; everything after handles images sent from this
				// device.
				break;
			}

			// 发送途径开始
			String filePath = ((ImageMessageBody) message.getBody())
					.getLocalUrl(); // 得到图片本地url
			// An existing local file passes no remote directory; a missing file or null path
			// passes "chat/image/" instead.
			if (filePath != null && new File(filePath).exists()) {
				String thumbernailPath = ImagePathUtils
						.getThumbnailImagePath(filePath);
				loadThumbnail(thumbernailPath, holder.image, filePath, null,
						message);
			}
			else {
				String thumbernailPath = ImagePathUtils
						.getThumbnailImagePath(filePath);
				loadThumbnail(thumbernailPath, holder.image, filePath,
						"chat/image/", message);
			}

			// Same state rules as sent text, except that the percentage label is hidden on SUCCESS
			// and FAIL and shown while sending.
			switch (message.status) {
			// 发送成功
			case SUCCESS:
				holder.progress.setVisibility(View.GONE);
				holder.content.setVisibility(View.GONE);
				holder.status.setVisibility(View.GONE);
				break;
			// 发送失败
			case FAIL:
				holder.progress.setVisibility(View.GONE);
				holder.content.setVisibility(View.GONE);
				if (message.isDelivered || message.isAcked) {
					holder.status.setVisibility(View.GONE);
				}
				else {
					holder.status.setVisibility(View.VISIBLE);
				}
				break;

			// 发送中
			case INPROGRESS:
				holder.status.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				// set a timer
				if (!progressTimers.containsKey(message.getMsgId())) {
					// Keeps one timer per message id. getView runs on every scroll and redraw, so
					// rebinding an in-progress row finds the key and starts no second timer. The
					// task runs at once, then every 500 ms, and gets the timer itself.
					final Timer timer = new Timer();
					progressTimers.put(message.getMsgId(), timer);
					timer.schedule(new ProgressUpdateTask(this, holder, message, timer),
							0, 500);
				}
				break;
			default:
				break;
			}
			break;
		}

		case VOICE: {
			final VoiceMessageBody voiceBody = (VoiceMessageBody) message
					.getBody();
			// A length of zero or less hides the label but keeps its space; a length of 12 shows
			// 12 followed by a double quote.
			if (voiceBody.getLength() > 0) {
				holder.content.setText(voiceBody.getLength() + "\"");
				holder.content.setVisibility(View.VISIBLE);
			}
			else {
				holder.content.setVisibility(View.INVISIBLE);
			}
			// A new VoicePlayer on each bind keeps the tap tied to the message now shown in this
			// recycled row.
			holder.image
					.setOnClickListener(new VoicePlayer(message, holder.image,
							holder.unreadVoice, this, activity, chatUserId));
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.image
						.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			}
			else {
				holder.image
						.setImageResource(R.drawable.chatto_voice_playing_f3);
			}
			// 接听 发送情况讨论
			if (message.direct == EMMessage.Direct.RECEIVE) {
				// A received voice shows the unread dot until isListened is true, and attaches
				// SendCallback for download progress while INPROGRESS. It breaks out before the
				// send-state switch below.
				if (message.isListened()) {
					holder.unreadVoice.setVisibility(View.INVISIBLE);
				}
				else {
					holder.unreadVoice.setVisibility(View.VISIBLE);
				}
				if (message.status == EMMessage.Status.INPROGRESS) {
					holder.progress.setVisibility(View.VISIBLE);
					((FileMessageBody) message.getBody())
							.setDownloadCallback(new SendCallback(this, holder));
				}
				else {
					holder.progress.setVisibility(View.INVISIBLE);
				}
				break;
			}

			// until here, deal with send voice msg
			switch (message.status) {
			case SUCCESS:
				holder.progress.setVisibility(View.GONE);
				holder.status.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progress.setVisibility(View.GONE);
				if (message.isDelivered || message.isAcked) {
					holder.status.setVisibility(View.GONE);
				}
				else {
					holder.status.setVisibility(View.VISIBLE);
				}

				break;
			case INPROGRESS:
				holder.progress.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		}

		// Location and file rows bind no content; they get only the avatar, ack and timestamp
		// handling.
		case LOCATION: {
			break;
		}
		case FILE: {
			break;
		}

		default:
			// not supported
		}

		// 发送中提示
		if (message.direct == EMMessage.Direct.SEND) {
			// setOnClickListener replaces the previous listener, so a recycled row resends the
			// message it now shows, not the one it showed before.
			View statusView = convertView.findViewById(R.id.msg_status);
			statusView.setOnClickListener(new StatusClickListener(this, message, holder));
		}

		TextView timestamp = (TextView) convertView
				.findViewById(R.id.timestamp);
		// The first row always shows its time. A later row hides it when isCloseEnough holds for
		// its time and the previous message's time, so a burst of messages shares one stamp.
		if (position == 0) {
			timestamp.setText(ChatTimeFormat.getTimestampString(
					new Date(message.getMsgTime()), activity));
			timestamp.setVisibility(View.VISIBLE);
		}
		else {
			// 设置时间 间距
			EMMessage prevMessage = getItem(position - 1);

			if (prevMessage != null
					&& ChatTimeFormat.isCloseEnough(message.getMsgTime(),
							prevMessage.getMsgTime())) {
				timestamp.setVisibility(View.GONE);
			}
			else {
				timestamp.setText(ChatTimeFormat.getTimestampString(
						new Date(message.getMsgTime()), activity));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the ids 0 to 5 that getItemViewType returns for recyclable rows.
		return 6;
	}

	public void refresh() {
		// Skips the request when a redraw is already queued, so a run of calls collapses into one
		// notifyDataSetChanged.
		if (handler.hasMessages(0))
			return;
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);
	}

	public void refreshSelectLast() {
		// Both requests are always queued, with the redraw ahead of the scroll; unlike refresh,
		// there is no check for a pending redraw.
		handler.sendMessage(handler.obtainMessage(0));
		handler.sendMessage(handler.obtainMessage(1));
	}

	public void seekTo(int position) {
		listView.setSelection(position);
	}

	public void selectLast() {
		// A null or empty list does nothing; 10 messages selects position 9.
		if (messages != null && messages.size() > 0)
			listView.setSelection(messages.size() - 1);
	}

	public void sendMsgInBackground(final EMMessage message,
			final ViewHolder holder) {
		// Switches the row to its sending look before the SDK call, so a resend from the failure
		// icon shows the spinner at once.
		holder.status.setVisibility(View.GONE);
		holder.progress.setVisibility(View.VISIBLE);
		EMChatManager.getInstance().sendMessage(message, new MessageStatusCallback(this, message, holder));
	}

	public void setData(List<EMMessage> messages) {
		// Replaces the list by reference without redrawing; call refresh afterwards.
		this.messages = messages;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void convergedData(List<EMMessage> loadedMessages) {

		// An empty adapter takes the loaded list itself, with no sorting, redraw or scroll.
		if (messages == null || messages.size() <= 0) {
			setData(loadedMessages);
			return;
		}

		if (loadedMessages == null || loadedMessages.size() <= 0) {
			return;
		}

		// 边沿数据
		List<EMMessage> newEMMessages = new ArrayList<EMMessage>();
		// Keeps each loaded message whose id is not a suffix of any current id. Because of
		// endsWith, a current "ab12" excludes a loaded "12" as well as an equal "ab12". The nested
		// loop costs loaded times current comparisons.
		for (EMMessage newEMMessage : loadedMessages) {
			boolean isNew = true;
			for (EMMessage message : messages) {
				if (message.getMsgId().endsWith(newEMMessage.getMsgId())) {
					isNew = false;
				}
			}
			if (isNew) {
				newEMMessages.add(newEMMessage);
			}
		}

		if (messages == null) {
			messages = new ArrayList<EMMessage>();
		}
		messages.addAll(newEMMessages);

		// Sorting by message time, oldest first, puts the merged messages in order before the
		// redraw and the scroll to the newest.
		Collections.sort(messages, new MessageTimeComparator(this));
		notifyDataSetChanged();
		selectLast();
	}

	/**
	 * load image into image view
	 *
	 * @param thumbernailPath
	 * @param iv
	 * @return whether the thumbnail was already in the cache
	 */
	private boolean loadThumbnail(String thumbernailPath, ImageView iv,
			String filePath, String remoteDir, EMMessage message) {
		boolean showBmp = false;
		// A cache hit shows the bitmap, wires taps to ImageClickListener and returns true. A miss
		// starts ImageLoadTask with both paths, remoteDir, chat type, view, activity and message,
		// and returns false.
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath); // 图片缓存
		if (bitmap == null) {
			new ImageLoadTask().execute(thumbernailPath, filePath, remoteDir,
					message.getChatType(), iv, activity, message);
		}
		else {
			iv.setImageBitmap(bitmap);
			iv.setVisibility(View.VISIBLE);
			iv.setClickable(true);
			iv.setOnClickListener(new ImageClickListener(this, filePath, message,
					remoteDir));
			showBmp = true;
		}
		return showBmp;
	}

}
