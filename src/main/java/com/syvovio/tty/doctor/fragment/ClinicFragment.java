/*
 * Shows a doctor's clinic page and keeps it in step with the server through ClinicModel, whose
 * results come back to onSuccess and onFailure. onActivityCreated labels the service tiles and
 * menu rows and hooks up listeners; each visible, authed onResume then requests the doctor info,
 * and onSuccess redraws name, service badges, online checkbox, qualification badge and reception
 * count from it. Toggling the checkbox sends a status update, and a successful update asks for the
 * info again so the page reflects what the server stored. Several click targets open their screen
 * only after the info has arrived and its qualification status is 2.
 */
package com.syvovio.tty.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.DoctorInfo;
import com.syvovio.tty.doctor.diagnose.BankAccountActivity;
import com.syvovio.tty.doctor.diagnose.ClinicModel;
import com.syvovio.tty.doctor.diagnose.ConsultWithPhoneActivity;
import com.syvovio.tty.doctor.diagnose.ConsultWithPicAndTextActivity;
import com.syvovio.tty.doctor.diagnose.DiscountClinicActivity;
import com.syvovio.tty.doctor.diagnose.EditDoctorInfoActivity;
import com.syvovio.tty.doctor.diagnose.GetMoneyActivity;
import com.syvovio.tty.doctor.diagnose.MedicBagActivity;
import com.syvovio.tty.doctor.diagnose.PatientCommentActivity;
import com.syvovio.tty.doctor.diagnose.ReplyTemplateActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.SettingActivity;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.CircleImageView;
import com.syvovio.tty.doctor.view.TitleBarView;
import com.example.smarthome_doctor.R;

/**
 * Acts as the checkbox listener, the click listener for every row and the title bar, and, through
 * the model, the receiver of both request types.
 */
public class ClinicFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private ClinicModel model;
	private CircleImageView avatarView;
	private TextView receptionView, authStatusView;
	private CheckBox onlineCheckBox;
	/**
	 * Null until a doctor-info response parses, and set back to null when that request fails;
	 * clicks that need the doctor's prices or status check it first.
	 */
	private DoctorInfo doctorInfo;
	/**
	 * True only while onSuccess sets the checkbox itself, so onCheckedChanged can tell that change
	 * from one made by the user.
	 */
	private boolean updatingStatus = false;
	/**
	 * Becomes true only when a response's qualification status is 2, and false for any other
	 * value; it gates most of the service and menu rows.
	 */
	private boolean isAuthed = false;
	/**
	 * -1 is never a real flag or status, so the first successful doctor-info response always
	 * redraws every badge and the checkbox. A toggle by the user sets onlineFlag back to -1, so
	 * the next response redraws the checkbox with the status the server holds.
	 */
	private int picTextFlag = -1, telFlag = -1, onlineFlag = -1,
			lastZgStatus = -1;

	/**
	 * Treats args as key/value pairs of string extras: ("a", "1", "b", "2") puts a=1 and b=2. With
	 * no args or an odd count, such as three, the activity starts with no extras at all.
	 */
	private void launchActivity(Class<? extends Activity> clazz,
			String... args) {
		int length = args.length;
		Intent intent = new Intent(getActivity(), clazz);
		if (!(length != 0 && length % 2 == 0)) {
			startActivity(intent);
			return;
		}
		// Stopping at length - 1 keeps args[i + 1] in range; only even indices are keys.
		for (int i = 0; i < length - 1; i++) {
			if (i % 2 == 0) {
				intent.putExtra(args[i], args[i + 1]);
			}
		}
		startActivity(intent);
	}

	/**
	 * Every lookup goes through getView(), so this relies on onCreateView having inflated
	 * clinic_fragment first.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TitleBarView titleBarView = (TitleBarView) getView().findViewById(
				R.id.title_bar);
		titleBarView.setTitle(R.string.personal_clinct);
		titleBarView.setRightViewIcon(R.drawable.personal_setting_selector);
		titleBarView.setOnRightViewClickListener(this);
		titleBarView.setLeftViewVisible(false);

		// The status checkbox sits inside the doctor_online_status layout, so it is looked up
		// within that view.
		onlineCheckBox = (CheckBox) getView()
				.findViewById(R.id.doctor_online_status)
				.findViewById(R.id.check_status);
		onlineCheckBox.setOnCheckedChangeListener(this);
		receptionView = (TextView) getView().findViewById(R.id.services_time);
		authStatusView = (TextView) getView().findViewById(R.id.is_authed);
		avatarView = (CircleImageView) getView()
				.findViewById(R.id.user_avantar);

		// The three service tiles reuse the same child ids, so each description and image is found
		// inside its own tile.
		View picView = getView().findViewById(R.id.consult_with_pic_text);
		TextView picText = (TextView) picView
				.findViewById(R.id.clinic_service_desc);
		picText.setText(R.string.consult_with_pic_text);
		ImageView picImage = (ImageView) picView
				.findViewById(R.id.clinic_service_img);
		picImage.setBackgroundResource(R.drawable.consult_with_pic_text);

		View telView = getView().findViewById(R.id.consult_with_tel);
		TextView telText = (TextView) telView
				.findViewById(R.id.clinic_service_desc);
		telText.setText(R.string.consult_with_tel);
		ImageView telImage = (ImageView) telView
				.findViewById(R.id.clinic_service_img);
		telImage.setBackgroundResource(R.drawable.consult_with_phone);

		View onlineView = getView().findViewById(R.id.consult_online);
		TextView onlineText = (TextView) onlineView
				.findViewById(R.id.clinic_service_desc);
		onlineText.setText(R.string.consult_online);
		ImageView onlineImage = (ImageView) onlineView
				.findViewById(R.id.clinic_service_img);
		onlineImage.setBackgroundResource(R.drawable.consult_online);

		getView().findViewById(R.id.edit_authed_info_parent)
				.setOnClickListener(this);

		View freeDiagnoseView = getView().findViewById(R.id.diagnose_for_free);
		freeDiagnoseView.setOnClickListener(this);
		((TextView) freeDiagnoseView.findViewById(R.id.item_desc))
				.setText(R.string.diagnose_for_free);

		View medicBagView = getView().findViewById(R.id.authed_doctor);
		medicBagView.setOnClickListener(this);
		((TextView) medicBagView.findViewById(R.id.item_desc))
				.setText(R.string.authed_doctors);

		View commentView = getView().findViewById(R.id.patients_assessment);
		commentView.setOnClickListener(this);
		((TextView) commentView.findViewById(R.id.item_desc))
				.setText(R.string.patients_assessment);

		View getMoneyView = getView().findViewById(R.id.benefits_record);
		getMoneyView.setOnClickListener(this);
		((TextView) getMoneyView.findViewById(R.id.item_desc))
				.setText(R.string.benefits_record);

		View bankAccountView = getView().findViewById(R.id.bank_account);
		bankAccountView.setOnClickListener(this);
		((TextView) bankAccountView.findViewById(R.id.item_desc))
				.setText(R.string.bank_account);

		View replyTemplateView = getView().findViewById(R.id.reply_template);
		replyTemplateView.setOnClickListener(this);
		((TextView) replyTemplateView.findViewById(R.id.item_desc))
				.setText(R.string.my_template_bag);

		// Only the picture-text and phone tiles get click listeners; the online tile has none.
		getView().findViewById(R.id.edit_authed_info).setOnClickListener(this);
		getView().findViewById(R.id.consult_with_pic_text)
				.setOnClickListener(this);
		getView().findViewById(R.id.consult_with_tel).setOnClickListener(this);

		// The model is created last and reports results to this fragment; onResume depends on it
		// and on onlineCheckBox being ready.
		model = new ClinicModel(getActivity());
		model.setHttpListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!updatingStatus) {
			// Forgetting the last status means the next doctor-info response will reset the
			// checkbox to whatever the server holds.
			onlineFlag = -1;
			// Checking sends "1" and unchecking sends "0". If the user is not authed, nothing is
			// sent and the box simply stays toggled.
			if (isChecked) {
				// The loading indicator is shown when checking even if no request goes out.
				showLoadingData();
				if (UserCache.getInstance().isAuthed()) {
					showLoadingDialog(R.string.update_status_online);
					model.updateDoctorStatus(UserCache.getInstance()
							.getUserId(), "1");
				}
			} else {
				if (UserCache.getInstance().isAuthed()) {
					showLoadingDialog(R.string.update_status_offline);
					model.updateDoctorStatus(UserCache.getInstance()
							.getUserId(), "0");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The settings icon set on the title bar in onActivityCreated arrives here.
		case R.id.titlebar_right_layout:
			launchActivity(SettingActivity.class);
			break;
		case R.id.edit_authed_info_parent:
		case R.id.edit_authed_info:
			if (null != doctorInfo) {
				launchActivity(EditDoctorInfoActivity.class);
			} else {
				showToast(R.string.acquiring_doctor_info_error);
			}
			break;
		case R.id.consult_with_pic_text:
			if (null != doctorInfo) {
				if (isAuthed) {
					launchActivity(ConsultWithPicAndTextActivity.class,
							"twzx_flag",
							doctorInfo.getTwzxFlag() + "",
							"twzx_price",
							doctorInfo.getTwzxPrice() + "");
				} else {
					showToast(R.string.auth_failed);
				}
			} else {
				showToast(R.string.acquiring_doctor_info_error);
			}
			break;
		case R.id.consult_with_tel:
			if (null != doctorInfo) {
				if (isAuthed) {
					launchActivity(ConsultWithPhoneActivity.class,
							"dhzx_flag",
							doctorInfo.getDhzxFlag() + "",
							"dhzx_price",
							doctorInfo.getDhzxPrice() + "",
							"dhzx_period",
							doctorInfo.getConsultPeroid());
				} else {
					showToast(R.string.auth_failed);
				}
			} else {
				showToast(R.string.acquiring_doctor_info_error);
			}
			break;
		case R.id.diagnose_for_free:
			if (null != doctorInfo) {
				if (isAuthed) {
					launchActivity(DiscountClinicActivity.class);
				} else {
					showToast(R.string.auth_failed);
				}
			} else {
				showToast(R.string.acquiring_doctor_info_error);
			}
			break;
		case R.id.authed_doctor:
			if (null != doctorInfo) {
				if (isAuthed) {
					launchActivity(MedicBagActivity.class);
				} else {
					showToast(R.string.auth_failed);
				}
			} else {
				showToast(R.string.acquiring_doctor_info_error);
			}
			break;
		case R.id.patients_assessment:
			// This row checks isAuthed but not doctorInfo, and does nothing, with no toast, when
			// the doctor is not qualified.
			if (isAuthed) {
				launchActivity(PatientCommentActivity.class);
			}
			break;
		case R.id.benefits_record:
			launchActivity(GetMoneyActivity.class);
			break;
		case R.id.reply_template:
			launchActivity(ReplyTemplateActivity.class);
			break;
		case R.id.bank_account:
			if (null == doctorInfo) {
				showToast(R.string.doc_info_no_get);
				return;
			} else if (doctorInfo.getZgStatus() == 2){
				launchActivity(BankAccountActivity.class);
			} else {
				showToast(R.string.auth_failed);
				return;
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.clinic_fragment, container, false);
	}

	@Override
	public void onFailure(RequestType type, int statusCode, String error_msg,
			Throwable t) {
		super.onFailure(type, statusCode, error_msg, t);
		// The request is removed from the model before the dialog is dismissed and any toast is
		// shown.
		model.removeRequest(type);
		dismissLoadingDialog();
		switch (type) {
		case GET_DOCTOR_INFO:
			// With doctorInfo cleared, the gated rows show the acquiring-error toast until a later
			// request succeeds.
			doctorInfo = null;
			showToast(R.string.acquiring_doctor_info_error);
			break;
		case UPDATE_DOCTOR_INFO:
			showToast(R.string.update_status_failed);
			// The cached status is set to the opposite of the checkbox, the state before the
			// failed toggle: checking the box and failing stores 0. The checkbox itself keeps its
			// toggled state.
			if (onlineCheckBox.isChecked()) {
				UserCache.getInstance().setDoctorStatus(0);
			} else {
				UserCache.getInstance().setDoctorStatus(1);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// When the fragment is hidden or the user is not authed, no request is made and the
		// checkbox is not enabled here.
		if (!isHidden() && UserCache.getInstance().isAuthed()) {
			showLoadingData();
			model.getDoctorInfo(UserCache
					.getInstance().getUserId());
			onlineCheckBox.setEnabled(true);
			if (UserCache.getInstance().getUser().getPortrait() != null) {
				ImageLoaderUtils.displayImage(
						avatarView,
						UserCache
								.getInstance().getUser().getPortrait(),
						R.drawable.default_portrait);
			}
		}
	}

	/**
	 * Responses carry code, message and data; code 0 means success, and any other code shows the
	 * server's message for either request type.
	 */
	@Override
	public void onSuccess(RequestType type, int statusCode, String info) {
		super.onSuccess(type, statusCode, info);
		model.removeRequest(type);
		dismissLoadingDialog();

		JSONObject jsonObject = JSON.parseObject(info);
		String message = jsonObject.getString("message");
		int code = jsonObject.getIntValue("code");
		if (code == 0) {
			switch (type) {
			case GET_DOCTOR_INFO:
				String jsonString = jsonObject.getString("data");
				DoctorInfo doctorInfo2 = JsonUtils.fromJson(jsonString,
						DoctorInfo.class);
				// If the data does not parse, the previous doctorInfo and every view stay as they
				// were.
				if (null != doctorInfo2) {
					doctorInfo = doctorInfo2;
					View twzxView = getView().findViewById(
							R.id.consult_with_pic_text);
					TextView twzxOpen = (TextView) twzxView
							.findViewById(R.id.clinic_service_open);
					TextView userName = (TextView) getView().findViewById(
							R.id.user_name);
					userName.setText(doctorInfo2.getName());
					int twzxFlag = doctorInfo2.getTwzxFlag();
					// A badge is redrawn only when the flag changed: 1 shows opened, 0 not opened,
					// any other value constructing. If the previous flag was 1 and the new one is
					// 1, nothing is redrawn.
					if (picTextFlag != twzxFlag) {
						if (twzxFlag == 1) {
							twzxOpen.setBackgroundResource(R.drawable.already_open_service);
							twzxOpen.setText(R.string.already_opened);
						} else if (twzxFlag == 0) {
							twzxOpen.setBackgroundResource(R.drawable.not_authed);
							twzxOpen.setText(R.string.not_opend);
						} else {
							twzxOpen.setBackgroundResource(R.drawable.auth_failed);
							twzxOpen.setText(R.string.constructing);
						}
					}
					picTextFlag = twzxFlag;

					View telView = getView().findViewById(R.id.consult_with_tel);
					TextView telOpen = (TextView) telView
							.findViewById(R.id.clinic_service_open);
					int dhzxFlag = doctorInfo2.getDhzxFlag();
					if (telFlag != dhzxFlag) {
						if (dhzxFlag == 1) {
							telOpen.setBackgroundResource(R.drawable.already_open_service);
							telOpen.setText(R.string.already_opened);
						} else if (dhzxFlag == 0) {
							telOpen.setBackgroundResource(R.drawable.not_authed);
							telOpen.setText(R.string.not_opend);
						} else {
							telOpen.setBackgroundResource(R.drawable.auth_failed);
							telOpen.setText(R.string.constructing);
						}
					}
					telFlag = dhzxFlag;

					View onlineView = getView()
							.findViewById(R.id.consult_online);
					TextView onlineOpen = (TextView) onlineView
							.findViewById(R.id.clinic_service_open);
					// The online service badge always shows constructing, whatever the response
					// holds.
					onlineOpen.setBackgroundResource(R.drawable.auth_failed);
					onlineOpen.setText(R.string.constructing);
					// keeps onCheckedChanged from sending a status update
					updatingStatus = true;

					int status = doctorInfo2.getStatus();
					// After a user toggle onlineFlag is -1, so a response with status 0 always
					// calls setChecked(false); with updatingStatus true, that change sends no
					// update.
					if (onlineFlag != status) {
						if (status == 1) {
							onlineCheckBox.setChecked(true);
							UserCache.getInstance().setDoctorStatus(1);
						} else {
							onlineCheckBox.setChecked(false);
							UserCache.getInstance().setDoctorStatus(0);
						}
					}
					onlineFlag = status;
					updatingStatus = false;

					// Status 2 shows checked and enables the gated rows, 1 shows checking in, and
					// any other value shows not checked.
					int zgStatus = doctorInfo2.getZgStatus();
					if (zgStatus != lastZgStatus) {
						if (zgStatus == 2) {
							authStatusView
									.setBackgroundResource(R.drawable.already_authed);
							authStatusView.setText(R.string.already_checked);
							isAuthed = true;
						} else if (zgStatus == 1) {
							authStatusView
									.setBackgroundResource(R.drawable.auth_failed);
							authStatusView.setText(R.string.checking_in);
							isAuthed = false;
						} else {
							authStatusView
									.setBackgroundResource(R.drawable.not_authed);
							authStatusView.setText(R.string.not_checked);
							isAuthed = false;
						}
					}
					lastZgStatus = zgStatus;

					// The reception count is redrawn on every successful parse, with no change
					// check.
					receptionView.setText(String.valueOf(doctorInfo2
							.getReception()));
				}
				break;
			case UPDATE_DOCTOR_INFO:
				showToast(R.string.update_status_success);
				// Fetching the info again lets the server's stored status redraw the checkbox,
				// since the toggle reset onlineFlag.
				model.getDoctorInfo(UserCache
						.getInstance().getUserId());
				break;
			}
		} else {
			showToastMessage(message);
		}
	}
}
