/*
 * Runs the chat screen for one consultation: it reads the consult from the launching intent,
 * checks its session, peer account and id, loads stored messages into a ChatAdapter, and sends
 * text, picture and voice messages through ChatModel, appending each one to the list at once.
 * Incoming chat events reach onEvent, which filters them by sender and session before posting them
 * to the UI thread, while a bound ChatService syncs history and reports back through syncSuccess
 * and syncFail. HTTP results from ChatModel and CustomerCommentModel return to onSuccess and
 * onFailure keyed by RequestType, and they update the consult, the comment view and the activation
 * state. Call order matters: onResume binds the service or restarts sync and registers the event
 * listener, onStop undoes the registration and broadcasts a change if unread messages were
 * cleared, and onDestroy unbinds.
 */
package com.syvovio.tty.doctor.chat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.db.domain.ChatMsgEntity;
import com.syvovio.tty.doctor.db.domain.CustomerComment;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.UserUtils;
import com.syvovio.tty.doctor.view.PasteEditText;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.example.smarthome_doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener,
        ChatModel.SendCallback, ChatService.SyncCallback
{

    /**
     * Used only in onStop, to send "action_consult_data_change" after opening this chat has
     * cleared unread messages.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Null until the service connection provides it; onResume binds when it is null and otherwise
     * restarts sync, and onDestroy unbinds only when it is set.
     */
    ChatService chatService;

    /**
     * Fetches the patient's comment on this consult; results return through onSuccess or onFailure
     * with GET_CUSTOMER_COMMENT.
     */
    private CustomerCommentModel commentModel;

    /**
     * Set from the consult in updateTitle; passed to the voice recorder as the file owner and used
     * as the receipt of file messages.
     */
    private String userName;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION = 4;

    private static final int REQUEST_CODE_CAMERA = 18;

    private static final int REQUEST_CODE_LOCAL = 19;

    private static final int REQUEST_CODE_SDCARD = 23;

    private static final int REQUEST_CODE_PHONEBOOK = 24;

    /**
     * Created by selectPicFromCamera before the camera starts and checked for existence when the
     * REQUEST_CODE_CAMERA result arrives.
     */
    private File captureFile;// 拍照的定时存放的路径

    // 2 为群聊，3 为聊天室
    private int chatType;

    /**
     * 显示消息的listview
     */
    ListView messageList;

    /**
     * Holds the text input; hidden in voice mode and for consults that already have a comment.
     */
    private RelativeLayout editTextLayout;

    /**
     * 按住说话image
     */
    ImageView micImage;

    /**
     * 按住说话文字提示
     */
    private TextView recordingHint;

    /**
     * 底端文字提示
     */
    private TextView commentTip;

    /**
     * 录音动画
     */
    Drawable[] recordAnimFrames;

    /**
     * 按住说话layout
     */
    private View recordingContainer;

    /**
     * 消息输入框
     */
    private PasteEditText inputEditText;

    /**
     * Only one of this button and voiceModeButton is shown at a time; setModeVoice and
     * setModeKeyboard swap them.
     */
    private View keyboardModeButton;

    private View voiceModeButton;

    /**
     * Built in onCreate around voiceHandler; started on press-to-speak down, then stopped or
     * discarded when the gesture ends.
     */
    private VoiceRecorder voiceRecorder;

    View sendButton;

    /**
     * 按住说话
     */
    private View pressToSpeakButton;

    /**
     * Shown with the more panel and in voice mode, and hidden again by hideMorePanel.
     */
    private LinearLayout buttonContainer;

    /**
     * 更多
     */
    Button moreButton;

    /**
     * The extra-actions panel; toggled by toggleMore and closed by mode switches, by picture sends
     * and by tapping the input.
     */
    private View morePanel;

    /**
     * 会诊评价
     */
    private View doctorCommentItem;

    /**
     * These three views make up the comment item and are filled by updateCommetsView only when a
     * comment object arrives.
     */
    private ImageView userAvatar;

    private RatingBar commentScore;

    private TextView commentContent;

    /**
     * Acquired when recording starts and released when the gesture ends or fails; isHeld is
     * checked before every release.
     */
    private PowerManager.WakeLock wakeLock;

    SwipeRefreshLayout swipeRefreshLayout;

    private InputMethodManager inputMethodManager;

    /**
     * Request code for the confirm dialog opened by emptyHistory.
     */
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;

    static int pendingRetryCount;

    ChatModel chatModel;

    /**
     * Null until initData first runs; callbacks that can come before that check it for null before
     * posting work.
     */
    ChatAdapter messageAdapter;

    /**
     * The consultation this screen shows, taken from the "data" extra; for chat type 4 its user
     * and person are later filled from the server.
     */
    CustomermConsult consult;

    /**
     * Number of unread messages cleared when the chat opened; onStop broadcasts only when it is
     * above zero and then resets it to 0.
     */
    private int unreadCount;

    /**
     * Set in initSession together with twAccount; both must be non-empty or the activity finishes.
     */
    String session;

    String twAccount;

    /**
     * Cleared by syncSuccess when a sync returns no messages; nothing in this class sets it back
     * to true.
     */
    boolean canLoadMore = true;

    /**
     * Starts at 1 and grows by one after each sync page that returned messages; value 1 tells
     * SetDataRunnable it is the first page.
     */
    int syncPage = 1;

    /**
     * With consultState 0, a successful send posts ActivateSessionRunnable; this flag is cleared
     * only when the ACTIVE_CHAT_SESSION request succeeds.
     */
    private boolean needActivate = true;

    /**
     * -1 until initSession copies the consult's state; updateCommentsHint shows the input bar for
     * 0 and 1 and the comment tip for 2.
     */
    private int consultState = -1;

    /**
     * True only when consult.getIsComment() is exactly 1.
     */
    private boolean isComment = false;

    public String playMsgId;

    /**
     * 检查环信登录状态，未登录则跳转登录界面
     */
    private boolean checkHxLogin()
    {

        // When not logged in, it shows a toast, opens the login screen and finishes; the method
        // returns true either way, so callers go on with their own steps.
        if (!EMChat.getInstance().isLoggedIn())
        {
            showToast(R.string.str_hx_not_login);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // The consult comes from the "data" extra; a missing intent only finishes the activity.
        Intent intent = getIntent();
        if (intent != null)
        {
            consult = (CustomermConsult) intent.getSerializableExtra("data");
            // Opening the chat clears the session's unread count; the returned count is kept so
            // onStop knows whether to broadcast a change.
            if (consult != null)
                unreadCount = CacheNewHxMessage.handleClearUnReadCount(consult.getSession());
        }
        else
        {
            finish();
        }

        // 聊天相关
        chatModel = new ChatModel(this);
        // Both models report their HTTP results back to this activity's onSuccess and onFailure.
        chatModel.setHttpListener(this);
        commentModel = new CustomerCommentModel(this);
        commentModel.setHttpListener(this);

        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        commentTip = (TextView) findViewById(R.id.comment_tip);

        messageList = (ListView) findViewById(R.id.list);
        inputEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
        keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
        editTextLayout = (RelativeLayout) findViewById(R.id.edittext_layout);

        voiceModeButton = findViewById(R.id.btn_set_mode_voice);
        sendButton = findViewById(R.id.btn_send);
        pressToSpeakButton = findViewById(R.id.btn_press_to_speak);
        moreButton = (Button) findViewById(R.id.btn_more);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        morePanel = findViewById(R.id.more);

        doctorCommentItem = findViewById(R.id.doctor_comment_item);
        userAvatar = (ImageView) findViewById(R.id.user_avatar);
        commentScore = (RatingBar) findViewById(R.id.comment_score);
        commentContent = (TextView) findViewById(R.id.comment_content);

        // Fourteen recording animation frames, record_animate_01 to _14, stored at indices 0 to
        // 13.
        recordAnimFrames = new Drawable[14];
        recordAnimFrames[0] = getResources().getDrawable(R.drawable.record_animate_01);
        recordAnimFrames[1] = getResources().getDrawable(R.drawable.record_animate_02);
        recordAnimFrames[2] = getResources().getDrawable(R.drawable.record_animate_03);
        recordAnimFrames[3] = getResources().getDrawable(R.drawable.record_animate_04);
        recordAnimFrames[4] = getResources().getDrawable(R.drawable.record_animate_05);
        recordAnimFrames[5] = getResources().getDrawable(R.drawable.record_animate_06);
        recordAnimFrames[6] = getResources().getDrawable(R.drawable.record_animate_07);
        recordAnimFrames[7] = getResources().getDrawable(R.drawable.record_animate_08);
        recordAnimFrames[8] = getResources().getDrawable(R.drawable.record_animate_09);
        recordAnimFrames[9] = getResources().getDrawable(R.drawable.record_animate_10);
        recordAnimFrames[10] = getResources().getDrawable(R.drawable.record_animate_11);
        recordAnimFrames[11] = getResources().getDrawable(R.drawable.record_animate_12);
        recordAnimFrames[12] = getResources().getDrawable(R.drawable.record_animate_13);
        recordAnimFrames[13] = getResources().getDrawable(R.drawable.record_animate_14);

        // Focus goes to the container rather than the edit text, which together with
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN below keeps the keyboard closed when the screen opens.
        editTextLayout.requestFocus();
        // voiceHandler is a field initializer, so it already exists when onCreate builds the
        // recorder.
        voiceRecorder = new VoiceRecorder(voiceHandler);

        pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());

        // 监听文字框
        inputEditText.addTextChangedListener(new InputWatcher(this));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling down the list is handled by RefreshListener, which is given this activity.
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        broadcastManager = LocalBroadcastManager.getInstance(this);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A screen-dim wake lock, held only while a voice message is being recorded.
        wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "jdoe");

        // Non-positive types are clamped to 0 and so take the same path as 1; types other than 0,
        // 1 and 4 skip all of the setup in the switch below.
        int chatGetDataType = consult.getChatGetDataType();
        if (chatGetDataType <= 0)
            chatGetDataType = 0;

        checkHxLogin();
        HXSDKHelper.getInstance().getNotifier().reset();

        switch (chatGetDataType)
        {
        // Types 0 and 1 use the consult from the intent as it is: validate the session, set the
        // title and comment view, fetch the comment, then send any messages handed over in
        // "need_send_data".
        case 0:
        case 1:
            initSession();
            updateTitle();
            updateCommetsView(null);
            initComment();
            sendImportMessages(1);
            break;
        // Type 4 starts from a consult id only; the full consult is fetched with
        // GET_DOCTOR_HX_MSG_BY_ID, and the success handler reruns initSession, updateTitle and
        // initComment with the filled data.
        case 4:
            initSession();
            updateCommetsView(null);
            initData();
            chatModel.getPatientChatMesg(RequestType.GET_DOCTOR_HX_MSG_BY_ID, consult.getId());
            showLoadingDialog();
            break;
        }
    }

    /**
     * 发送本地消息
     */
    private void sendImportMessages(int number)
    {
        List<ChatMsgEntity> needSendData = null;
        Intent intent = getIntent();
        if (intent != null)
        {
            // Messages handed over by the caller are sent here; without the extra, nothing is sent
            // and initData is not called here.
            needSendData = intent.getParcelableArrayListExtra("need_send_data");
            if (needSendData == null)
                return;
        }

        // The adapter must exist before sending, because every send method appends to
        // messageAdapter.
        initData();

        // Each entry is sent by its type: "txt", "img" or "audio"; any other type is skipped.
        for (ChatMsgEntity msgEntity : needSendData)
        {
            if ("txt".equals(msgEntity.getChatType()))
            {
                sendText(msgEntity.getChatMsg());
            }
            else if ("img".equals(msgEntity.getChatType()))
            {
                sendPictureMessage(msgEntity.getSourceImage());
            }
            else if ("audio".equals(msgEntity.getChatType()))
            {
                // Audio is sent from its stored path with its stored duration; sendVoiceMessage
                // sends nothing if that file is missing.
                String path = msgEntity.getVoiceUrl();
                voiceRecorder.getVoiceFileName(userName);
                int len = msgEntity.getVoiceDuration();
                sendVoiceMessage(path, len);
            }
        }
    }

    /** 发送消息 */
    public void sendText(String content)
    {

        // An empty string sends nothing and leaves the input as it is.
        if (content.length() > 0)
        {
            // chatModel builds and sends the message for this session, consult id and peer
            // account; this activity, as SendCallback, later gets onSuccess or onError.
            EMMessage message = chatModel.sendTextMessage(content, session, consult.getId(), twAccount,
                    this);
            // The message is shown at once, before delivery, then the list scrolls to it and the
            // input is cleared.
            messageAdapter.addMessage(message);
            messageAdapter.refreshSelectLast();
            inputEditText.setText("");
        }

    }

    private void sendPictureMessage(String path)
    {
        // The message is added, the list scrolls to it and the input is cleared, the same steps as
        // for text.
        EMMessage message = chatModel.sendPictureMessage(path, session, consult.getId(), twAccount, this);
        messageAdapter.addMessage(message);
        messageAdapter.refreshSelectLast();
        inputEditText.setText("");
    }

    private void sendVoiceMessage(String filePath, int length)
    {
        File file = new File(filePath);
        // A missing file sends nothing and shows no message to the user.
        if (file.exists())
        {
            EMMessage message = chatModel.sendVoiceMessage(filePath, length, session, consult.getId(),
                    twAccount, this);
            messageAdapter.addMessage(message);
            messageAdapter.refreshSelectLast();
            inputEditText.setText("");
        }
    }

    /**
     * 更新标题
     */
    private void updateTitle()
    {
        userName = consult.getUserName();
        String title = userName;
        // A null or empty name lets UserUtils fill the name view; otherwise the patient's name
        // becomes the title.
        if (title == null || "".equals(title))
        {
            UserUtils.setUserNick(userName, (TextView) findViewById(R.id.name));
        }
        else
        {
            // 患者名字
            if (!TextUtils.isEmpty(title))
                setTitle(title);
            else
                setTitle(userName);
        }
    }

    private void initSession()
    {
        // Without a consult or its user the screen closes before any field is read.
        if (consult == null || consult.getUser() == null)
        {
            finish();
            return;
        }

        session = consult.getSession();
        twAccount = consult.getUser().getTwAccount();
        consultState = consult.getConsultState();
        // The session is valid only with a non-empty session, a non-empty peer account and an id
        // above 0; for example an id of 0 fails.
        boolean isValid = true;
        if (session == null || "".equals(session))
        {
            isValid = false;
        }
        if (twAccount == null || "".equals(twAccount))
        {
            isValid = false;
        }
        if (consult.getId() <= 0)
        {
            isValid = false;
        }
        // Only a valid session is registered as the current one in CacheNewHxMessage; onStop
        // empties it again.
        if (isValid)
            CacheNewHxMessage.getInstance().setmCurrentSession(session);
        if (consult.getIsComment() == 1)
            isComment = true;
        else
            isComment = false;
        // Fields are assigned before this check, so an invalid consult still leaves session,
        // twAccount and consultState set.
        if (!isValid)
        {
            finish();
        }
    }

    public void updateCommentsHint()
    {
        // States 0 and 1 show the whole input bar; state 2 hides the bottom bar and shows the tip;
        // any other value, including the initial -1, changes nothing.
        switch (consultState)
        {
        case 0:
        case 1:
            findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
            commentTip.setVisibility(View.GONE);
            voiceModeButton.setVisibility(View.VISIBLE);
            editTextLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            break;
        case 2:
            commentTip.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            break;
        default:
        }
    }

    public void updateCommetsView(CustomerComment comment)
    {
        // A consult that already has a comment shows the comment item in place of the input
        // controls.
        if (isComment)
        {
            if (commentTip.getVisibility() == View.VISIBLE)
                commentTip.setVisibility(View.GONE);

            voiceModeButton.setVisibility(View.GONE);
            editTextLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            doctorCommentItem.setVisibility(View.VISIBLE);
        }
        else
        {
            doctorCommentItem.setVisibility(View.GONE);
            updateCommentsHint();
        }

        // The avatar, score and text are filled only when comment data is passed; onCreate passes
        // null, so only visibility changes then.
        if (comment != null)
        {
            // 患者头像
            ImageLoaderUtils.displayImage(userAvatar, consult.getUser().getPortrait(),
                    R.drawable.mini_avatar_shadow);
            // 评分
            float score = comment.getScore() / 2f;
            commentScore.setRating(score);
            commentContent.setText(comment.getContent());
        }
    }

    /**
     * 初始化评价
     */
    public void initComment()
    {
        // Only commented consults fetch a comment; both the success and failure branches for
        // GET_CUSTOMER_COMMENT dismiss the loading dialog.
        if (isComment)
        {
            commentModel.getCustomerComent(consult.getId());
            showLoadingDialog();
        }
    }

    /**
     * 初始化评价数据
     */
    public void initCommentData()
    {

    }

    @Override
    public void backtopre(View v)
    {
        // The title bar's back control behaves exactly like the back key.
        onBackPressed();
    }

    /**
     * 清空所有会话
     * 
     * @param view
     */
    public void emptyHistory(View view)
    {
        String emptyHistoryQuestion = getResources().getString(R.string.Whether_to_empty_all_chats);
        // Asks for confirmation in ChatAlertDialog; the conversation is cleared only when the
        // dialog returns RESULT_OK for REQUEST_CODE_EMPTY_HISTORY.
        startActivityForResult(new Intent(this, ChatAlertDialog.class).putExtra("titleIsCancel", true)
                .putExtra("msg", emptyHistoryQuestion).putExtra("cancel", true), REQUEST_CODE_EMPTY_HISTORY);
    }

    /**
     * 显示语音图标按钮
     * 
     * @param view
     */
    public void setModeVoice(View view)
    {
        // The clicked view is the voice button itself and is hidden; the keyboard button and
        // press-to-speak appear while the text input, send button and more panel are hidden.
        hideKeyboard();
        editTextLayout.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        pressToSpeakButton.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 显示键盘图标
     * 
     * @param view
     */
    public void setModeKeyboard(View view)
    {
        editTextLayout.setVisibility(View.VISIBLE);
        morePanel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        pressToSpeakButton.setVisibility(View.GONE);
        // With text in the input the send button shows; with none, the more button shows in its
        // place.
        if (TextUtils.isEmpty(inputEditText.getText()))
        {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
        else
        {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }

    }

    public void toGroupDetails(View view)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 7 from any request sets RESULT_OK and closes this screen, and it is checked
        // before any request code.
        if (resultCode == 7)
        {
            this.setResult(RESULT_OK);
            finish();
        }
        else if (resultCode == RESULT_OK)
        {
            // The SDK conversation with the peer is cleared first, and the adapter is then
            // reloaded from chatModel so the list matches.
            if (requestCode == REQUEST_CODE_EMPTY_HISTORY)
            {
                // 清空会话
                EMChatManager.getInstance().clearConversation(twAccount);
                messageAdapter.setData(chatModel.getMessage(session, twAccount));
                messageAdapter.refresh();

            }
            else if (requestCode == REQUEST_CODE_CAMERA)
            { // 发送照片
                // The camera writes to captureFile, which was given as EXTRA_OUTPUT, so only an
                // existing file is sent.
                if (captureFile != null && captureFile.exists())
                {
                    sendPictureMessage(captureFile.getAbsolutePath());
                    hideMorePanel();
                }
            }
            else if (requestCode == REQUEST_CODE_SDCARD)
            { // 获取录像
                // A micro thumbnail of the chosen video is written as JPEG to a timestamped file
                // in the image folder; when no thumbnail can be made, a drawable is used in its
                // place.
                String sourcePath = data.getStringExtra("path");
                File temp = new File(PathUtil.getInstance().getImagePath(), "thvideo"
                        + System.currentTimeMillis());
                FileOutputStream fos = null;
                Bitmap bitmap = null;
                try
                {
                    if (!temp.getParentFile().exists())
                    {
                        temp.getParentFile().mkdirs();
                    }
                    bitmap = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if (bitmap == null)
                    {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_panel_video_icon);
                    }
                    fos = new FileOutputStream(temp);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The stream is closed and the bitmap recycled whether or not compression
                    // succeeded.
                    try
                    {
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    if (bitmap != null)
                    {
                        bitmap.recycle();
                    }
                }
                File file = new File(sourcePath);
                // RESULT_OK is set only when the source video file still exists.
                if (file.exists())
                {
                    try
                    {
                        this.setResult(RESULT_OK);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            else if (requestCode == REQUEST_CODE_LOCAL)
            { // 发送本地图片
                sendPictureBySdCard(data);
            }
            else if (requestCode == REQUEST_CODE_PHONEBOOK)
            {
                if (data != null)
                {
                    Uri uri = data.getData();
                    if (uri != null)
                    {

                        String path = null;
                        String scheme = uri.getScheme();
                        // A content: URI is resolved through the DATA column and a file: URI
                        // through its path; other schemes leave path null, which becomes "" and
                        // fails the existence check below.
                        if (scheme != null && scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT))
                        {
                            try
                            {
                                String[] proj = { MediaStore.Images.Media.DATA };
                                // A null cursor throws inside this try and is caught, leaving path
                                // null.
                                Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                                int column_index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                if (cursor.moveToFirst())
                                {
                                    path = cursor.getString(column_index);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (scheme != null && scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE))
                        {
                            path = uri.getPath();
                        }

                        File file = new File(path == null ? "" : path);
                        if (!file.exists())
                        {
                            String fileMissingText = getResources().getString(R.string.File_does_not_exist);
                            Toast.makeText(getApplicationContext(), fileMissingText, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that
                        // size is accepted.
                        if (file.length() > 10 * 1024 * 1024)
                        {
                            String fileTooLargeText = getResources().getString(R.string.The_file_is_not_greater_than_10_m);
                            Toast.makeText(getApplicationContext(), fileTooLargeText, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 创建一个文件消息
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
                        // 如果是群聊，设置chattype,默认是单聊
                        if (chatType == 2)
                        {
                            message.setChatType(EMMessage.ChatType.GroupChat);
                        }
                        else if (chatType == 3)
                        {
                            message.setChatType(EMMessage.ChatType.ChatRoom);
                        }

                        message.setReceipt(userName);
                        // add message body
                        NormalFileMessageBody body = new NormalFileMessageBody(new File(path));
                        message.addBody(body);
                        setResult(RESULT_OK);
                    }

                }
            }
            else if (requestCode == REQUEST_CODE_LOCATION)
            { // 发送位置信息
                // Coordinates default to 0; only a non-empty address counts as a location,
                // otherwise a toast is shown.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (locationAddress != null && !locationAddress.equals(""))
                {
                    // toggleMore closes the more panel here when it is open.
                    toggleMore(morePanel);
                    this.setResult(RESULT_OK);
                }
                else
                {
                    Toast.makeText(this, getResources().getString(R.string.unable_to_get_loaction), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera()
    {
        // Taking a photo needs external storage; without it a toast is shown and the camera is not
        // started.
        if (!AppInfoUtils.isExitsSdcard())
        {
            String noSdCardText = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), noSdCardText, Toast.LENGTH_SHORT).show();
            return;
        }

        // The file name is the user's own account plus the current millis plus ".jpg"; the parent
        // folders are created so the camera app can write there.
        captureFile = new File(PathUtil.getInstance().getImagePath(), UserCache.getInstance().getUser()
                .getTwAccount()
                + System.currentTimeMillis() + ".jpg");
        captureFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(captureFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * 本地图库
     */
    public void selectPicFromLocal()
    {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        }
        else
        {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 发送本地图片（相册）
     */
    private void sendPictureBySdCard(Intent data)
    {
        // A cancelled pick can deliver no data, and that case returns without doing anything.
        if (data == null)
            return;
        Uri selectedImage = data.getData();
        if (selectedImage != null)
        {
            String[] projection = { MediaStore.Images.Media.DATA };

            // The DATA column gives a file path; when the query returns no cursor, the URI path
            // itself is treated as a file path.
            Cursor cursor = getContentResolver().query(selectedImage, projection, null, null, null);
            String pictureMissingText = getResources().getString(R.string.cant_find_pictures);
            if (cursor != null)
            {

                // Only the first row is read. No row, a null path, or the literal string "null",
                // is reported as a missing picture.
                boolean found = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = found ? cursor.getString(columnIndex) : null;
                // The cursor is closed before the path is used, so the path string is all that is
                // kept.
                cursor.close();

                if (picturePath == null || picturePath.equals("null"))
                {
                    Toast toast = Toast.makeText(this, pictureMissingText, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                else
                {
                    sendPictureMessage(picturePath);
                }

            }
            else
            {
                File file = new File(selectedImage.getPath());
                if (!file.exists())
                {
                    Toast toast = Toast.makeText(this, pictureMissingText, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    sendPictureMessage(file.getAbsolutePath());
                }

            }

            // The more panel is hidden after any image is chosen, whether or not it could be sent.
            hideMorePanel();
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard()
    {
        // Compares the whole softInputMode with STATE_HIDDEN; hiding needs a focused view's window
        // token, so nothing happens when no view has focus.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏底部更多层
     */
    private void hideMorePanel()
    {
        // Hides both the panel and the button container it lives in.
        buttonContainer.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_send)
        { // 点击发送按钮(发文字和表情)
            String s = inputEditText.getText().toString();
            // The text is sent as it is; sendText ignores an empty string.
            sendText(s);
        }
        else if (id == R.id.btn_take_picture)
        { // 拍照按钮
            selectPicFromCamera();
        }
        else if (id == R.id.btn_picture)
        {// 图库按钮
            selectPicFromLocal();
        }
        else if (id == R.id.et_sendmessage)
        {
            // Tapping the input scrolls to the newest message and closes the more panel so the
            // keyboard has room.
            messageList.setSelection(messageList.getCount() - 1);
            if (morePanel.getVisibility() == View.VISIBLE)
            {
                morePanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示或隐藏图标按钮页
     * 
     * @param view
     */
    public void toggleMore(View view)
    {
        // Opening the panel hides the keyboard first so both are not shown at once; both branches
        // leave the button container visible.
        if (morePanel.getVisibility() == View.GONE)
        {
            hideKeyboard();
            morePanel.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);

        }
        else
        {
            buttonContainer.setVisibility(View.VISIBLE);
            morePanel.setVisibility(View.GONE);
        }
    }

    private void refreshMessages(boolean lastSelect)
    {
        // runOnUiThread runs the task at once on the main thread and posts it from other threads,
        // so sync callbacks can call this.
        runOnUiThread(new SyncResultRunnable(this, lastSelect));
    }

    private void refreshMessageList()
    {
        // Before the adapter exists there is nothing to refresh, so nothing is posted.
        if (messageAdapter != null)
        {
            runOnUiThread(new RefreshRunnable(this));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        checkHxLogin();
        HXSDKHelper.getInstance().getNotifier().reset();
        // The first resume binds ChatService with BIND_AUTO_CREATE; later resumes restart sync
        // from page 1 for this consult id.
        if (chatService == null)
        {
            bindService(new Intent(this, ChatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        else
        {
            chatService.startToSync(consult.getId(), 1);
        }

        // On later resumes the adapter exists, so messages stored meanwhile are merged in with
        // convergedData.
        initData();

        // register the event listener when enter the foreground
        HXSDKHelper.getInstance().pushActivity(this);
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck });
    }

    /**
     * The same instance must be passed to bindService and unbindService, so it is kept in a field.
     */
    private ServiceConnection serviceConnection = new SyncServiceConnection(this);

    @Override
    protected void onStop()
    {
        super.onStop();
        // unregister this event listener when this activity enters the background
        EMChatManager.getInstance().unregisterEventListener(this);

        HXSDKHelper.getInstance().popActivity(this);
        // Clears the current session that initSession registered, so it matches this screen no
        // longer being shown.
        CacheNewHxMessage.getInstance().emptySession();

        // The change is broadcast only if opening this chat cleared unread messages; resetting to
        // 0 keeps a later stop from sending it again.
        if (unreadCount > 0)
        {
            Intent msgIntent = new Intent();
            msgIntent.setAction("action_consult_data_change");
            broadcastManager.sendBroadcast(msgIntent);
            unreadCount = 0;
        }
    }

    /**
     * Initialized at construction, so it exists before onCreate hands it to VoiceRecorder.
     */
    private Handler voiceHandler = new AnimationFrameHandler(this);

    /** 初始化相关数据 */
    public synchronized void initData()
    {
        // 对话聊天
        if (messageAdapter == null)
        {
            // The first call creates the adapter with the peer account and portrait, loads stored
            // messages and scrolls to the newest one.
            messageAdapter = new ChatAdapter(this, twAccount, null, messageList, consult.getUser()
                    .getPortrait());

            List<EMMessage> messages = chatModel.getMessage(session, twAccount);

            messageAdapter.setData(messages);

            messageList.setAdapter(messageAdapter);

            messageAdapter.selectLast();

        }
        else
        {
            // Later calls reread the stored messages and merge them into the existing adapter.
            List<EMMessage> messages = chatModel.getMessage(session, twAccount);

            messageAdapter.convergedData(messages);
            messageAdapter.selectLast();
        }
    }

    /**
     * Drives press-to-speak: down starts recording, moving above the button arms cancel, and up
     * either sends or discards the recording.
     */
    final class VoiceTouchListener implements View.OnTouchListener
    {
        @Override
        public final boolean onTouch(View v, MotionEvent event)
        {

            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means the view gets no further events for this
                // gesture, so no recording state is left behind.
                if (!AppInfoUtils.isExitsSdcard())
                {
                    String needSdCardText = getResources().getString(R.string.Send_voice_need_sdcard_support);
                    Toast.makeText(ChatActivity.this, needSdCardText, Toast.LENGTH_SHORT).show();
                    return false;
                }

                try
                {
                    v.setPressed(true);

                    wakeLock.acquire();

                    // Any voice message that is playing is stopped before recording starts.
                    if (VoicePlayer.isPlaying)
                        VoicePlayer.currentPlayer.stopPlayVoice();

                    recordingContainer.setVisibility(View.VISIBLE);
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    voiceRecorder.startRecording(null, userName,
                            getApplicationContext());
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    v.setPressed(false);

                    if (wakeLock.isHeld())
                        wakeLock.release();

                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();

                    recordingContainer.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();

                    return false;
                }
                // Returning true keeps MOVE and UP events coming for this gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
            {

                // Y is relative to the button, so a negative value means the finger is above its
                // top edge and release will cancel.
                if (event.getY() < 0)
                {

                    recordingHint.setText(getString(R.string.release_to_cancel));
                    recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);

                }
                else
                {
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                }

                return true;
            }
            case MotionEvent.ACTION_UP:
                v.setPressed(false);

                recordingContainer.setVisibility(View.INVISIBLE);

                if (wakeLock.isHeld())
                    wakeLock.release();

                // A release above the button discards the recording instead of sending it.
                if (event.getY() < 0)
                {
                    voiceRecorder.discardRecording();
                }
                else
                {
                    String noPermissionText = getResources().getString(R.string.Recording_without_permission);
                    String tooShortText = getResources().getString(R.string.The_recording_time_is_too_short);
                    String sendFailText = getResources().getString(R.string.send_failure_please);
                    try
                    {
                        // stopRecoding returns the duration; a value above 0 is sent, -1011
                        // selects the permission toast, and any other value is treated as too
                        // short.
                        int duration = voiceRecorder.stopRecoding();
                        if (duration > 0)
                        {
                            String voiceFilePath = voiceRecorder.getVoiceFilePath();
                            voiceRecorder.getVoiceFileName(userName);
                            sendVoiceMessage(voiceFilePath, duration);

                        }
                        else if (duration == -1011)
                        {
                            Toast.makeText(getApplicationContext(), noPermissionText, Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), tooShortText, Toast.LENGTH_SHORT).show();

                        }
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                        Toast.makeText(ChatActivity.this, sendFailText, Toast.LENGTH_SHORT).show();
                    }

                }

                return true;
            // Other actions, such as a cancelled gesture, hide the overlay, release the wake lock
            // and discard the recording.
            default:
                recordingContainer.setVisibility(View.INVISIBLE);

                if (wakeLock.isHeld())
                    wakeLock.release();

                if (voiceRecorder != null)
                    voiceRecorder.discardRecording();

                return false;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unbinds only when chatService was set through the connection.
        if (chatService != null) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event)
    {

        switch (event.getEvent())
        {
        case EventNewMessage:
        {

            // A new message is shown only if it carries a sessionId attribute; without it the SDK
            // throws and the message is ignored.
            EMMessage message = (EMMessage) event.getData();
            String username = message.getFrom();

            String sessionId = null;
            try
            {
                sessionId = message.getStringAttribute("sessionId");
            }
            catch (EaseMobException e)
            {
                break;
            }

            // The message must come from the peer and belong to this session; it is then added on
            // the UI thread.
            if (username.equals(twAccount) && session.equals(sessionId))
            {

                if (messageAdapter != null)
                    runOnUiThread(new AddMessageRunnable(this, message));
            }
            break;
        }
        case EventOfflineMessage:
        {

            // Offline messages are filtered by sender only, with no session check, and are then
            // added together on the UI thread.
            List<EMMessage> message = (List<EMMessage>) event.getData();

            List<EMMessage> offLineMessage = new ArrayList<EMMessage>();

            for (EMMessage msg : message)
            {
                if (msg.getFrom().equals(twAccount))
                {
                    offLineMessage.add(msg);
                }
            }

            if (messageAdapter != null)
                runOnUiThread(new AddDataRunnable(this, offLineMessage));

        }
            break;
        case EventDeliveryAck:
        {
            // Delivery and read acks only change status marks, so the list is refreshed without
            // adding anything.
            refreshMessageList();
        }
            break;
        case EventReadAck:
        {
            refreshMessageList();
        }
            break;
        default:
            break;

        }

    }

    @Override
    public void onProgress(int progress, String status)
    {
    }

    @Override
    public void onError(int code, String message)
    {
        // The failure notice runs on the UI thread, and the list is refreshed so the message shows
        // its failed state.
        runOnUiThread(new SendFailRunnable(this));
        refreshMessageList();
    }

    @Override
    public void onSuccess()
    {
        refreshMessageList();
        // While the consult is in state 0, each successful send posts an activation until
        // ACTIVE_CHAT_SESSION succeeds and clears needActivate.
        if (needActivate && consultState == 0)
            runOnUiThread(new ActivateSessionRunnable(this));

    }

    @Override
    public void onSuccess(EMMessage message)
    {
        // The sent message is recorded against this consult in the cache before the list refresh
        // and activation check.
        CacheNewHxMessage.getInstance().addNewMessage(consult, message);
        onSuccess();
    }

    @Override
    public void onSuccess(RequestType requestType, int httpCode, String responseString)
    {
        super.onSuccess(requestType, httpCode, responseString);
        // Success needs HTTP 200 and a code value of 0; anything else, including an unhandled
        // request type, falls through to onFailure with the response as msg and a null error.
        if (httpCode == 200 && JsonUtils.parseCodeValue(responseString) == 0)
        {
            if (RequestType.GET_CUSTOMER_COMMENT == requestType)
            {
                // Each handled request is removed from its model before its result is used.
                commentModel.removeRequest(RequestType.GET_CUSTOMER_COMMENT);
                // The "data" field holds the comment object, which updateCommetsView then shows.
                String data = JSONObject.parseObject(responseString).getString("data");
                CustomerComment customerComment = JSONObject.parseObject(data, CustomerComment.class);
                updateCommetsView(customerComment);
                dismissLoadingDialog();
                return;
            }

            if (RequestType.ACTIVE_CHAT_SESSION == requestType)
            {
                chatModel.removeRequest(RequestType.ACTIVE_CHAT_SESSION);
                // State 1 stops further activations and keeps the input bar visible in
                // updateCommentsHint.
                needActivate = false;
                consultState = 1;

                return;
            }

            if (RequestType.GET_DOCTOR_HX_MSG_BY_ID == requestType)
            {
                chatModel.removeRequest(requestType);
                // The "user" and "person" objects inside "data" are copied into the consult, while
                // consultState and isComment are read from the full response.
                String dataString = JSONObject.parseObject(responseString).getString("data");

                User user = JsonUtils.fromJson(dataString, "user",
                        User.class);
                consult.getUser().setId(user.getId());
                consult.getUser().setTwAccount(user.getTwAccount());
                consult.getUser().setPortrait(user.getPortrait());
                User person = JsonUtils.fromJson(dataString, "person",
                        User.class);
                consult.getPerson().setName(person.getName());
                consult.getPerson().setLogin(person.getLogin());
                consult.getPerson().setMoblie(person.getMobile());
                consult.setConsultState(JsonUtils.parseIntValue(responseString, "consultState"));
                consult.setIsComment(JsonUtils.parseIntValue(responseString, "isComment"));
                // initSession runs again with the new account fields; it can still finish the
                // screen if they are invalid.
                initSession();
                // The adapter is created if onCreate has not made it yet, and then given the
                // peer's portrait.
                if (messageAdapter == null)
                    initData();
                messageAdapter.setUserAvatar(consult.getUser().getPortrait());
                updateTitle();
                dismissLoadingDialog();
                initComment();
                refreshMessageList();

                return;
            }

        }
        onFailure(requestType, httpCode, responseString, null);

    }

    @Override
    public void onFailure(RequestType requestType, int httpCode, String msg, Throwable error)
    {
        super.onFailure(requestType, httpCode, msg, error);
        // Every branch removes its request; only the comment failure shows a toast, and a failed
        // activation leaves needActivate set so a later send tries again.
        if (RequestType.GET_CUSTOMER_COMMENT == requestType)
        {
            commentModel.removeRequest(RequestType.GET_CUSTOMER_COMMENT);
            dismissLoadingDialog();
            showToast(getString(R.string.chat_get_comment_fail));
        }
        else if (RequestType.ACTIVE_CHAT_SESSION == requestType)
        {
            chatModel.removeRequest(RequestType.ACTIVE_CHAT_SESSION);
        }
        else if (RequestType.GET_DOCTOR_HX_MSG_BY_ID == requestType)
        {
            chatModel.removeRequest(requestType);
            dismissLoadingDialog();
        }
    }

    @Override
    public void syncSuccess(int number)
    {
        // A positive count means new messages were synced. Every page replaces the adapter data;
        // page 1 then scrolls to the newest message, later pages keep the list where it is, and
        // syncPage advances after each page. A count of zero or less stops further loading via
        // canLoadMore.
        if (number > 0)
        {
            // The whole stored conversation is reread, not only the new page.
            List<EMMessage> messages = chatModel.getMessage(session, twAccount);
            refreshMessages(true);
            runOnUiThread(new SetDataRunnable(this, messages, syncPage == 1));
            syncPage++;
        }
        else
        {
            canLoadMore = false;
            refreshMessages(true);
        }
    }

    @Override
    public void syncFail()
    {
        // The failure is handled on the UI thread.
        runOnUiThread(new SyncFailRunnable(this));
    }

}
