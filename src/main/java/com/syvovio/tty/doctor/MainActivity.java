/*
 * Main tab screen: four bottom buttons map to indexes 0 to 3 in fragments. Each tab's fragment is
 * created on first selection and added to the container once, then shown while the current one is
 * hidden. onCreate initialises the application, starts the push service, shows the first tab and
 * checks for an update, and both onCreate and onNewIntent open a detail screen when the intent
 * comes from a push notification. A second Back press within 2 seconds logs out of chat and
 * finishes. onResume sends an unauthenticated user to the login screen, and onDestroy clears the
 * cached user.
 */
package com.syvovio.tty.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.fragment.ClinicFragment;
import com.syvovio.tty.doctor.fragment.ConsultFragment;
import com.syvovio.tty.doctor.fragment.PatientFragment;
import com.syvovio.tty.doctor.fragment.WorkSpaceFragment;
import com.syvovio.tty.doctor.information.InforContentActivity;
import com.syvovio.tty.doctor.information.NotificationHtmlActivity;
import com.syvovio.tty.doctor.information.NotificationTextActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.UpdateApkUtils;
import com.syvovio.tty.doctor.voip.BaiduPushReceiver;
import com.easemob.chat.EMChatManager;
import com.example.smarthome_doctor.R;

public class MainActivity extends BaseActivity implements View.OnClickListener, BaiduPushReceiver.BaiduBindListener {
	private WorkSpaceFragment workSpaceFragment;
	private PatientFragment patientFragment;
	private ClinicFragment clinicFragment;
	private ConsultFragment consultFragment;
	private View workSpaceButton;
	private View patientButton;
	private View clinicButton;
	private View consultButton;
	/**
	 * Indexed by tab: 0 work space, 1 patient, 2 clinic, 3 consult. A slot stays null until its
	 * tab is first opened, and currentIndex names the slot now shown.
	 */
	private Fragment[] fragments = new Fragment[4];
	private int currentIndex = 0;
	private Handler handler = new Handler();
	/**
	 * True during the 2 s after the first Back press; ExitPendingResetRunnable clears it through
	 * setExitPending.
	 */
	boolean exitPending = false;
	/**
	 * Read from the intent extra and set back to false right after, so it only holds true within a
	 * single onCreate or onNewIntent call.
	 */
	private boolean fromBaiduPush = false;

	/**
	 * Clears the selected state of the four tab buttons.
	 */
	private void clearTabSelection() {
		workSpaceButton.setSelected(false);
		patientButton.setSelected(false);
		clinicButton.setSelected(false);
		consultButton.setSelected(false);
	}

	/**
	 * Hides the fragment at the old currentIndex, adds the target only if it has not been added,
	 * shows it, then stores the new index. On the first call from onCreate both are fragments[0],
	 * and because show comes after hide in the same transaction that fragment ends up visible.
	 */
	private void switchFragment(Fragment targetFragment, int currentIndex) {
		if (targetFragment == null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(this.fragments[this.currentIndex]);
		if (!targetFragment.isAdded())
			transaction.add(R.id.main_fragment, targetFragment);
		transaction.show(targetFragment).commit();
		this.currentIndex = currentIndex;
	}

	/** Called by ExitPendingResetRunnable 2 s after the first Back press to end the exit window. */
	static void setExitPending(MainActivity activity, boolean exitPending) {
		activity.exitPending = exitPending;
	}

	/**
	 * Each navitem method creates its fragment on first use and switches only when that tab is not
	 * already current, so tapping the selected tab does nothing.
	 */
	public void navitem_1_click() {
		if (workSpaceFragment == null) {
			workSpaceFragment = new WorkSpaceFragment();
			fragments[0] = workSpaceFragment;
		}
		if (currentIndex != 0)
			switchFragment(workSpaceFragment, 0);
	}

	public void navitem_2_click() {
		if (patientFragment == null) {
			patientFragment = new PatientFragment();
			fragments[1] = patientFragment;
		}
		if (currentIndex != 1)
			switchFragment(patientFragment, 1);
	}

	public void navitem_3_click() {
		if (clinicFragment == null) {
			clinicFragment = new ClinicFragment();
			fragments[2] = clinicFragment;
		}
		if (currentIndex != 2)
			switchFragment(clinicFragment, 2);
	}

	public void navitem_4_click() {
		if (consultFragment == null) {
			consultFragment = new ConsultFragment();
			fragments[3] = consultFragment;
		}
		if (currentIndex != 3)
			switchFragment(consultFragment, 3);
	}

	@Override
	public void baiduBind(int errorCode, String appid, String userId, String channelId, String requestId) {
		// The channel id is stored only on a successful bind, when errorCode is 0.
		if (errorCode == 0) {
			PreferencesUtils.putString("sharedpreferences_channel_id_doctor", channelId);
		}
	}

	@Override
	public void onClick(View view) {
		// All four buttons are cleared before the tapped one is set, so exactly one stays
		// selected.
		switch (view.getId()) {
			case R.id.btn_work_space:
				clearTabSelection();
				workSpaceButton.setSelected(true);
				navitem_1_click();
				break;
			case R.id.btn_patient:
				clearTabSelection();
				patientButton.setSelected(true);
				navitem_2_click();
				break;
			case R.id.btn_personal_clinct:
				clearTabSelection();
				clinicButton.setSelected(true);
				navitem_3_click();
				break;
			case R.id.btn_consultation:
				clearTabSelection();
				consultButton.setSelected(true);
				navitem_4_click();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((TtyApplication) getApplication()).init();
		setContentView(R.layout.activity_main);
		BaiduPushReceiver.setOnBaiduBindListener(this);
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

		workSpaceButton = findViewById(R.id.btn_work_space);
		patientButton = findViewById(R.id.btn_patient);
		clinicButton = findViewById(R.id.btn_personal_clinct);
		consultButton = findViewById(R.id.btn_consultation);
		workSpaceButton.setSelected(true);
		workSpaceButton.setOnClickListener(this);
		patientButton.setOnClickListener(this);
		clinicButton.setOnClickListener(this);
		consultButton.setOnClickListener(this);
		if (workSpaceFragment == null) {
			workSpaceFragment = new WorkSpaceFragment();
			fragments[0] = workSpaceFragment;
		}
		// currentIndex is already 0 here, so navitem_1_click would skip the switch; switchFragment
		// is called directly instead.
		switchFragment(workSpaceFragment, 0);
		UpdateApkUtils apk = new UpdateApkUtils(this);
		apk.checkApkVersion();

		// 展示系统消息
		fromBaiduPush = getIntent().getBooleanExtra("IS_BAIDU", false);
		if (fromBaiduPush) {
			fromBaiduPush = false;
			String message = getIntent().getStringExtra("message");
			int infoId = getIntent().getIntExtra("infoId", -1);
			String url = getIntent().getStringExtra("url");
			// Only one screen opens, in this order of priority: a non-empty message, then an
			// infoId above 0 (a missing extra gives -1), then a non-empty url. An empty message
			// with infoId 5 opens the information content screen.
			if (message != null && !message.equals("")) {
				Intent intent = new Intent(this, NotificationTextActivity.class);
				intent.putExtra("message", message);
				startActivity(intent);
			} else if (infoId > 0) {
				Intent intent = new Intent(this, InforContentActivity.class);
				intent.putExtra("INFOR_ID", infoId);
				startActivity(intent);
			} else if (url != null && !url.equals("")) {
				Intent intent = new Intent(this, NotificationHtmlActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// super runs first, then the cached user is cleared, so isUserLogin returns false after
		// this.
		super.onDestroy();

		// 清理用户缓存
		UserCache.getInstance().setUser(null);
	}

	@Override
	public void onEvent(SystemEventType event) {
		// super keeps the account-conflict handling; any other event value matches no case here
		// and is ignored.
		super.onEvent(event);
		switch (event) {
			// 更改密码或手机号成功时关闭MainActivity
			case CHANGE_PASSWORD_SUCCESS:
			case CHANGE_PHONE_NUMBER_SUCCESS:
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second Back within the window logs out of chat, resets the notifier and finishes.
			if (exitPending) {
				EMChatManager.getInstance().logout();
				HXSDKHelper.getInstance().getNotifier().reset();
				finish();
				return true;
			}
			// The first Back only sets the flag and shows a hint; returning true consumes the key,
			// so the activity does not finish.
			exitPending = true;
			Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
			handler.postDelayed(new ExitPendingResetRunnable(this), 2000); // 2秒之后便开始执行ExitPendingResetRunnable类里的run方法
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// TODO: 代码重复，需要抽取
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			fromBaiduPush = intent.getBooleanExtra("IS_BAIDU", false);
			if (fromBaiduPush) {
				fromBaiduPush = false;
				String message = intent.getStringExtra("message");
				int infoId = intent.getIntExtra("infoId", -1);
				String url = intent.getStringExtra("url");
				if (message != null && !message.equals("")) {
					Intent nIntent = new Intent(this, NotificationTextActivity.class);
					// Unlike onCreate, these intents carry FLAG_ACTIVITY_NEW_TASK; the priority of
					// message, infoId and url is the same.
					nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					nIntent.putExtra("message", message);
					startActivity(nIntent);
				} else if (infoId > 0) {
					Intent nIntent = new Intent(this, InforContentActivity.class);
					nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					nIntent.putExtra("INFOR_ID", infoId);
					startActivity(nIntent);
				} else if (url != null && !url.equals("")) {
					Intent nIntent = new Intent(this, NotificationHtmlActivity.class);
					nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					nIntent.putExtra("url", url);
					startActivity(nIntent);
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// 有意不调用父类方法，不恢复实例状态
	}

	@Override
	protected void onResume() {
		// Runs after super.onResume, which has already added this activity to the broadcast set
		// and reported analytics; an unauthenticated user then gets the login screen and this
		// activity finishes.
		super.onResume();
		// 未通过认证时跳转到登陆页面
		if (!UserCache.getInstance().isAuthed()) {
			openActivity(LoginActivity.class);
			finish();
		}
	}

	/**
	 * Without super, neither view state nor the fragment manager's state is written to outState,
	 * so a recreated activity has no restored fragments and onCreate builds the tabs again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 有意不调用父类方法，不保存实例状态
	}
}
