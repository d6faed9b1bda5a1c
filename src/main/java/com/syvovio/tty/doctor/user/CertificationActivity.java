/*
 * Runs the real-name certification screen: it loads the doctor's current auth state, lets the user
 * pick three images that are each uploaded as soon as they are chosen, and submits the text fields
 * together with the stored image paths. Every network call goes through one ClinicModel, and its
 * replies come back to onSuccess or onFailure, switched on RequestType. The three path fields hold
 * server storage paths. They are set from the auth state or from an upload reply, they are cleared
 * when an upload fails, and submitting requires all three. While zgStatus is 1, every click is
 * refused.
 */
package com.syvovio.tty.doctor.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.AuthState;
import com.syvovio.tty.doctor.db.domain.Upload;
import com.syvovio.tty.doctor.diagnose.ClinicModel;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class CertificationActivity extends UserBaseActivity {
	private EditText realNameEdit, idCardEdit, careerCardEdit;
	private ImageView idCardImageView, personCardImageView, zgzhImageView;
	/**
	 * Created in onCreate with this activity as its HTTP listener. Each reply handler passes its
	 * RequestType to removeRequest on this model before doing anything else.
	 */
	private ClinicModel clinicModel;

	/**
	 * These are storage paths returned by the server, not local files. An empty or null value
	 * means that image has no successful upload yet. Picking a new image leaves the old value in
	 * place until its upload reply arrives.
	 */
	private String idCardPath, personCardPath, zgzhImagePath;
	
	// 0是普通状态 1是提交后认证中 2是认证通过 3是认证没通过
	private int zgStatus = -1;
	
	/**
	 * Remote URLs from the auth state. They stay null until that reply arrives, and
	 * hideImageLoading compares a finished image URI against them.
	 */
	String idCardImageUrl, personCardImageUrl, zgzhImageUrl;
	
	/**
	 * Each bar is shown while its image is uploading or its remote copy is loading.
	 */
	ProgressBar idCardLoading, personCardLoading, zgzhImageLoading;
	
	private ImageLoadingListener imageLoadingListener;

	public CertificationActivity() {
		// The listener is passed to each of the three remote image loads made from the auth state.
		imageLoadingListener = new CertificationImageListener(this);
	}

	/**
	 * Asks the content resolver for the image's file path. If the resolver returns no cursor, the
	 * URI's own path is used when that file exists. A cursor with no row or without the data
	 * column gives no path. An empty result shows a toast, and callers then skip the upload.
	 */
	private String getPathFromUri(Uri uri) {
		String path = "";
		if (null != uri) {
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null,
					null, null);
			if (cursor != null) {
				// moveToFirst is false on an empty cursor, and the index check keeps getString
				// from being called with -1 when the column is absent.
				if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) != -1)
					path = cursor.getString(cursor
							.getColumnIndex(projection[0]));
				cursor.close();
			} else {
				File file = new File(uri.getPath());
				if (file.exists())
					path = file.getAbsolutePath();
			}
		}

		if (TextUtils.isEmpty(path)) {
			Toast toast = Toast.makeText(this,
					getString(R.string.cant_find_pictures), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		return path;
	}

	// Hides the progress bar belonging to the remote image that finished loading
	void hideImageLoading(String imageUri) {
		// Only the first matching URL counts, so if the id card and person card URLs were equal,
		// only the id card bar would be hidden.
		if (TextUtils.equals(idCardImageUrl, imageUri)) {
			idCardLoading.setVisibility(View.GONE);
		} else if (TextUtils.equals(personCardImageUrl, imageUri)) {
			personCardLoading.setVisibility(View.GONE);
		} else if (TextUtils.equals(zgzhImageUrl, imageUri)) {
			zgzhImageLoading.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String picturePath;
		File pictureFile;
		Uri pictureUri;
		// A cancelled pick or a null intent does nothing. Each branch shows the local file as a
		// preview before the upload reply, so the preview can show an image the server never
		// stored.
		if (Activity.RESULT_OK == resultCode && null != data) {
			pictureUri = data.getData();
			switch (requestCode) {
			// The request codes match those that onClick passes to selectPicFromLocal.
			case 4112: // id card picture
				picturePath = getPathFromUri(pictureUri);
				if (!TextUtils.isEmpty(picturePath)) {
					pictureFile = new File(picturePath);
					ImageLoaderUtils.displayImage(idCardImageView,
							"file://" + picturePath);
					showLoadingDialog(R.string.uploading_id_card);
					clinicModel.uploadIdCard(pictureFile);
					// This bar is hidden again when the UPLOAD_ID_CARD reply arrives, whether it
					// succeeds or fails.
					idCardLoading.setVisibility(View.VISIBLE);
				}
				break;

			case 4113: // person card picture
				picturePath = getPathFromUri(pictureUri);
				if (!TextUtils.isEmpty(picturePath)) {
					pictureFile = new File(picturePath);
					ImageLoaderUtils.displayImage(personCardImageView,
							"file://" + picturePath);
					showLoadingDialog(R.string.uploading_person_card);
					clinicModel.uploadPersonCard(pictureFile);
					personCardLoading.setVisibility(View.VISIBLE);
				}
				break;

			case 4114: // zgzh picture
				picturePath = getPathFromUri(pictureUri);
				if (!TextUtils.isEmpty(picturePath)) {
					ImageLoaderUtils.displayImage(zgzhImageView,
							"file://" + picturePath);
					pictureFile = new File(picturePath);
					showLoadingDialog(R.string.uploading_zgzh_image);
					clinicModel.uploadZgzhImage(pictureFile);
					zgzhImageLoading.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// zgStatus is checked before the switch, so the save button and all three picker buttons
		// are blocked. Before the auth state arrives zgStatus is still -1, so nothing is blocked
		// then.
		if (1 == zgStatus) {
			showOneButtonMessageDialog(R.string.authing_state_canot_change);
			return;
		}
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			// The checks run in a fixed order, and only the hint for the first missing item is
			// shown. For example, an empty real name hides any problem with the images.
			if(TextUtils.isEmpty(realNameEdit.getText().toString())) {
				showOneButtonMessageDialog(R.string.real_name_desc_hint);
				return;
			}
			if (TextUtils.isEmpty(idCardEdit.getText().toString())) {
				showOneButtonMessageDialog(R.string.id_card_desc_hint);
				return;
			} else if (TextUtils.isEmpty(careerCardEdit.getText().toString())) {
				showOneButtonMessageDialog(R.string.career_card_desc_hint);
				return;
			} else if (TextUtils.isEmpty(idCardPath)) {
				showOneButtonMessageDialog(R.string.invalidate_id_card);
				return;
			} else if (TextUtils.isEmpty(personCardPath)) {
				showOneButtonMessageDialog(R.string.invalidate_person_card);
				return;
			} else if (TextUtils.isEmpty(zgzhImagePath)) {
				showOneButtonMessageDialog(R.string.invalidate_zgzh_image);
				return;
			}
			showLoadingDialog();
			RequestParams requestParams = new RequestParams();
			requestParams.add("identity", idCardEdit.getText().toString());
			requestParams.add("zgzh", careerCardEdit.getText().toString());
			requestParams.put("idcardImage", idCardPath);
			requestParams.put("personIdcardImage", personCardPath);
			requestParams.put("zgzhImage", zgzhImagePath);
			requestParams.put("name", this.realNameEdit.getText().toString());
			// A reply with code 0 for this request shows a toast and finishes the activity.
			clinicModel.certification(UserCache.getInstance().getUserId(), requestParams);
			break;
		case R.id.upload_id_card_image:
			selectPicFromLocal(4112);
			break;
		case R.id.upload_person_card_image:
			selectPicFromLocal(4113);
			break;
		case R.id.upload_zgzh_image:
			selectPicFromLocal(4114);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_name_certification);
		setTitle(R.string.real_name_check);
		titleBar.setRightViewText(R.string.save_info);
		titleBar.setOnRightViewClickListener(this);

		findViewById(R.id.upload_id_card_image).setOnClickListener(this);
		findViewById(R.id.upload_person_card_image).setOnClickListener(this);
		findViewById(R.id.upload_zgzh_image).setOnClickListener(this);

		realNameEdit = (EditText) findViewById(R.id.edv_real_name);
		idCardEdit = (EditText) findViewById(R.id.edv_vertif_card);
		careerCardEdit = (EditText) findViewById(R.id.career_card_content);

		idCardImageView = (ImageView) findViewById(R.id.display_upload_image);
		personCardImageView = (ImageView) findViewById(R.id.display_person_upload_image);
		zgzhImageView = (ImageView) findViewById(R.id.display_upload_zgzh_image);
		idCardLoading = (ProgressBar) findViewById(R.id.id_card_loading);
		personCardLoading = (ProgressBar) findViewById(R.id.person_upload_image_loading);
		zgzhImageLoading = (ProgressBar) findViewById(R.id.upload_zgzh_image_loading);

		// The model is created after the views are looked up, because its replies write to those
		// views.
		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);
		// The dialog is dismissed when the auth state reply arrives, whether it succeeds or fails.
		showLoadingDialog(R.string.acquiring_auth_info);
		clinicModel.getDoctorAuthState();
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode,
			String errorMsg, Throwable t) {
		super.onFailure(requestType, statusCode, errorMsg, t);
		// onSuccess also calls this method, with the server's message and a null throwable, when
		// an upload returns a non-zero code.
		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		switch (requestType) {
		case UPLOAD_ID_CARD:
			// Clearing the path makes submit ask for this image again, while the preview still
			// shows the local picture.
			idCardPath = "";
			idCardLoading.setVisibility(View.GONE);
			showToast(R.string.uploading_id_card_failed);
			break;

		case UPLOAD_PERSON_CARD:
			personCardPath = "";
			personCardLoading.setVisibility(View.GONE);
			showToast(R.string.uploading_person_card_failed);
			break;

		case UPLOAD_ZGZH_IMAGE:
			zgzhImagePath = "";
			zgzhImageLoading.setVisibility(View.GONE);
			showToast(R.string.uploading_zgzh_image_failed);
			break;
		default:
			showToast(R.string.request_error);
			break;
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode, String response) {
		super.onSuccess(requestType, statusCode, response);
		clinicModel.removeRequest(requestType);
		dismissLoadingDialog();
		JSONObject jsonObject = JSON.parseObject(response);
		String message = jsonObject.getString("message");
		// Only code 0 counts as success. A refused upload is handled as a failed one (its path
		// cleared, its progress bar hidden); any other code shows the server's message.
		if (jsonObject.getIntValue("code") == 0) {
			switch (requestType) {
			case DOCTOR_CERTIFICATION:
				showToast(getString(R.string.update_auth_waiting_check));
				finish();
				break;
			case UPLOAD_ID_CARD:
				// The "data" object of the reply is mapped to an Upload, and its storage path
				// replaces this field.
				Upload upload = JsonUtils.fromJson(response, "data", Upload.class);
					idCardPath = upload.getStoragePath();
					idCardLoading.setVisibility(View.GONE);
				break;

			case UPLOAD_PERSON_CARD:
				upload = JsonUtils.fromJson(response, "data", Upload.class);
					personCardPath = upload
							.getStoragePath();
					personCardLoading.setVisibility(View.GONE);
				break;

			case UPLOAD_ZGZH_IMAGE:
				upload = JsonUtils.fromJson(response, "data", Upload.class);
					zgzhImagePath = upload.getStoragePath();
					zgzhImageLoading.setVisibility(View.GONE);
				break;
			case GET_DOCTOR_AUTH_STATE:
				AuthState authState = JsonUtils.fromJson(response, "data", AuthState.class);
				// If "data" does not map to an AuthState, a dialog is shown and the fields and
				// paths are left unchanged.
				if (null == authState) {
					showOneButtonMessageDialog(R.string.acquiring_auth_info_failed,
							new AuthInfoFailedListener(this));
				} else {
					int state = authState.getZgStatus();
					TextView stateTextView = (TextView) findViewById(R.id.certification_desc);
					// zgStatus stores every value, but only 1 disables the inputs. States 0, 2 and
					// 3 only set the description, and any other value leaves the description
					// unchanged.
					zgStatus = state;
					if (1 == state) {
						stateTextView.setText(R.string.certification_status_checking);
						// 控件不可点击
						realNameEdit.setEnabled(false);
						idCardEdit.setEnabled(false);
						careerCardEdit.setEnabled(false);
						findViewById(R.id.upload_id_card_image)
								.setBackgroundResource(R.drawable.selector_consultation_commit_button_disabled);
						findViewById(R.id.upload_person_card_image)
								.setBackgroundResource(
										R.drawable.selector_consultation_commit_button_disabled);
						findViewById(R.id.upload_zgzh_image)
								.setBackgroundResource(R.drawable.selector_consultation_commit_button_disabled);
						titleBar.setRightTextViewBackground(R.drawable.gray_round_rec_bg);
					} else if (2 == state) {
						stateTextView.setText(R.string.certification_status_passed);
					} else if (0 == state) {
						stateTextView.setText(R.string.certification_status_normal);
					} else if (3 == state) {
						stateTextView.setText(R.string.certification_status_failed);
					}

					String realName = authState.getName();
					// Each text field is filled only when it is still empty, so text typed before
					// the reply arrived is kept.
					if (TextUtils.isEmpty(realNameEdit.getText().toString())) {
						if (!TextUtils.isEmpty(realName)) {
							realNameEdit.setText(realName);
						}
					}
					
					String idCard = authState.getIdentity();
					if (TextUtils.isEmpty(idCardEdit.getText().toString())) {
						if (!TextUtils.isEmpty(idCard)) {
							idCardEdit.setText(idCard);
						}
					}
					
					String zgzh = authState.getZgzh();
					if (TextUtils.isEmpty(careerCardEdit.getText().toString())) {
						if (!TextUtils.isEmpty(zgzh)) {
							careerCardEdit.setText(zgzh);
						}
					}

					// The paths are overwritten here whatever they held before, so a null from the
					// auth state counts as missing at submit.
					idCardPath = authState.getIdcardImage();
					idCardImageUrl = authState.getIdcardImageHttp();
					// The bar is shown only when there is a remote URL to load, so an image with
					// no URL never leaves a spinner running.
					if (!TextUtils.isEmpty(idCardImageUrl)) {
						idCardLoading.setVisibility(View.VISIBLE);
						ImageLoaderUtils.displayImage(idCardImageView, idCardImageUrl, imageLoadingListener);
					}
					
					personCardPath = authState.getPersonIdcardImage();
					personCardImageUrl = authState.getPersonIdcardImageHttp();
					if (!TextUtils.isEmpty(personCardImageUrl)) {
						personCardLoading.setVisibility(View.VISIBLE);
						ImageLoaderUtils.displayImage(personCardImageView,
								personCardImageUrl, imageLoadingListener);
					}
					
					zgzhImagePath = authState.getZgzhImage();
					zgzhImageUrl = authState.getZgzhImageHttp();
					if (!TextUtils.isEmpty(zgzhImageUrl)) {
						zgzhImageLoading.setVisibility(View.VISIBLE);
						ImageLoaderUtils.displayImage(zgzhImageView, zgzhImageUrl, imageLoadingListener);
					}
				}
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		} else if (requestType == RequestType.UPLOAD_ID_CARD || requestType == RequestType.UPLOAD_PERSON_CARD
				|| requestType == RequestType.UPLOAD_ZGZH_IMAGE) {
			// Routing a refused upload here clears its path and hides its bar, just as a network
			// failure does.
			onFailure(requestType, statusCode, message, null);
		} else {
			showToast(message);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void selectPicFromLocal(int requestCode) {
		Intent intent;
		// Before KitKat the picker asks for any image content. From KitKat on it picks from the
		// external MediaStore images, whose URIs getPathFromUri can query for the data column.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		// The result returns to onActivityResult with this same request code.
		startActivityForResult(intent, requestCode);
	}
}
