/*
 * Shows a patient's basic health information: gender and age on screen plus eight tappable rows,
 * each opening one section of the loaded record. onCreate reads the patient, labels the rows and
 * wires them to onClick, but the record is fetched in onResume. It is therefore reloaded each time
 * the screen comes to the front, and the login screen is opened instead when the user is not
 * logged in. onSuccess stores the parsed record in baseInfo and fills gender and age, while
 * onFailure clears it. Every row reads baseInfo, so until a load succeeds a tap only shows an
 * error toast.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.db.domain.BaseInfo;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

/**
 * 健康信息
 */
public class HealthBasicInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private PatientInfoRequest requester;

	private Patient patient;

	/**
	 * Null until the first successful load, and again after any failure; each onClick branch
	 * checks it before launching a screen.
	 */
	private BaseInfo baseInfo;

	private TextView genderView, ageView;

	@Override
	public void onClick(View v) {
		// Every section except physical info opens RecordBaseActivity with the section text under
		// record_info and a title string resource id under record_title. Most also pass a hint
		// resource id under record_hint.
		Intent i;
		switch (v.getId()) {
		// Physical info is the only section with its own screen, which receives the body
		// information under physical_info.
		case R.id.phsical_info: // 身体信息
			if (baseInfo != null) {
				i = new Intent(this, PhysicalInfoActivity.class);
				i.putExtra("physical_info",
						baseInfo.getBodyInfo());
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		case R.id.sickness_history: // 既往病史
			if (baseInfo != null) {
				i = new Intent(this, RecordBaseActivity.class);
				i.putExtra("record_info",
						baseInfo.getPersonDisease());
				i.putExtra("record_title",
						R.string.sickness_his);
				i.putExtra("record_hint",
						R.string.sickness_his_hint);
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		case R.id.marriage_and_sickness: // 婚育
			if (baseInfo != null) {
				i = new Intent(this, RecordBaseActivity.class);
				i.putExtra("record_info",
						baseInfo.getMarriageAndFertility());
				// Unlike the other record sections, no record_hint extra is passed for this one.
				i.putExtra("record_title",
						R.string.marriage_and_ilness);
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		case R.id.surgery: // 手术外伤
			if (baseInfo != null) {
				i = new Intent(this, RecordBaseActivity.class);
				i.putExtra("record_info",
						baseInfo.getOperation());
				i.putExtra("record_title",
						R.string.surgury_title);
				i.putExtra("record_hint",
						R.string.surgury_invest);
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		case R.id.family_sickness: // 家族病史
			if (baseInfo != null) {
				i = new Intent(this, RecordBaseActivity.class);
				i.putExtra("record_info",
						baseInfo.getFamilyDisease());
				i.putExtra("record_title",
						R.string.your_family_sick);
				i.putExtra("record_hint",
						R.string.family_sick_invest);
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		case R.id.medcine_allery: // 药物过敏
			if (baseInfo != null) {
				i = new Intent(this, RecordBaseActivity.class);
				i.putExtra("record_info",
						baseInfo.getDrugAllergy());
				i.putExtra("record_title",
						R.string.medicine_allery);
				i.putExtra("record_hint",
						R.string.medicine_allergy_invest);
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		case R.id.food_allery: // 食品过敏
			if (baseInfo != null) {
				i = new Intent(this, RecordBaseActivity.class);
				i.putExtra("record_info",
						baseInfo.getFoodAllergy());
				i.putExtra("record_title",
						R.string.food_allery);
				i.putExtra("record_hint",
						R.string.food_allergy_invest);
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		case R.id.personal_habbit: // 个人习惯
			if (baseInfo != null) {
				i = new Intent(this, RecordBaseActivity.class);
				i.putExtra("record_info",
						baseInfo.getHabits());
				i.putExtra("record_title",
						R.string.peraonal_habbit);
				i.putExtra("record_hint",
						R.string.personal_habbit_invest);
				startActivity(i);
			} else {
				showToast(R.string.acquiring_basic_info_error);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_baci_info);
		setTitle(R.string.basic_info);

		patient = (Patient) getIntent().getSerializableExtra(
				"EXTRA_PATIENT");
		if (patient == null) {
			finish();
			return;
		}

		setTitle(getString(R.string.basic_info));

		// 身体信息
		View physicalInfo = findViewById(R.id.phsical_info);
		// Each row's layout holds its own basic_info_desc label, so searching inside the row view
		// finds that row's label rather than another row's.
		TextView physicalInfoTv = (TextView) physicalInfo
				.findViewById(R.id.basic_info_desc);
		physicalInfo.setOnClickListener(this);
		physicalInfoTv.setText(R.string.phsical_info);

		// 既往病史
		View sicknessHis = findViewById(R.id.sickness_history);
		sicknessHis.setOnClickListener(this);
		TextView sicknessHisTv = (TextView) sicknessHis
				.findViewById(R.id.basic_info_desc);
		sicknessHisTv.setText(R.string.sickness_his);

		// 婚育
		View marriageAndSickness = findViewById(R.id.marriage_and_sickness);
		// This row gets a click listener but no label text here.
		marriageAndSickness.setOnClickListener(this);

		// 手术外伤
		View surgery = findViewById(R.id.surgery);
		surgery.setOnClickListener(this);
		TextView surgeryTv = (TextView) surgery
				.findViewById(R.id.basic_info_desc);
		surgeryTv.setText(R.string.surgery);

		// 家族病史
		View familySick = findViewById(R.id.family_sickness);
		familySick.setOnClickListener(this);
		TextView familySickTv = (TextView) familySick
				.findViewById(R.id.basic_info_desc);
		familySickTv.setText(R.string.family_ilness);

		// 药物过敏
		View mediSick = findViewById(R.id.medcine_allery);
		mediSick.setOnClickListener(this);
		TextView mediSickTv = (TextView) mediSick
				.findViewById(R.id.basic_info_desc);
		mediSickTv.setText(R.string.medicine_allery);

		// 食品过敏
		View foodSick = findViewById(R.id.food_allery);
		foodSick.setOnClickListener(this);
		TextView foodSickTv = (TextView) foodSick
				.findViewById(R.id.basic_info_desc);
		foodSickTv.setText(R.string.food_allery);

		// 个人习惯
		View habit = findViewById(R.id.personal_habbit);
		habit.setOnClickListener(this);
		TextView habitTv = (TextView) habit.findViewById(R.id.basic_info_desc);
		habitTv.setText(R.string.peraonal_habbit);

		genderView = (TextView) findViewById(R.id.health_info_gender);
		ageView = (TextView) findViewById(R.id.health_info_age);

		// Created here and first used in onResume, which runs after onCreate.
		requester = new PatientInfoRequest(this, this);

	}

	@Override
	public void onFailure(RequestType type, int errorCode, String errorMsg,
			Throwable e) {
		super.onFailure(type, errorCode, errorMsg, e);

		requester.removeRequest(type);
		dismissLoadingDialog();

		// Clearing the record makes every row show the error toast instead of opening data left
		// over from an earlier load.
		baseInfo = null;
		showToast(R.string.net_exception);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from a section screen or from login fetches the
		// record again.
		if (isUserLogin()) {
			showLoadingDialog(R.string.loading_base_info);

			requester.getBaseInfo(patient.getId());
		} else {
			// No request is sent here; once the user logs in and this screen resumes, the check
			// passes and the record is loaded.
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onSuccess(RequestType type, int rspCode, String content) {
		super.onSuccess(type, rspCode, content);

		requester.removeRequest(type);
		dismissLoadingDialog();

		if (isResponseOk(rspCode, content)) {
			// The record is read from the response's data field; if it parses to null, gender and
			// age keep their current text.
			baseInfo = JsonUtils.fromJson(content,
					"data", BaseInfo.class);
			if (baseInfo != null) {
				genderView.setText(baseInfo.getUserGender());
				ageView.setText(baseInfo.getUserAge());
			}
		} else {
			// On a rejected response the server message is shown, and baseInfo keeps whatever an
			// earlier load stored.
			showToast(parseMessage(content));
		}
	}

}
