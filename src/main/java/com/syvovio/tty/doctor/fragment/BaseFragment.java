/*
 * Base for fragments that send loading dialogs and toasts through the BaseActivity they are
 * attached to, and that receive HTTP results as an HttpListener. The host is cached in onAttach
 * and cleared in onDetach. Each helper checks it for null, so a call made while detached does
 * nothing. onAttach casts the host, so a host that is not a BaseActivity throws
 * ClassCastException. onSuccess checks each response for the session-expired code 9997; on a match
 * it logs out of the chat manager and shows a one-button dialog that leads back to login.
 */
package com.syvovio.tty.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONException;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AnalyticsUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMChatManager;
import com.example.smarthome_doctor.R;

public abstract class BaseFragment extends Fragment implements HttpListener {

    private BaseActivity activity;

    /**
     * 请求接口是否成功的判断
     *
     * @param state   http连接状态码
     * @param content 返回的json字符串
     * @return 请求是否成功，true为成功，false为失败
     */
    protected static boolean isSuccess(int state, String content) {
        //http连接状态码为200时再判断
        return (state == 200 && JsonUtils.parseCodeValue(content) == 0);
    }

    /**
     * 判断会话是否过期
     * @param state   http连接状态码
     * @param content 返回的json字符串
     * @return 会话是否过期
     */
    private static boolean isSessionExpired(int state, String content) {
        // The default is the expired code itself, so if parseCodeValue throws JSONException the
        // value stays 9997. For example, a status of 200 with an unparsable body returns true.
        int errorCode = 9997;
        try {
            errorCode = JsonUtils.parseCodeValue(content);
        } catch (JSONException e) {
        }
        return (state == 200 && errorCode == 9997);
    }

    /**
     * 显示加载数据中...
     */
    protected final void showLoadingData() {
        showLoadingDialog(R.string.str_loading_data);
    }

    /**
     * 显示加载对话框
     *
     * @param strId 对话框显示的文字id
     */
    protected final void showLoadingDialog(int strId) {
        // activity is null before onAttach and after onDetach, so the dialog, toast and dismiss
        // helpers drop the call during those periods.
        if (activity != null) {
            activity.showLoadingDialog(strId, true, null);
        }
    }

    /**
     * 吐司显示message
     *
     * @param message 要显示的文字
     */
    protected final void showToastMessage(CharSequence message) {
        if (activity != null) {
            activity.showToast(message);
        }
    }

    /**
     * 隐藏加载对话框
     */
    protected final void dismissLoadingDialog() {
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * 判断用户是否已经登录
     * @return 已登录为true
     */
    public boolean isUserLogin() {
        // Reads the shared UserCache singleton, and any non-null user counts as logged in.
        return UserCache.getInstance().getUser() != null;
    }


    /**
     * Failures are ignored here, and subclasses override this method to react to them.
     */
    @Override
    public void onFailure(RequestType type, int status, String content, Throwable error) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 当前fragement所处的Activity
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name is the runtime subclass name, so each subclass is tracked separately, and
        // this end call pairs with the start call in onResume.
        AnalyticsUtils.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getName());
    }

    /**
     * Subclasses that override this should call super so that the session-expiry check still runs.
     */
    @Override
    public void onSuccess(RequestType type, int status, String content) {
        if (isSessionExpired(status, content)) {
            EMChatManager.getInstance().logout();
            // This uses getActivity() instead of the cached field and checks the host's type
            // before casting, so a missing or non-BaseActivity host skips the dialog.
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.showOneButtonMessageDialog("会话过期", "会话已过期，请重新登录.", false,
                        new LoginRedirectListener(this, baseActivity));

            }
        }

    }

    /**
     * 跳转到另一个页面
     *
     * @param activity 目标Activity
     */
    public void openActivity(Class<? extends Activity> activity) {
        // When the fragment is not attached, getActivity() returns null and nothing is started.
        FragmentActivity fromActivity = getActivity();
        if (fromActivity != null) {
            Intent intent = new Intent(fromActivity, activity);
            fromActivity.startActivity(intent);
        }
    }

    /**
     * 吐司显示message
     *
     * @param messageId 要显示的message的id
     */
    public void showToast(int messageId) {
        if (activity != null) {
            activity.showToast(messageId);
        }
    }
}
