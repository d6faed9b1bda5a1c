/*
 * Shows the call records of one phone consultation in a pull-to-refresh list, with an editable
 * remark and inline playback of recorded calls. The record id comes from the launching Intent, and
 * onResume asks PhoneServiceModel for data only while nothing is loaded yet. Responses arrive in
 * onSuccess or onFailure, which clear the pending request type, pass PHONE_SERVICE data to the
 * adapter and end the list's refresh or load-more state. The inner adapter draws each row by its
 * status code and keeps the playing row, last progress and a suspended flag, which its playback
 * callbacks check before redrawing on the UI thread.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.List;

/**
 * 电话咨询服务界面
 *
 */
public class PhoneServiceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener{

	private XListView mListView;
	private PhoneServiceAdapter adapter;
	// 咨询记录id
	private int mId;

	/**
	 * Created in onCreate; the list data and remark are read back from it after each successful
	 * PHONE_SERVICE response.
	 */
	PhoneServiceModel model;

	// 描述
	private TextView mRemark;

	// 列表下拉刷新时间
	private long mLastRefreshTime;
	
	/**
	 * 结束列表的刷新和加载状态
	 */
	private void stopLoading() {
		// Refresh is always stopped; the footer is then either re-armed for more loading or
		// switched to "no more", so this is safe to call on success, failure and an exhausted
		// onLoadMore.
		mListView.stopRefresh();
		if (model.hasMoreData()) {
			mListView.stopLoadMore();
		} else {
			mListView.showNoMore();
		}
	}
	
	public static void openIt(Context context, int recordId) {
		Intent intent = new Intent(context, PhoneServiceActivity.class);
		// The key must match the one read in onCreate, where a missing value becomes -1 and closes
		// the screen.
		intent.putExtra("KEY_RECORD_ID", recordId);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1980: 编辑备注的请求码
		if (requestCode == 1980 && resultCode == RESULT_OK) {
			String newRemark = data.getStringExtra("KEY_REMARK");
			// An empty result is ignored, so both the shown text and the model keep the previous
			// remark.
			if (!TextUtils.isEmpty(newRemark)) {
				mRemark.setText(newRemark);
				model.setRemark(newRemark);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			// Request code 1980 is the one onActivityResult matches; the current remark is passed
			// so the editor starts from it.
			RemarkActivity.openItForResult(this, 1980, mId,
					model.getRemark());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_service);
		// 获取咨询记录id
		Intent intent = getIntent();
		if (intent != null) {
			mId = intent.getIntExtra("KEY_RECORD_ID", -1);
		}
		if (mId == -1) {
			showToast("参数不能为空");
			// finish() does not end this method, so the views and model below are still set up.
			finish();
		}

		setTitle("业务处理");
		titleBar.setRightViewText(R.string.remark);
		titleBar.setOnRightViewClickListener(this);

		mRemark = (TextView) findViewById(R.id.tv_remark);
		
		mListView = (XListView) findViewById(R.id.phone_services);
		mListView.setEmptyView(findViewById(R.id.empty_view));
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		// Starts with no data; setData fills it after the first successful PHONE_SERVICE response.
		adapter = new PhoneServiceAdapter(this, null);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		model = new PhoneServiceModel(this);
		model.setHttpListener(this);
		

		// The first pull-to-refresh label is measured from when the screen was created.
		mLastRefreshTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Gives the adapter's PlayController its release call when the screen goes away.
		adapter.release();
	}

	@Override
	public void onFailure(RequestType t, int code, String msg, Throwable error) {
		super.onFailure(t, code, msg, error);
		dismissLoadingDialog();
		switch (t) {
		case PHONE_SERVICE:
			// Clears the model's record of the pending request for this type, matching what
			// onSuccess does.
			model.removeRequest(RequestType.PHONE_SERVICE);
			break;
		case HANDLE_CONSULT:
			model.removeRequest(RequestType.HANDLE_CONSULT);
			break;
		}

		showToast(R.string.request_error);

		// Ends any refresh or load-more spinner so the list does not stay stuck after an error.
		stopLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onLoadMore() {
		if (model.hasMoreData()) {
			// Passes false, the same flag onResume uses, while onRefresh passes true.
			model.getService(mId, false);
		} else {
			stopLoading();
		}
	}

	@Override
	public void onRefresh() {
		// The label shows time since the previous refresh; the timestamp is only updated after the
		// new request is issued.
		mListView.setRefreshTime(DateUtils
				.getRelativeTimeSpanString(mLastRefreshTime).toString());
		model.getService(mId, true);
		mLastRefreshTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Loads only when the list is empty, so returning from RemarkActivity does not reload; the
		// dialog appears only when getService returns true.
		if ((model.getData() == null || model.getData().size() == 0) && model.getService(mId, false)) {
			showLoadingDialog();
		}
	}

	@Override
	public void onSuccess(RequestType t, int code, String msg) {
		super.onSuccess(t, code, msg);
		switch (t) {
		case PHONE_SERVICE:
			model.removeRequest(RequestType.PHONE_SERVICE);
			break;
		case HANDLE_CONSULT:
			model.removeRequest(RequestType.HANDLE_CONSULT);
			break;
		}

		if (isResponseOk(code, msg)) {
			switch (t) {
			case PHONE_SERVICE:
				dismissLoadingDialog();
				model.dealResult(msg);
				adapter.setData(model.getData());
				stopLoading();
				
				// After new data arrives, row positions may no longer match, so playback state is
				// cleared and the player released.
				adapter.reset();
				
				// A null remark falls back to the no_remark string.
				String remarkText = (model.getRemark() == null ? getResources()
						.getString(R.string.no_remark) : model.getRemark());
				mRemark.setText(remarkText);
				break;
			case HANDLE_CONSULT:
				// After a consult action succeeds, the list is requested again with the refresh
				// flag so row statuses update; the loading dialog is dismissed by that
				// PHONE_SERVICE response.
				model.getService(mId, true);
				break;
			}
		} else {
			dismissLoadingDialog();
			showToast(JsonUtils.parseMessageValue(msg));
			stopLoading();
		}
	}
	
	// 电话咨询服务列表适配器
	class PhoneServiceAdapter extends 
	BaseListAdapter<PhoneServiceBean> implements PlayController.PlaybackListener {
		/**
		 * Last value from onProgress, in the same unit as player.getDuration(); convert divides
		 * the remainder by 1000, e.g. duration 95000 and progress 35000 give 60 for
		 * getTimeDuration.
		 */
		private int progress;
		private final String tag = PhoneServiceAdapter.class.getSimpleName();

		final PhoneServiceActivity activity = PhoneServiceActivity.this;
		/**
		 * -1 means no row shows the player.
		 */
		int playingPosition = -1;
		/**
		 * While true, callbacks skip redraws and convert leaves the seek bar alone.
		 */
		boolean suspended = false;

		PlayController player = new PlayController(this);

		public PhoneServiceAdapter(Context context, List<PhoneServiceBean> data) {
			super(context, data, R.layout.phone_service_item);
		}

		@Override
		public void convert(ViewHolder helper, PhoneServiceBean item) {
			// 未联通
			helper.getView(R.id.not_connected).setVisibility(View.GONE);
			// 业务忽略
			helper.getView(R.id.ignore).setVisibility(View.GONE);
			// 已通知
			helper.getView(R.id.notified).setVisibility(View.GONE);
			// 已联通
			helper.getView(R.id.connected).setVisibility(View.GONE);

			// Statuses 2 and 3 share the notified panel with different labels; any other value
			// leaves every panel hidden.
			switch (item.getStatus()) {
			case -1: // 未联通
				helper.getView(R.id.not_connected).setVisibility(View.VISIBLE);
			
				helper.setText(R.id.not_connected_time, DateUtils2.msecToDateTime(item.getCreateTime()));
				
				// 监听点击忽略按钮事件
				helper.getView(R.id.not_connect_ignore).setOnClickListener(
						new IgnoreConsultClickListener(this, item));

				// 点击通知监控用户
				helper.getView(R.id.not_connect_notify_user).setOnClickListener(
						new NotifyUserClickListener(this, item));
				break;
			case 0: // 已联通
				helper.getView(R.id.connected).setVisibility(View.VISIBLE);
				
				helper.setText(R.id.connected_item_time, DateUtils2.msecToDateTime(item.getCreateTime()));
				helper.setText(R.id.duration, "通话时长：" + DateUtils2.getTimeDuration(item.getVoiceDuration().intValue()));
				helper.setText(R.id.file_size, item.getVoiceFileSize());
					
				// indexOf returns the first equal item, and that index is compared with
				// playingPosition below.
				final int position = data.indexOf(item);
				// 录音播放
				helper.getView(R.id.play_audio).setOnClickListener(
						new PhoneItemClickListener(this, position, item));
				
				final ImageView play = (ImageView) helper.getView(R.id.btn_play);
				final ImageView pause = (ImageView) helper.getView(R.id.btn_pause);
				SeekBar mSeekBar = (SeekBar) helper.getView(R.id.seekbar);
				TextView tvTimeCount = (TextView) helper.getView(R.id.elapse_time);
				mSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
				
				play.setOnClickListener(new PlayClickListener(this));
				pause.setOnClickListener(new PauseClickListener(this));
				
				View v = helper.getView(R.id.play_view);
				// Only the row at playingPosition shows the player controls.
				if (playingPosition == position) {
					v.setVisibility(View.VISIBLE);
					
					PlayController.PlayState state = player.getState();
					// The seek bar is only refreshed while started or prepared and not suspended,
					// so a paused bar keeps its last position.
					if ((state == PlayController.PlayState.STARTED || state == PlayController.PlayState.PREPARED) && !suspended) {
						mSeekBar.setMax(player.getDuration());
						mSeekBar.setProgress(progress);
					}
					// Play is offered when paused or completed; every other state shows pause.
					if (state == PlayController.PlayState.PAUSED || state == PlayController.PlayState.PLAYBACK_COMPLETED) {
						play.setVisibility(View.VISIBLE);
						pause.setVisibility(View.GONE);
					} else{
						play.setVisibility(View.GONE);
						pause.setVisibility(View.VISIBLE);
					}
					if (state == PlayController.PlayState.STARTED) {
						tvTimeCount.setText(DateUtils2.getTimeDuration((player.getDuration() - progress) / 1000));
					} 
					// On completion the elapsed text and bar are reset regardless of the last
					// stored progress.
					if (state == PlayController.PlayState.PLAYBACK_COMPLETED) {
						tvTimeCount.setText("00:00");
						mSeekBar.setProgress(0);
					}
				} else {
					v.setVisibility(View.GONE);
				}
				
				break;
			case 1: // 业务忽略
				helper.getView(R.id.ignore).setVisibility(View.VISIBLE);
				
				helper.setText(R.id.ignore_item_time, DateUtils2.msecToDateTime(item.getCreateTime()));
				
				break;
			case 2: // 已通知
				helper.getView(R.id.notified).setVisibility(View.VISIBLE);
				
				helper.setText(R.id.notified_item_time, DateUtils2.msecToDateTime(item.getCreateTime()));
				
				helper.setText(R.id.docotor_called, "电话咨询");
				helper.setText(R.id.doctor_status, "已通知");
				
				break;
			case 3: // 随访未接通
				helper.getView(R.id.notified).setVisibility(View.VISIBLE);
				helper.setText(R.id.notified_item_time, DateUtils2.msecToDateTime(item.getCreateTime()));
				
				helper.setText(R.id.docotor_called, "电话随访");
				helper.setText(R.id.doctor_status, "未接通");
				
				break;
			}
		}

		@Override
		public void onComplete() {
			// Redraws only when the playing row is on screen (index at least the first visible and
			// at most the last), posting to the UI thread because adapter notifications must run
			// there.
			if (!suspended 
					&& playingPosition > mListView.getFirstVisiblePosition() - 1
					&& playingPosition <= mListView.getLastVisiblePosition()
					) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onError() {
			if (!suspended 
					&& playingPosition > mListView.getFirstVisiblePosition() - 1
					&& playingPosition <= mListView.getLastVisiblePosition()
					) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Unlike the other callbacks, an error invalidates the data set rather
						// than reporting a change.
						notifyDataSetInvalidated();
					}
				});
			}
		}

		@Override
		public void onPause() {
			if (!suspended 
					&& playingPosition > mListView.getFirstVisiblePosition() - 1
					&& playingPosition <= mListView.getLastVisiblePosition()
					) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onProgress(int progress) {
			if (!suspended 
					&& playingPosition > mListView.getFirstVisiblePosition() - 1
					&& playingPosition <= mListView.getLastVisiblePosition()
					) {
				// Progress is stored only under the same visibility check, so an off-screen or
				// suspended row keeps its previous value.
				this.progress = progress;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onStart() {
			if (!suspended 
					&& playingPosition > mListView.getFirstVisiblePosition() - 1
					&& playingPosition <= mListView.getLastVisiblePosition()
					) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		public void release() {
			player.release();
		}

		public void reset() {
			// Clears the playing row, progress and suspended flag before releasing the player, so
			// the next convert shows no player.
			playingPosition = -1;
			progress = 0;
			suspended = false;
			
			release();
		}
	}
}
