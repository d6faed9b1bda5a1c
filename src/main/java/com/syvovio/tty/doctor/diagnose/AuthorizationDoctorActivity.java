/*
 * Shows the doctors assigned to one medic bag and lets the user switch each doctor's authorization
 * on or off. onResume fetches the list through ClinicModel, and onSuccess turns the response into
 * doctors plus a matching selections list of flags, which the inner adapter reads to draw each
 * row. The title bar button first enters edit mode; pressed again, it sends the selected assign
 * ids, and a successful save triggers a fresh fetch that leaves edit mode.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.AuthorizationDoctor;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权医生
 */
public class AuthorizationDoctorActivity extends UserBaseActivity {

	private ListView listView;

	private TextView emptyView;

	private AuthorizedDoctorAdapter adapter;
	/** 医生列表 **/
	private List<AuthorizationDoctor> doctors;

	private ClinicModel clinicModel;

	/**
	 * Read from the intent extra medic_bag_id; -1 means no bag was given, and onResume then closes
	 * the screen.
	 */
	private int medicBagId = -1;

	/**
	 * False shows each row's authorization label; true swaps it for the choice button.
	 */
	private boolean editMode = false;

	/**
	 * One flag per entry in doctors at the same index, true meaning authorized; getView reads it
	 * by position, so it must be rebuilt whenever doctors changes.
	 */
	List<Boolean> selections = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorization_doctor);
		setTitle(R.string.authed_doctors);
		titleBar.setRightViewText(R.string.edit_info);
		titleBar.setOnRightViewClickListener(this);
		listView = (ListView) findViewById(R.id.auth_doctor_list);
		emptyView = (TextView) findViewById(R.id.no_authed_doctors);

		// doctors is still null here, so getCount reports zero rows until setData receives the
		// first response.
		adapter = new AuthorizedDoctorAdapter(this, doctors);
		listView.setAdapter(adapter);
		medicBagId = getIntent().getIntExtra("medic_bag_id", -1);

		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list is fetched again each time.
		if (medicBagId == -1 || !UserCache.getInstance().isAuthed()) {
			finish();
		} else {
			showLoadingDialog();
			clinicModel.getAssignList(UserCache.getInstance().getUserId(), medicBagId);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.titlebar_right_layout:// 编辑
			if (!editMode) {
				// 不是编辑模式
				editMode = true;
				titleBar.setRightViewText(R.string.save_info);
				adapter.notifyDataSetChanged();
			} else {
				// 编辑模式
				// 授权或取消授权
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				// With selections [true, false, true] and assign ids 7 and 9 at indexes 0 and 2,
				// the buffer becomes [{id:7},{id:9}, with a trailing comma.
				for (int i = 0; i < selections.size(); i++) {
					if (selections.get(i)) {
						sb.append("{");
						sb.append("id:").append(doctors.get(i).getAssignId());
						sb.append("},");
					}
				}
				showLoadingDialog();
				// With nothing selected the buffer holds only the opening bracket (length 1), so
				// [] is sent; otherwise the last comma is cut and a closing bracket appended,
				// giving [{id:7},{id:9}].
				clinicModel.setAssignList(medicBagId, UserCache.getInstance().getUserId(), sb.length() < 2 ? "[]" : sb
						.toString().substring(0, sb.toString().length() - 1) + "]");
			}
			break;
		}
	}

	final class AuthorizedDoctorAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<AuthorizationDoctor> doctors;
		final AuthorizationDoctorActivity activity = AuthorizationDoctorActivity.this;

		public AuthorizedDoctorAdapter(Context context, List<AuthorizationDoctor> doctors) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.doctors = doctors;
		}

		@Override
		public final int getCount() {
			return doctors == null ? 0 : doctors.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			DoctorViewHolder holder;
			if (convertView == null) {
				// Inflated once per recycled row, with its child views cached in a
				// DoctorViewHolder on the tag so later binds skip the lookups.
				convertView = inflater.inflate(R.layout.auth_doctor_item, null);
				holder = new DoctorViewHolder();
				holder.headImage = (ImageView) convertView.findViewById(R.id.doctor_head);
				holder.sequenceView = (TextView) convertView.findViewById(R.id.tv_sequence);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.rankView = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.assignView = (TextView) convertView.findViewById(R.id.tv_is_assign);
				holder.choiceView = (ImageView) convertView.findViewById(R.id.iv_choice);
				convertView.setTag(holder);
			} else {
				holder = (DoctorViewHolder) convertView.getTag();
			}
			// 加载图片
			ImageLoaderUtils.displayImage(holder.headImage, doctors.get(position).getPortrait(), R.drawable.attach_img);
			// 序号
			holder.sequenceView.setText(doctors.get(position).getSequence() + "");
			// 姓名
			holder.nameView.setText(doctors.get(position).getName());
			// 职称
			holder.rankView.setText(doctors.get(position).getRank());

			holder.assignView.setText(selections.get(position) ? "已授权" : "未授权");
			holder.assignView
					.setBackgroundResource(selections.get(position) ? R.drawable.is_assign_shape_1
							: R.drawable.is_assign_shape_0);

			// The sequence number is shown only for authorized doctors.
			holder.sequenceView.setVisibility(selections.get(position) ? View.VISIBLE : View.GONE);

			// 选中状态
			holder.choiceView.setSelected(selections.get(position));
			// 编辑模式显示选择按钮
			if (editMode) {
				holder.choiceView.setVisibility(View.VISIBLE);
				holder.assignView.setVisibility(View.GONE);
			} else {
				holder.choiceView.setVisibility(View.GONE);
				holder.assignView.setVisibility(View.VISIBLE);
			}

			// 给是否选择按钮设置事件监听
			holder.choiceView.setOnClickListener(new AuthorizationToggleListener(this, position, holder));
			return convertView;
		}

		/**
		 * Swaps the list reference and redraws; selections is not touched here, so the caller
		 * rebuilds it first.
		 */
		public final void setData(List<AuthorizationDoctor> doctors) {
			this.doctors = doctors;
			notifyDataSetChanged();
		}
	}

	final class DoctorViewHolder {
		ImageView headImage;
		TextView sequenceView;
		TextView nameView;
		TextView rankView;
		TextView assignView;
		ImageView choiceView;
	}


	@Override
	public void onSuccess(RequestType type, int statusCode, String responseStr) {
		super.onSuccess(type, statusCode, responseStr);
		// The finished request is removed before parsing, whatever the response says.
		clinicModel.removeRequest(type);
		JSONObject response = JSON.parseObject(responseStr);
		String message = response.getString("message");
		// Code 0 means success; any other code only shows the server's message and closes the
		// dialog.
		if (response.getIntValue("code") == 0) {
			switch (type) {
			case GET_ASSIGN_DOCTOR:// 获取授权列表
				dismissLoadingDialog();
				// 转换成list
				doctors = JsonUtils.toList(responseStr, "data", AuthorizationDoctor.class);
				// Refilled in the same order as doctors so indexes stay aligned; any isAssign
				// other than 0 counts as authorized.
				selections.clear();
				// 初始化selections
				for (int i = 0; i < doctors.size(); i++) {
					selections.add(doctors.get(i).getIsAssign() != 0);
				}

				adapter.setData(doctors);
				// Every fresh list leaves edit mode and restores the edit label, including the
				// fetch that follows a save.
				editMode = false;
				titleBar.setRightViewText(R.string.edit_info);
				adapter.notifyDataSetChanged();
				// When the list comes back empty, the list view is swapped for the empty view, and
				// back again when a later fetch has doctors.
				if (doctors == null || doctors.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				break;
			case SET_ASSIGN_DOCTOR:// 重新获取授权列表
				// The loading dialog from the save stays open; the GET_ASSIGN_DOCTOR branch closes
				// it when the refreshed list arrives.
				clinicModel.getAssignList(UserCache.getInstance().getUserId(), medicBagId);
				break;
			default:
				break;
			}

		} else {
			showToast(message);
			dismissLoadingDialog();
		}
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String message, Throwable error) {
		super.onFailure(type, errorCode, message, error);
		// A failure of either request clears it and closes the dialog without showing a message.
		clinicModel.removeRequest(type);
		dismissLoadingDialog();
	}

}
