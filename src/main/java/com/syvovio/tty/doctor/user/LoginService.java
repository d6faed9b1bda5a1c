/*
 * Bound service that logs in with stored credentials in two stages: an HTTP login through
 * UserModel, then, on a good response, the chat SDK login with the returned account. Clients
 * register LoginCallback objects by tag. Each stage's outcome ends in loginFinished, which resets
 * the in-progress flag, drops the cached user on failure and notifies every callback.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.syvovio.tty.doctor.BaseService;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录服务：用保存的账号和密码登录服务器，再登录环信，结果通知给注册的回调。
 * Callbacks may arrive off the UI thread (the chat login answers on its own thread).
 */
public class LoginService extends BaseService implements HttpListener {

    public interface LoginCallback {
        public void loginStart(boolean silence);
        public void loginSuccess();
        public void loginFail();
    }

    public final class LoginBinder extends Binder {
        public final LoginService getService() {
            return LoginService.this;
        }
    }

    /**
     * Keyed by tag, so registering a second callback under the same tag replaces the first.
     */
    private final Map<String, LoginCallback> callbacks = new HashMap<String, LoginCallback>();
    private UserModel userModel;
    /** true from startToLogin until the result is reported */
    private boolean startToLogin = false;

    @Override
    public IBinder onBind(Intent intent) {
        return new LoginBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        userModel = new UserModel(this);
        // The service receives the model's HTTP results itself, through onSuccess and onFailure
        // below.
        userModel.setHttpListener(this);
    }

    public synchronized void addLoginCallback(LoginCallback callback, String tag) {
        callbacks.put(tag, callback);
    }

    public synchronized void removeLoginCallback(String tag) {
        callbacks.remove(tag);
    }

    public boolean isStartToLogin() {
        return startToLogin;
    }

    /**
     * The saved password is plain text, so it is hashed here as LoginActivity does.
     */
    public void startToLogin(String name, String pwd) {
        startToLogin = true;
        for (LoginCallback callback : getCallbacks()) {
            // Callbacks are always told the login is silent here.
            callback.loginStart(true);
        }
        userModel.login(name, AppInfoUtils.MD5(pwd), ScreenUtils.getVersionName(this), ScreenUtils.getTermFactory(), ScreenUtils.getTermType(), ScreenUtils.getTermVersion(), "100000");
    }

    private synchronized ArrayList<LoginCallback> getCallbacks() {
        // A copy is taken under the lock and iterated outside it, so a callback may add or remove
        // callbacks while being notified without a concurrent modification error.
        return new ArrayList<LoginCallback>(callbacks.values());
    }

    void loginFinished(boolean success) {
        startToLogin = false;
        if (!success) {
            // A failure at either stage clears the cached user, including one stored just before a
            // failed chat login.
            UserCache.getInstance().setUser(null);
        }
        for (LoginCallback callback : getCallbacks()) {
            if (success) {
                callback.loginSuccess();
            } else {
                callback.loginFail();
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, int status, String response) {
        // The finished request is removed from the model before the result is handled.
        userModel.removeRequest(requestType);
        // Both HTTP status 200 and a parsed code of 0 are required; a 200 with code 1 takes the
        // failure path.
        if (status == 200 && JsonUtils.parseCodeValue(response) == 0) {
            User user = JsonUtils.parseDataObjectValue(response, User.class);
            UserCache.getInstance().setUser(user);
            // 调用环信登录接口
            EMChatManager.getInstance().login(user.getTwAccount(), user.getTwPwd(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    loginFinished(true);
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    loginFinished(false);
                }
            });
        } else {
            loginFinished(false);
        }
    }

    @Override
    public void onFailure(RequestType requestType, int status, String response, Throwable error) {
        userModel.removeRequest(requestType);
        loginFinished(false);
    }
}
