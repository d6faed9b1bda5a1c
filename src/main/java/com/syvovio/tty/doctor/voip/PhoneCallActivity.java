/*
 * Runs the doctor's phone consultation screen. It reads either a consult record or random-patient
 * extras from the intent, shows both parties and starts a call through PhoneCallModel, whose HTTP
 * replies come back to onSuccess and onFailure. When a stored push channel id is longer than 8
 * characters, it sends that id to the server first and starts the call only after that reply,
 * whether or not it succeeded. A random call first creates a consult record and then starts the
 * call with the returned id. callState is changed by HTTP replies, by push "callend" messages and
 * by the button, and it decides whether the button cancels, redials or closes the screen.
 */
package com.syvovio.tty.doctor.voip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.view.CircleImageView;
import com.example.smarthome_doctor.R;

/**
 * 电话沟通Activity
 */
public class PhoneCallActivity extends BaseActivity implements View.OnClickListener, BaiduPushReceiver.BaiduMessageListener {

    /**
     * Created in onCreate with this activity as its listener, so every request reply arrives in
     * onSuccess or onFailure.
     */
    private PhoneCallModel phoneCallModel;
    /** 通话结束的控件，显示的时间、时间等*/
    private LinearLayout callOverLayout, callAboutLayout;
    /** 显示通话状态 */
    private TextView useHelpView, callingView, statusOneView, statusTwoView, callDateView, callTimeView;
    /** 显示用户头像*/
    private CircleImageView userAvatarView;
    /** 显示医生头像*/
    private CircleImageView doctorAvatarView;
    /** 显示医生名字*/
    private TextView doctorNameView;
    /** 显示用户名字*/
    private TextView userNameView;
    /** 通话按钮*/
    private Button phoneButton;
    
    /**
     * Consult passed in under "data_phone_call"; it is null for a random call, and then each
     * branch uses randomPatientId and the random fields instead.
     */
    private CustomermConsult consult;
    /** 电话沟通的状态 
     * 1 正在通话
     * 2 通话结束，可重新拨打
     * 3 通话成功结束*/
    private int callState = 0;
    // ------- 随机电话沟通---------
    /** 如果存在，则为随机电话沟通*/
    private int randomPatientId = -1;
    /**
     * The portrait and name come from intent extras and are shown only when randomPatientId is not
     * -1.
     */
    private String randomPatientPortrait = "";
    private String randomPatientName = "";
    
    // ------- 正常电话沟通---------
    private int recordId = -1;
    /**
     * Set only when a push reports a successful end (state 0), after which every later push is
     * ignored; a failed end leaves it false, so a redialled call can still receive its own end
     * message.
     */
    private boolean callEnded = false;

    @Override
    public void baiduMessage(String message, String customContentString) {
        if(callEnded == true) {
            return;
        }
        // Parses the push payload as JSON; a message without custom_content changes nothing.
        JSONObject content = JSONObject.parseObject(message);
        JSONObject customContent = content.getJSONObject("custom_content");
        if(customContent != null) {
            if(customContent.getString("type").equals("callend") == false) {
                return;
            }
            // Switches from the calling layout to the summary panels before the state-specific
            // texts are set.
            useHelpView.setVisibility(View.GONE);
            callingView.setVisibility(View.GONE);
            callOverLayout.setVisibility(View.VISIBLE);
            callAboutLayout.setVisibility(View.VISIBLE);
            
            // State 0 is a completed call and state 1 a failed one; any other value leaves the
            // status texts and button unchanged but still fills in the date and duration.
            int state = customContent.getIntValue("state");
            long createTime = customContent.getLong("createTime");
            String duration = customContent.getString("duration");
            if(state == 0) {
                callEnded = true;
                statusOneView.setText(getString(R.string.str_phone_call_success_over));
                statusTwoView.setText(getString(R.string.str_phone_call_success_over_long));
                callState = 3;
                phoneButton.setText(getString(R.string.str_phone_back));
            }else if(state == 1) {
                statusOneView.setText(getString(R.string.str_phone_call_failed_over));
                statusTwoView.setText(getString(R.string.str_phone_call_failed_over_long));
                callState = 2;
                phoneButton.setText(getString(R.string.str_re_phone_call));
            }
            // createTime is formatted as a full date-time from milliseconds, and duration is
            // inserted into the text exactly as the server sent it.
            callDateView.setText(String.format(getString(R.string.str_phone_call_date), DateUtils2
                    .msecToFullDateTime(createTime)));
            callTimeView.setText(String.format(getString(R.string.str_phone_call_time), duration));
        } 
    }
    
    @Override
    public void onClick(View v) {
        // The back arrow always closes the screen; the call button acts according to callState.
        switch (v.getId()) {
        case R.id.titlebar_left_view:
            finish();
            break;
        case R.id.statu_phone:
            // While a call is active (state 1), the button asks the server to cancel and stays
            // unclickable until the cancel reply re-enables it in onSuccess or onFailure.
            if(callState == 1) {
                showLoadingDialog();
                phoneButton.setClickable(false);
                phoneCallModel.cancelCallPhone(recordId);
            }else if(callState == 2) {
                useHelpView.setVisibility(View.VISIBLE);
                callingView.setVisibility(View.VISIBLE);
                callOverLayout.setVisibility(View.GONE);
                callAboutLayout.setVisibility(View.GONE);
                callState = 1;
                phoneButton.setText(getString(R.string.str_phone_over));
                
                showLoadingDialog();
                phoneButton.setClickable(false);
                if(randomPatientId != -1) {
                    phoneCallModel.startPhoneCallRandom(randomPatientId);
                }else {
                    phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
                }
            }else {
                // In state 0 or 3 the button only closes the screen.
                finish();
            }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        setTitle(R.string.str_phone_ask);
        // 随机沟通
        randomPatientId = getIntent().getIntExtra("Phone_Random_Patient_Id", -1);
        randomPatientPortrait = getIntent().getStringExtra("Phone_Random_Patient_Portrait");
        randomPatientName = getIntent().getStringExtra("Phone_Random_Patient_Name");
        
        consult = (CustomermConsult) getIntent().getSerializableExtra("data_phone_call");
        if(consult != null) {
            recordId = consult.getId();
        }
        // At least one source is required; with neither, the screen closes before any view is
        // looked up.
        if(randomPatientId == -1 && consult == null) {
            showToast("存在为空的参数");
            finish();
            return;
        }
        
        callOverLayout = (LinearLayout) findViewById(R.id.ll_call_over);
        callAboutLayout = (LinearLayout) findViewById(R.id.ll_call_about);
        useHelpView = (TextView) findViewById(R.id.tv_use_help);
        callingView = (TextView) findViewById(R.id.tv_str_calling);
        statusOneView = (TextView) findViewById(R.id.tv_phone_call_statu_one);
        statusTwoView = (TextView) findViewById(R.id.tv_phone_call_statu_two);
        callDateView = (TextView) findViewById(R.id.tv_call_date);
        callTimeView = (TextView) findViewById(R.id.tv_call_time);
        
        doctorAvatarView = (CircleImageView) findViewById(R.id.tv_img_doctor);
        // The doctor's avatar and name come from the cached logged-in user.
        ImageLoaderUtils.displayImage(doctorAvatarView, UserCache.getInstance().getUser().getPortrait(), R.drawable.default_avatar);
        userAvatarView = (CircleImageView) findViewById(R.id.tv_img_user);
        
        // For a normal call the patient's avatar comes from the consult's user and the name from
        // its person; for a random call both come from the extras.
        String portrait = randomPatientId == -1? consult.getUser().getPortrait() : randomPatientPortrait;
        ImageLoaderUtils.displayImage(userAvatarView, portrait, R.drawable.default_avatar);
        doctorNameView = (TextView) findViewById(R.id.tv_name_doctor);
        doctorNameView.setText(UserCache.getInstance().getUser().getName());
        userNameView = (TextView) findViewById(R.id.tv_name_user);
        String name = randomPatientId == -1? consult.getPerson().getName() : randomPatientName;
        userNameView.setText(name);
        
        phoneButton = (Button) findViewById(R.id.statu_phone);
        phoneButton.setOnClickListener(this);
        phoneButton.setClickable(true);
        
        phoneCallModel = new PhoneCallModel(this);
        phoneCallModel.setHttpListener(this);
        // Registers for push messages, which is how call-end results reach baiduMessage.
        BaiduPushReceiver.setOnBaiduMessageListener(this);
        
        // An empty id or one of 8 characters or fewer starts the call at once, without the loading
        // dialog. For example, "12345678" calls directly, while a 9-character id goes through
        // updateBaiduChannelId first.
        String channelId = PreferencesUtils.getString("sharedpreferences_channel_id_doctor", "");
        if(channelId.equals("") || channelId.length() <= 8) {
            if(randomPatientId != -1) {
                phoneCallModel.startPhoneCallRandom(randomPatientId);
            }else {
                phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
            }
            
        }else {
            showLoadingDialog();
            // The call itself is then started from the UPDATE_USER_CHANNEL_ID branches of
            // onSuccess.
            phoneCallModel.updateBaiduChannelId(channelId);
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 正在通话然后界面退出，需要取消电话
        if(callState == 1) {
            phoneCallModel.cancelCallPhone(recordId);
        }
    }
    
    @Override
    public void onFailure(RequestType type, int statusCode, String errorMsg, Throwable exception) {
        super.onFailure(type, statusCode, errorMsg, exception);
        dismissLoadingDialog();
        phoneButton.setClickable(true);
        phoneCallModel.removeRequest(type);
        showToast(R.string.str_request_error);
    }
    
    @Override
    public void onSuccess(RequestType type, int statusCode, String responseString) {
        // The type is freed before any follow-up request is issued from the branches below.
        phoneCallModel.removeRequest(type);
        // A reply counts as failed when the HTTP status is not 200 or the body's code value is not
        // 0.
        if(statusCode != 200 || JsonUtils.parseCodeValue(responseString) != 0) {
            switch (type) {
            case START_PHONE_CALL_RANDOM:
                showToast(JsonUtils.parseMessageValue(responseString));
                // For a failed start, an expired session keeps the screen open with the button
                // unlocked; any other error closes the screen after the message is shown.
                if(this.isSessionExpired(statusCode, responseString)) {
                    dismissLoadingDialog();
                    phoneButton.setClickable(true);
                }else {
                    finish();
                }
                break;
            case START_PHONE_CALL:
                showToast(JsonUtils.parseMessageValue(responseString));
                if(this.isSessionExpired(statusCode, responseString)) {
                    dismissLoadingDialog();
                    phoneButton.setClickable(true);
                }else {
                    finish();
                }
                break;
            case CANCEL_CALL_PHONE:
                dismissLoadingDialog();
                phoneButton.setClickable(true);
                showToast(JsonUtils.parseMessageValue(responseString));
                break;
            // A failed channel-id update still goes on to start the call, exactly as a successful
            // one does.
            case UPDATE_USER_CHANNEL_ID:
                if(randomPatientId != -1) {
                    phoneCallModel.startPhoneCallRandom(randomPatientId);
                }else {
                    phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
                }
                break;
            }
            
        }else {
            switch (type) {
            case START_PHONE_CALL_RANDOM:
                // 当为随机沟通时，需要从返回消息中获取数据
                JSONObject object = JSONObject.parseObject(responseString);
                recordId = object.getJSONObject("data").getIntValue("id");
                phoneCallModel.startPhoneCall(randomPatientId, recordId, 2, 7);
                break;
            // The server accepted the call: callState 1 makes the button cancel, and result code
            // 2002 is set for the calling screen.
            case START_PHONE_CALL:
                dismissLoadingDialog();
                phoneButton.setClickable(true);
                callState = 1;
                phoneButton.setText(getString(R.string.str_phone_over));
                setResult(2002);
                break;
            case CANCEL_CALL_PHONE:
                dismissLoadingDialog();
                phoneButton.setClickable(true);
                // A confirmed cancel moves to state 2, so the button offers a redial.
                callState = 2;
                phoneButton.setText(getString(R.string.str_re_phone_call));
                break;
            case UPDATE_USER_CHANNEL_ID:
                if(randomPatientId != -1) {
                    phoneCallModel.startPhoneCallRandom(randomPatientId);
                }else {
                    phoneCallModel.startPhoneCall(consult.getUser().getId(), recordId, 2, consult.getConsultType().getId());
                }
                break;
            }
        }
        // The base handler runs last, after this screen's state has been updated.
        super.onSuccess(type, statusCode, responseString);
    }
    
}
