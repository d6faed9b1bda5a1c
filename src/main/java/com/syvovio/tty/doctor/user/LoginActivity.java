/*
 * Doctor login screen. onCreate builds the form, restores the saved name, password and the
 * remember-password and auto-login boxes from userModel, shows an account-conflict dialog when the
 * intent asks for it, and forwards push-notification extras to a detail screen. Clicking login
 * checks the phone number and a 6 to 16 character password, then sends the MD5 of the password
 * through userModel, with this activity as HTTP listener. onSuccess caches the parsed User, saves
 * or clears the local credentials according to the two boxes, and then logs in to the
 * EMChatManager chat service with the user's chat account. onNewIntent repeats the push forwarding
 * when the activity is reused.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.information.InforContentActivity;
import com.syvovio.tty.doctor.information.NotificationHtmlActivity;
import com.syvovio.tty.doctor.information.NotificationTextActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.easemob.chat.EMChatManager;
import com.example.smarthome_doctor.R;

/**
 * 
 * @ClassName: LoginActivity
 * @Description: 医生登录页面
 *
 */
public class LoginActivity extends UserBaseActivity {
    /**
     * Holds the phone number used as the login name; ScreenUtils.isPhoneNo checks it before any
     * request is sent.
     */
    private EditText usernameInput;
    /**
     * Package-visible. Its text is hashed for the request, and after success its raw text is what
     * userModel stores.
     */
    EditText passwordInput;
    private Button loginButton;
    /**
     * Package-visible. It starts from userModel.isRememberPwd, and onSuccess reads it to decide
     * whether the credentials are kept when auto-login is off.
     */
    CheckBox rememberPasswordCheck;
    CheckBox autoLoginCheck;
    /**
     * Copied from the inputs only after every check has passed, just before the request is sent.
     */
    private String userName;
    private String password;
    private CheckBox passwordVisibleCheck;
    private boolean loginPending;
    
    /** 勾选框状态改变监听：显示密码、记住密码和自动登录三个勾选框共用 */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new LoginPasswordToggleListener(this);
    
    // 百度推送自定义内容。
    private boolean isBaidu = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_login);
        
        setTitle(R.string.user_login_title);
        
        // Makes this activity the receiver of userModel's onSuccess and onFailure callbacks; it
        // has to come before any login request, including the programmatic click further down.
        userModel.setHttpListener(this);
        
        // 初始化控件
        usernameInput = (EditText) findViewById(R.id.edv_username);
        passwordInput = (EditText) findViewById(R.id.edv_password);
        usernameInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // 用户名变动时，清空密码框内容。
                if (s.toString().startsWith("1"))
                {
                    // Runs after every edit, and any username that begins with "1" empties the
                    // password box. Typing 13800000000 clears it on each keystroke, while names
                    // with other first characters leave the password alone.
                    passwordInput.setText("");
                }
            }
        });
        loginButton = (Button) findViewById(R.id.btn_login);
        rememberPasswordCheck = (CheckBox) findViewById(R.id.remember_password);
        autoLoginCheck = (CheckBox) findViewById(R.id.automatic_login);
        passwordVisibleCheck = (CheckBox) findViewById(R.id.is_edv_password_visible);
        
        // 注册控件事件
        loginButton.setOnClickListener(this);
        findViewById(R.id.tev_forgetpassword).setOnClickListener(this);
        findViewById(R.id.tev_register).setOnClickListener(this);
        
        // 初始化“记住密码”和“自动登录”勾选状态
        rememberPasswordCheck.setChecked(userModel.isRememberPwd());
        autoLoginCheck.setChecked(userModel.isAutoLogin());
        // Listeners are attached after the initial setChecked calls, so restoring the saved states
        // does not fire checkedChangeListener.
        rememberPasswordCheck.setOnCheckedChangeListener(checkedChangeListener);
        autoLoginCheck.setOnCheckedChangeListener(checkedChangeListener);
        
        // 账号和密码
        String savedName = userModel.getSaveName();
        String savedPwd = userModel.getSavePwd();
        if (!TextUtils.isEmpty(savedName))
        {
            usernameInput.setText(savedName);
            // 修改光标所在位置
            usernameInput.setSelection(usernameInput.getText().length());
        }
        // Must come after the name: setting a saved name that starts with "1" fires the text
        // watcher, which would empty a password filled in earlier.
        if (!TextUtils.isEmpty(savedPwd))
        {
            passwordInput.setText(savedPwd);
        }
        
        passwordVisibleCheck.setOnCheckedChangeListener(checkedChangeListener);
        
        // When set, the login button is clicked in code, so the restored name and password go
        // through the same checks in onClick as a manual tap.
        if (loginPending)
        {
            loginButton.performClick();
        }
        
        Intent intent = getIntent();
        if (intent != null)
        {
            // The conflict extra defaults to false. When it is true the user sees a one-button
            // dialog and HX_ACCOUNT_CONFLICT is sent through sendEvent.
            if (intent.getBooleanExtra("conflict", false))
            {
            	showOneButtonMessageDialog("账号冲突", "您的账号在其他地方登录，请重新登录。"); 
            	sendEvent(SystemEventType.HX_ACCOUNT_CONFLICT);
            }
        }
        
        // 监听推送消息内容。
        isBaidu = getIntent().getBooleanExtra("IS_BAIDU", false);
        // At most one screen opens, chosen in order: a non-empty message opens the text notice,
        // otherwise an infoId above zero opens the information page, otherwise a non-empty url
        // opens the HTML page. Example: message null, infoId 42 and url set opens
        // InforContentActivity with INFOR_ID 42. A missing infoId reads as -1 and is skipped.
        if (isBaidu)
        {
            isBaidu = false;
            String message = getIntent().getStringExtra("message");
            int infoCode = getIntent().getIntExtra("infoId", -1);
            String url = getIntent().getStringExtra("url");
            if (message != null && !message.equals("")) {
                Intent it = new Intent(LoginActivity.this, NotificationTextActivity.class);
                it.putExtra("message", message);
                startActivity(it);
            }
            else if (infoCode > 0) {
                Intent it = new Intent(LoginActivity.this, InforContentActivity.class);
                it.putExtra("INFOR_ID", infoCode);
                startActivity(it);
            }
            else if (url != null && !url.equals("")) {
                Intent it = new Intent(LoginActivity.this, NotificationHtmlActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        
        // Starts true and is cleared by the first failing check; only the login branch reads it.
        boolean canStartLogin = true;
        switch (v.getId())
        {
        // 点击了登录按钮
            case R.id.btn_login:
                hideSoftKeyboard();
                
                // The phone format is checked first; a bad number shows one toast and skips the
                // password checks.
                if (!ScreenUtils.isPhoneNo(usernameInput.getText().toString()))
                {
                    showToastResource(this, R.string.input_validate_number);
                    canStartLogin = false;
                }
                else
                {
                    String passwordStr = passwordInput.getText().toString();
                    if (TextUtils.isEmpty(passwordStr))
                    {
                        // 密码不能为空
                        canStartLogin = false;
                        showToastResource(this, R.string.input_password);
                        // A rejected password also unchecks remember-password, which fires
                        // checkedChangeListener.
                        rememberPasswordCheck.setChecked(false);
                    }
                    else
                    {
                        // Length counts characters: "12345" (5) and any 17-character string fail,
                        // while "123456" and a 16-character string pass.
                        if (passwordStr.length() < 6 || passwordStr.length() > 16)
                        {
                            // 密码必须在6-16位之间
                            canStartLogin = false;
                            showToastResource(this, R.string.hint_input_password);
                            rememberPasswordCheck.setChecked(false); 
                        }
                    }
                }
                
                if (canStartLogin)
                {
                    userName = usernameInput.getText().toString();
                    password = passwordInput.getText().toString();
                    
                    showLoadingDialog(R.string.login_ongoing);
                    // Only the MD5 of the password is sent, along with the app version name,
                    // terminal factory, type and version from ScreenUtils and the fixed value
                    // "100000". The loading dialog stays open until onSuccess or onFailure handles
                    // the reply.
                    userModel.login(userName, AppInfoUtils.MD5(password), ScreenUtils.getVersionName(this), ScreenUtils.getTermFactory(), ScreenUtils.getTermType(), ScreenUtils.getTermVersion(), "100000");
                }
                
                break;
            // 忘记密码
            case R.id.tev_forgetpassword:
                
                startActivityWithExtras(ForgetPasswordActivity.class);
                
                break;
            // 注册新账号
            case R.id.tev_register:
                
                startActivityWithExtras(SignUpActivity.class);
                
                break;
        }
    }
    
    /**
     * 进入主页面，清除其上的页面并关闭登录页。
     */
    void startMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", "0");
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and drops the
        // activities above it; finish then removes this screen, so back does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onSuccess(RequestType requestType, int status, String response)
    {
        super.onSuccess(requestType, status, response);
        // The request is released before the result is inspected, so this happens whether the
        // server accepted or refused the login. Every successful reply is handled as the login
        // result, whatever its requestType.
        userModel.removeRequest(requestType);
        
        // 登录请求返回结果
        if (isResponseOk(status, response))
        {
            // 解析返回对象
            User user = JsonUtils.parseDataObjectValue(response, User.class);
            // The user is cached globally, and screens such as SettingActivity read this to decide
            // whether someone is logged in.
            UserCache.getInstance().setUser(user);
            
            // 保存用户名和密码
            String userPassword = passwordInput.getText().toString();
            // Auto-login takes precedence over remember-password, and with neither box checked the
            // saved name and password are cleared. The raw text of the password box is stored, not
            // its MD5.
            if (autoLoginCheck.isChecked())
            {
                userModel.saveAutoLogin(user.getLogin(), userPassword);
            }
            else if (rememberPasswordCheck.isChecked())
            {
                userModel.saveNamePwd(user.getLogin(), userPassword);
            }
            else
            {
                userModel.clearLocalData();
            }
            
            // 调用环信登录接口
            EMChatManager.getInstance().login(user.getTwAccount(), user.getTwPwd(), new LoginCallback(this));
            
        }
        else
        {
            // 提示用户登录失败
            showToast(JsonUtils.parseMessageValue(response));
            // On a refused login the dialog closes here; on an accepted one this method leaves it
            // open while the chat login runs.
            dismissLoadingDialog();
        }
        
    }
    
    @Override
    public void onFailure(RequestType requestType, int status, String response, Throwable error)
    {
        super.onFailure(requestType, status, response, error);
        // Transport failures always close the dialog and release the request before the generic
        // login-failed toast.
        dismissLoadingDialog();
        userModel.removeRequest(requestType);
        
        // 提示用户登录失败
        showToast(R.string.login_failed);
    };
    
    /**
     * This screen does not react to any system event.
     */
    @Override
    public void onEvent(SystemEventType eventType)
    {
        
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null)
        {
            isBaidu = intent.getBooleanExtra("IS_BAIDU", false);
            if (isBaidu)
            {
                isBaidu = false;
                String message = intent.getStringExtra("message");
                int infoCode = intent.getIntExtra("infoId", -1);
                String url = intent.getStringExtra("url");
                
                if (message != null && !message.equals("")) 
                { 
                    Intent it = new Intent(LoginActivity.this, NotificationTextActivity.class); 
                    // Unlike the launches in onCreate, these add FLAG_ACTIVITY_NEW_TASK; the same
                    // order of message, then infoId, then url applies.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("message", message); 
                    startActivity(it); 
                } 
                else if (infoCode > 0) 
                { 
                    Intent it = new Intent(LoginActivity.this, InforContentActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("INFOR_ID", infoCode);
                    startActivity(it); 
                } 
                else if (url != null && !url.equals("")) 
                { 
                    Intent it = new Intent(LoginActivity.this, NotificationHtmlActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("url", url); 
                    startActivity(it);
                }
            }
        }
    }
    
}
