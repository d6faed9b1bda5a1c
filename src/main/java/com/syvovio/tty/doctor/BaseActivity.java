/*
 * Base for the app's screens: each instance that has resumed and is not yet destroyed is kept in a
 * shared static set, so sendEvent can pass a SystemEventType to all of them and each reacts in
 * onEvent. Each setContentView override looks up the title bar after the layout is set, and
 * setTitle writes to that bar when one is found. Network results from HttpListener reach
 * onSuccess, which checks for an expired session before subclasses handle the response. The dialog
 * and toast helpers keep one instance of each kind, dismiss or cancel the previous one before
 * showing a new one, and do nothing once the activity is finishing.
 */
package com.syvovio.tty.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AnalyticsUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.syvovio.tty.doctor.view.TitleBarView;
import com.easemob.chat.EMChatManager;
import com.example.smarthome_doctor.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 基类，所有的activity都应该集成BaseActivity
 * <p/>
 * 所有的全局呈现的属性和功能都在这里设置
 */
public abstract class BaseActivity extends FragmentActivity implements HttpListener {
	/**
	 * Events passed through sendEvent; the base onEvent acts only on HX_ACCOUNT_CONFLICT, and
	 * subclasses handle the other values.
	 */
	public static enum SystemEventType {
		CHANGE_PASSWORD_SUCCESS, CHANGE_PHONE_NUMBER_SUCCESS, HX_ACCOUNT_CONFLICT
	}

	/**
	 * Shared by all instances: entries are added in onResume and removed in onDestroy, so paused
	 * and stopped activities stay here until destroyed, and a second add of the same activity
	 * changes nothing.
	 */
	private static final Set<Activity> activeActivities = new HashSet<Activity>();

	/**
	 * Simple name of the concrete subclass, such as MainActivity, set in onCreate and null before
	 * that.
	 */
	public String className;
	/**
	 * 是否有Fragment附加到当前界面，如果有，则不在此统计页面事件
	 */
	private boolean fragmentAttached;
	/**
	 * 显示操作提示的Toast
	 */
	protected Toast toast;
	/**
	 * 全局的加载框，使用 {@link #showLoadingDialog} 可以显示
	 */
	protected HealthAlertDialog loadingDialog;
	/**
	 * 全局的操作提示框，使用 {@link #showOneButtonMessageDialog} 可以显示
	 */
	protected HealthAlertDialog oneButtonDialog;
	/**
	 * 全局的两个按钮的Dialog，使用 {@link #showTwoButtonMessageDialog} 可以显示
	 */
	protected HealthAlertDialog twoButtonDialog;
	/**
	 * 全局的标题栏，只要在布局文件中使用 <com.syvovio.tty.doctor.view.TitleBarView/>，
	 * 就可以显示和使用标题栏
	 */
	protected TitleBarView titleBar;

	protected static String parseMessage(String response) {
		JSONObject jsonObj = JSON.parseObject(response);
		return jsonObj.getString("message");
	}
	
	/**
	 * Called from every setContentView override, so titleBar follows the current layout; it is
	 * null when the layout has no view with id title_bar, and otherwise its left view is wired to
	 * FinishClickListener.
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		if (titleBar != null)
			titleBar.setOnLeftViewClickListener(new FinishClickListener(this));
	}

	/**
	 * True only for HTTP status 200 with a parsed code of 0; status 200 with code 9997 gives
	 * false, and for any other status the body is not parsed at all.
	 */
	protected static boolean isResponseOk(int status, String response) {
		boolean result = false;
		if (status == 200) {
			int code = JsonUtils.parseCodeValue(response);
			result = code == 0;
		}
		return result;
	}

	protected static boolean isSessionExpired(int status, String response) {
		// 9997 is both the default and the fallback when parsing throws JSONException, so with
		// status 200 an unparsable body counts as an expired session, while any status other than
		// 200 always gives false.
		int code = 9997;
		try {
			code = JsonUtils.parseCodeValue(response);
		} catch (JSONException e) {
			code = 9997;
		}

		return status == 200 && code == 9997;
	}

	/**
	 * 返回触发事件
	 *
	 * @param view
	 */
	public void backtopre(View view) {
		onBackPressed();
	}

	/**
	 * Dismiss the loading dialog.
	 * <p/>
	 * 关闭正在load的dialog
	 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null && !isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Hide the soft keyboard.
	 * <p/>
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	/**
	 * Checks whether user is logged in or not.
	 * 判断用户是否登陆
	 */
	public boolean isUserLogin() {
		// Login state comes only from the cached user, which MainActivity clears in its onDestroy.
		return UserCache.getInstance().getUser() != null;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Once any fragment attaches, the flag stays true for the life of this instance, so
		// onPause and onResume stop reporting page start and end from here.
		fragmentAttached = true;
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		className = getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		// dismissLoadingDialog skips a finishing activity, so a loading dialog still showing is
		// dismissed here, before its window goes.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onDestroy();
		// Removal follows super, and from then on this activity gets no more sendEvent broadcasts.
		activeActivities.remove(this);
	}

	public void onEvent(SystemEventType event) {
		// 环信账号冲突时关闭当前界面
		if (event == SystemEventType.HX_ACCOUNT_CONFLICT) {
			finish();
		}
	}

	/**
	 * Does nothing by default; subclasses override it to react to failed requests.
	 */
	@Override
	public void onFailure(RequestType requestType, int status, String response, Throwable error) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onPause(this);
		// Page end uses the full class name, the same key onResume uses for page start.
		if (!fragmentAttached)
			AnalyticsUtils.onPageEnd(getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adding here rather than in onCreate means only activities that have reached resume
		// receive broadcasts.
		activeActivities.add(this);
		AnalyticsUtils.onResume(this);
		if (!fragmentAttached)
			AnalyticsUtils.onPageStart(getClass().getName());
	}

	@Override
	public void onSuccess(RequestType requestType, int status, String response) {
		// A subclass overriding onSuccess must call super to keep this check. Chat is logged out
		// first, and the dialog is not cancelable, so the user must press the button handled by
		// LoginDialogClickListener.
		if (isSessionExpired(status, response)) {
			EMChatManager.getInstance().logout();
			showOneButtonMessageDialog("会话过期", "会话已过期，请重新登录.", false, new LoginDialogClickListener(this));
		}
	}

	public void openActivity(Class<? extends Activity> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 对已resume且尚未销毁的 Activity 发送事件
	 *
	 * @param event
	 */
	public void sendEvent(SystemEventType event) {
		// Every tracked activity receives the event, the sender and paused activities included.
		for (Activity activity : activeActivities)
			if (activity instanceof BaseActivity)
				((BaseActivity) activity).onEvent(event);
	}

	@Override
	public void setContentView(int layoutResID) {
		// super runs first, so the title bar lookup in initTitleBar searches the new layout.
		super.setContentView(layoutResID);
		initTitleBar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initTitleBar();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initTitleBar();
	}

	@Override
	public void setTitle(int titleId) {
		// Called before setContentView, or with a layout lacking the bar, the title goes to the
		// window title instead.
		if (titleBar != null)
			titleBar.setTitle(titleId);
		else
			super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (titleBar != null)
			titleBar.setTitle(title);
		else
			super.setTitle(title);
	}


	/**
	 * Show the loading dialog.
	 * <p/>
	 * 展示一个正在加载的Dialog
	 */
	public final void showLoadingDialog() {
		showLoadingDialog(R.string.str_loading_data, true, null);
	}

	/**
	 * Show the loading dialog.
	 * <p/>
	 * 展示一个正在加载的Dialog
	 */
	public final void showLoadingDialog(int resId) {
		showLoadingDialog(resId, true, null);
	}

	/**
	 * Show the loading dialog.
	 * <p/>
	 * 展示一个正在加载的Dialog
	 */
	public final void showLoadingDialog(int resId, boolean cancelable, OnDismissListener listener) {
		// Returns early so no dialog is shown for an activity that is going away.
		if (isFinishing())
			return;

		// The old dialog is dismissed before the field is replaced, so no loading dialog is left
		// showing without a reference to it.
		dismissLoadingDialog();
		loadingDialog = new HealthAlertDialog.Builder(this).setContentProgressBar(resId).setCancelable(cancelable).setOnDismissListener(listener)
				.create();
		loadingDialog.show();
	}

	/**
	 * 全局提示框，只带一个按钮的提示框，及点击确定按钮
	 *
	 * @param resId
	 */
	public void showOneButtonMessageDialog(int resId) {
		// A null first argument with a String second selects the (String title, String message)
		// overload, so the dialog ends up with no title, cancelable, and no click listener.
		showOneButtonMessageDialog(null, getString(resId));
	}

	/**
	 * 全局提示框，只带一个按钮的提示框，及点击确定按钮
	 *
	 * @param resId
	 * @param listener
	 */
	public void showOneButtonMessageDialog(int resId, OnClickListener listener) {
		showOneButtonMessageDialog(null, getString(resId), true, listener);
	}

	/**
	 * 全局提示框，只带一个按钮的提示框，及点击确定按钮
	 *
	 * @param title      提示的标题，可以为空
	 * @param message    提示的信息
	 * @param cancelable 是否可以取消
	 * @param listener   点击确定按钮的监听
	 */
	public void showOneButtonMessageDialog(CharSequence title, String message, boolean cancelable, OnClickListener listener) {
		if (isFinishing())
			return;

		// Only a dialog still showing is dismissed; a new dialog is built on every call rather
		// than reused.
		if (oneButtonDialog != null && oneButtonDialog.isShowing()) {
			oneButtonDialog.dismiss();
		}

		oneButtonDialog = new HealthAlertDialog.Builder(this).setMessage(message).setTitle(title).setCancelable(cancelable)
				.setPositiveButton(R.string.str_sure, listener).create();
		oneButtonDialog.show();
	}

	public void showOneButtonMessageDialog(String message) {
		showOneButtonMessageDialog(null, message);
	}

	/**
	 * 全局提示框，只带一个按钮的提示框，及点击确定按钮 ，默认可以取消
	 *
	 * @param message  提示的信息
	 * @param listener 点击确定按钮的监听
	 */
	public void showOneButtonMessageDialog(String message, OnClickListener listener) {
		showOneButtonMessageDialog(null, message, true, listener);
	}

	/**
	 * 全局提示框，只带一个按钮的提示框，及点击确定按钮 ，默认可以取消
	 *
	 * @param title   提示的标题，可以为空
	 * @param message 提示的信息
	 */
	public void showOneButtonMessageDialog(String title, String message) {
		showOneButtonMessageDialog(title, message, true, null);
	}

	/**
	 * 全局提示框，带两个按钮的提示框，有取消按钮，有确定按钮
	 *
	 * @param message                  提示的信息
	 * @param positiveButton           确定按钮的文本内容
	 * @param positiveButtonClick      确定按钮的点击事件
	 * @param negativeButton           取消按钮的文本内容
	 * @param negativeButtonOnCLickLis 取消按钮的点击事件
	 */
	public void showTwoButtonMessageDialog(CharSequence message, CharSequence positiveButton, OnClickListener positiveButtonClick,
	                                       CharSequence negativeButton, OnClickListener negativeButtonOnCLickLis) {
		showTwoButtonMessageDialog(null, message, positiveButton, positiveButtonClick, negativeButton, negativeButtonOnCLickLis);
	}

	/**
	 * 全局提示框，带两个按钮的提示框，有取消按钮，有确定按钮
	 *
	 * @param title                    提示的标题，可以为空
	 * @param message                  提示的信息
	 * @param positiveButton           确定按钮的文本内容
	 * @param positiveButtonClick      确定按钮的点击事件
	 * @param negativeButton           取消按钮的文本内容
	 * @param negativeButtonOnCLickLis 取消按钮的点击事件
	 */
	public void showTwoButtonMessageDialog(CharSequence title, CharSequence message, CharSequence positiveButton, OnClickListener positiveButtonClick,
	                                       CharSequence negativeButton, OnClickListener negativeButtonOnCLickLis) {
		if (isFinishing())
			return;

		if (twoButtonDialog != null && twoButtonDialog.isShowing()) {
			twoButtonDialog.dismiss();
		}

		// Two-button dialogs are always cancelable, whereas the one-button variant takes
		// cancelable as a parameter.
		twoButtonDialog = new HealthAlertDialog.Builder(this).setMessage(message).setTitle(title).setCancelable(true)
				.setPositiveButton(positiveButton, positiveButtonClick).setNegativeButton(negativeButton, negativeButtonOnCLickLis).create();
		twoButtonDialog.show();
	}


	/**
	 * Show a toast showing the passed int message.
	 * 显示一个Toast提示
	 */
	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * Show a toast showing the passed message.
	 * <p/>
	 * 显示一个Toast提示
	 */
	public void showToast(CharSequence msg) {
		// Cancelling the previous toast makes rapid calls replace the message instead of queueing
		// toasts one after another.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
