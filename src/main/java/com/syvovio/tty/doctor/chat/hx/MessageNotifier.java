/*
 * Turns incoming chat messages into a status-bar notification plus optional vibration and sound.
 * onNewMsg and onNewMesg skip silent messages and check whether the app is in the foreground with
 * a registered screen. When it is not, they add to a running count of unread messages and distinct
 * senders. The notification is then built from the latest message. The counters persist across
 * calls until reset, which HXSDKHelper calls on an account conflict. init must run before any
 * message arrives, since it fetches the system services the other methods use.
 */
package com.syvovio.tty.doctor.chat.hx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.example.smarthome_doctor.R;

import java.util.HashSet;
import java.util.List;

/**
 * 新消息提示的handler
 */
public class MessageNotifier {

    private static final String TAG = MessageNotifier.class.getSimpleName();

    /**
     * Indices 0 to 2 follow the sender's name for text, image and voice messages; the last entry
     * is a template whose %1 and %2 become the sender count and the unread count.
     */
    protected static final String[] notificationTexts = new String[] { "发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频", "发来一个文件", "%1\u4e2a\u8054\u7cfb\u4eba\u53d1\u6765%2\u6761\u6d88\u606f" };

    /**
     * Request code of the pending intent and id of the notification that stays visible; reset
     * cancels this id, while the id below is used only when the notification is posted and
     * cancelled at once.
     */
    protected static int notificationId = 0x155;
    protected static int ringingNotificationId = 0x16d;

    protected Context context;

    protected String packageName;
    protected AudioManager audioManager;
    protected Vibrator vibrator;

    protected NotificationInfoProvider infoProvider;

    Ringtone ringtone = null;

    protected NotificationManager notificationManager = null;

    /**
     * Distinct sender ids since the last reset; its size decides whether a chat screen is opened
     * and fills the template.
     */
    protected HashSet<String> senders = new HashSet<String>();
    protected int unreadCount = 0;
    /**
     * Time of the last vibration or tone attempt, used to allow at most one alert per second.
     */
    protected long lastToneTime;

    /**
     * 自定义实现类实现这些接口，不同的app展示不同的内容
     */
    public static interface NotificationInfoProvider {
        /**
         * 设置通知栏标题
         * 
         * @param message
         *            message.getFrom()
         * @return 返回null表示SDK会使用默认的title
         */
        String getTitle(EMMessage message);
        
        int getSmallIcon(EMMessage message);

        /**
         * 设置显示内容
         * 
         * @param message
         * @return 返回null表示SDK会使用默认显示内容
         */
        String getDisplayedText(EMMessage message);

        /**
         * 当有多个（>1）联系人发过来多条消息时的通知下面显示内容，
         * @param message
         * @param fromUsersNum 多少联系人发来消息
         * @param messageNum message总数
         * @return 返回null表示SDK会使用默认的内容
         */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /**
         * 设置跳转的intent，
         * 
         * @param message
         */
        Intent getLaunchIntent(EMMessage message);
    }

    private Intent createChatIntent(EMMessage message) {
    	Intent intent = new Intent(context, ChatActivity.class);
    	CustomermConsult item = new CustomermConsult();
    	String sessionId;
    	int recordId;
    	// If either attribute is missing, the notification opens the main screen instead of a
    	// chat.
    	try {
        	sessionId = message.getStringAttribute("sessionId");
        	recordId = message.getIntAttribute("recordId");
        } catch (EaseMobException ee) {
        	return createMainIntent();
        } catch (Exception e) {
        	return createMainIntent();
        }
    	item.setId(recordId);
    	item.setSession(sessionId);
    	item.getUser().setTwAccount(message.getFrom());
    	item.setChatGetDataType(4);
    	intent.putExtra( "data", item);

        return intent;
    }
    
    private HXSDKHelper helper;
    public MessageNotifier(HXSDKHelper helper) {
    	this.helper = helper;
    }
    
    /**
     * 发出通知，有新消息到来
     * 
     * @param message
     * @param fromBackground
     *            收消息的时候，app是否在后台。
     */
    private void notifyNewMessage(EMMessage message, boolean fromBackground) {
        if (isNotificationEnabled()) {
            showNotification(message, fromBackground, true);
        }
    }

    /**
     * 发送通知
     * @param message
     * @param fromBackground
     * @param isUpdate 是否更新新消息个数
     */
    private void showNotification(EMMessage message, boolean fromBackground, boolean isUpdate) {
    	String username = "";
    	// Uses the sender's display-name attribute when present, otherwise the raw sender id.
    	try {
    		username = message.getStringAttribute("fromname");
    	} catch (EaseMobException e) {
    		username = message.getFrom();
    	}
    	
        // Any exception while the notification is built or posted is printed and swallowed, so no
        // notification appears.
        try {
        	String notifyText = username + " ";

            // Other message types get no suffix, leaving only the name and a trailing space.
            switch (message.getType()) {
            case TXT:
                notifyText = notifyText + notificationTexts[0];
                break;
            case IMAGE:
                notifyText = notifyText + notificationTexts[1];
                break;
            case VOICE:
                notifyText = notifyText + notificationTexts[2];
                break;
            default:
                break;
            }


            String ticker = notifyText;
            String title = (String) context.getPackageManager().getApplicationLabel(
                    context.getApplicationInfo());

            // A provider can replace the ticker text and the title; a null return keeps the
            // defaults.
            if (infoProvider != null) {
                String messageText = infoProvider.getDisplayedText(message);
                String customTitle = infoProvider.getTitle(message);
                if (messageText != null)
                    ticker = messageText;
                if (customTitle != null)
                    title = customTitle;
            }

            // create and send notificaion
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // Counts only single-message calls made while the app shows no screen; notifyMessages
            // passes false here because it has already counted its batch.
            if (isUpdate && !fromBackground) {
            	unreadCount ++;
            	senders.add(message.getFrom());
            }

            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName) ;
            // Without a provider, a chat screen opens directly only when the app is not in the
            // foreground, no screen is registered and exactly one sender has written since the
            // last reset; messages from A and B make two senders and keep the default launch
            // intent.
            if (infoProvider != null) {
                //设置自定义的跳转intent
                intent = infoProvider.getLaunchIntent(message);
            } else if (!EasyUtils.isAppRunningForeground(context) && helper.getActivityList().size() <= 0 && senders.size() == 1) {
            	// 只有一个联系人发来消息时直接打开聊天界面
                intent = createChatIntent(message);

                if (intent == null) {
                	intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                }
            }
            
            // FLAG_UPDATE_CURRENT with the fixed request code makes each new notification replace
            // the extras of the previous pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            
            int senderCount = senders.size();
            String lastText = notificationTexts[6];
            // For example, 2 senders and 5 unread messages turn %1 into 2 and %2 into 5;
            // replaceFirst changes only the first occurrence of each.
            lastText = lastText.replaceFirst("%1", Integer.toString(senderCount));
			lastText = lastText.replaceFirst("%2", Integer.toString(unreadCount));
			

            // Overrides the app icon set on the builder above; a provider icon other than 0
            // overrides this in turn.
            builder.setSmallIcon(R.drawable.ic_launcher);
            if (infoProvider != null) {
                String latestText = infoProvider.getLatestText(message, senderCount, unreadCount);
                if (latestText != null) {
                	lastText = latestText;
                }
                
                int smallIcon = infoProvider.getSmallIcon(message);
                if (smallIcon != 0) {
                	builder.setSmallIcon(smallIcon);
                }
                
            }
            builder.setContentTitle(title);
            builder.setTicker(ticker);
            builder.setContentText(lastText);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            
            // True here means the app was in the foreground with a screen registered; posting and
            // cancelling at once leaves no entry in the list, and the notification under
            // notificationId stays as it was.
            if (fromBackground) {
                // 隐藏状态栏顶部的消息
                notificationManager.notify(ringingNotificationId, notification);
                notificationManager.cancel(ringingNotificationId);
            } else {
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计所有新消息，并以最后一条消息发出通知
     * 
     * @param messages
     * @param fromBackground
     */
    private void notifyMessages(List<EMMessage> messages, boolean fromBackground) {
    	
    	// Counts every message in the batch when the app shows no screen; messages from A, A and B
    	// add 3 to unreadCount and leave senders as {A, B}.
    	for (EMMessage message : messages) {
    		if (!fromBackground) {
    			unreadCount ++;
    			senders.add(message.getFrom());
    		}
    	}
    	
        if (isNotificationEnabled()) {
            // Only the last message is shown, with isUpdate false so the batch is not counted
            // twice.
            showNotification(messages.get(messages.size() - 1), fromBackground, false);
        }
    }

    /**
     * Needs both the notification preference (on by default) and a doctor status of 1; vibration
     * and tone repeat the same pair of checks with their own preference keys.
     */
    private static boolean isNotificationEnabled() {
    	return PreferencesUtils.getBoolean("sharedpreferences_notification_tip", true) && 
    			(UserCache.getInstance().getDoctorStatus() == 1); //通知提示开并且在线
    }

    private Intent createMainIntent() {
    	return new Intent(context, MainActivity.class);
    }
    
    /**
     * Must run before any message arrives, since showNotification and the alert code use the
     * managers fetched here.
     */
    public MessageNotifier init(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = context.getApplicationInfo().packageName;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        return this;
    }



    /**
     * 收到新消息
     */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        // Expects a non-empty list; only the last message decides whether the whole batch is
        // treated as silent.
        if (EMChatManager.getInstance().isSlientMessage(messages.get(messages.size()-1))) {
            return;
        }
        // 判断app是否在后台
        if (EasyUtils.isAppRunningForeground(context) && helper.getActivityList().size() > 0) {
            // True is passed when the app is in the foreground with a screen registered, so the
            // counters stay unchanged and the notification is cancelled right after posting.
            notifyMessages(messages, true);
        } else {
            notifyMessages(messages, false);
        }
        // Alerts run even when notifications are disabled, gated only by their own checks.
        viberateAndPlayTone(messages.get(messages.size()-1));
    }

    /**
     * 收到新消息
     */
    public synchronized void onNewMsg(EMMessage message) {
    	if (EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }

        // 判断app是否在后台
        if (EasyUtils.isAppRunningForeground(context) && helper.getActivityList().size() > 0) {
            notifyNewMessage(message, true);
        } else {
            notifyNewMessage(message, false);
        }
        viberateAndPlayTone(message);
    }


    /**
     * The null check lets reset run before init has fetched the notification manager.
     */
    public void reset() {
    	unreadCount = 0;
    	senders.clear();
    	if (notificationManager != null) {
    		notificationManager.cancel(notificationId);
    	}
    }

    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
        infoProvider = provider;
    }

    // 声音提示
    public void viberateAndPlayTone(EMMessage message) {
        // A null message skips the silence check and goes straight to the settings.
        if(message != null && EMChatManager.getInstance().isSlientMessage(message)){
            return;
        }
        
        // getModel throws if HXSDKHelper.onInit has not run.
        HXSDKModel model = HXSDKHelper.getInstance().getModel();
        if (!model.getSettingMsgNotification()) {
            return;
        }
        
        // For example, a message 400 ms after the previous alert attempt is skipped, since 400 is
        // below 1000.
        if(System.currentTimeMillis() - lastToneTime < 1000){
            //received new messages within 1 second, skip play ringtone
            return;
        }

        try {
            // The time is recorded before the ringer-mode check, so even a call in silent mode
            // starts a new one-second window.
            lastToneTime = System.currentTimeMillis();
            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            } else {
            	//判断震动开关和声音开关是否以开已经是不是在线
            	boolean vibrateOn = PreferencesUtils.getBoolean("sharedpreferences_vibration_tip", true) && 
                			(UserCache.getInstance().getDoctorStatus() == 1);
            	boolean toneOn = PreferencesUtils.getBoolean("sharedpreferences_voice_tone_tip", true) && 
            			(UserCache.getInstance().getDoctorStatus() == 1);
                if (vibrateOn && model.getSettingMsgVibrate()) {
                    // Android reads the pattern as alternating off and on times in milliseconds:
                    // wait 0, vibrate 180, pause 80, vibrate 120; -1 means no repeat.
                    long[] pattern = new long[] { 0, 180, 80, 120 };
                    vibrator.vibrate(pattern, -1);
                }
                
		 // 判断是否处于铃声模式
		if (toneOn && model.getSettingMsgSound()) {
		    // The default notification ringtone is fetched once and reused; if none is available,
		    // nothing is played.
		    if (ringtone == null) {
		        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		        ringtone = RingtoneManager.getRingtone(context, notificationUri);
		        if (ringtone == null) {
		            return;
		        }
		    }
	
		    // A tone that is already playing is not restarted.
		    if (!ringtone.isPlaying()) {
		        String vendor = Build.MANUFACTURER;
	
		        ringtone.play();
		        // for samsung S3, we meet a bug that the phone will
		        // continue ringtone without stop
		        // so add below special handler to stop it after 3s if
		        // needed
		        if (vendor != null && vendor.toLowerCase().contains("samsung")) {
		            Thread ctlThread = new Thread() {
		                public void run() {
		                    try {
		                        Thread.sleep(3000);
		                        if (ringtone.isPlaying()) {
		                            ringtone.stop();
		                        }
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
		                }
		            };
		            ctlThread.run();
		        }
		    }
		}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
