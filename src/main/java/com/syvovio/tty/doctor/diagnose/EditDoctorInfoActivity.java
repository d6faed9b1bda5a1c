/*
 * Lets a doctor view and edit their profile: portrait, hospital, department, title, skills,
 * introduction, and certification status. Each time the screen resumes for an authenticated user,
 * ClinicModel fetches the doctor info. onSuccess then fills the labels and the hospitalId,
 * hospitalName, skills and intro fields that later clicks depend on. A portrait change goes
 * through camera or gallery, then a square crop; the cropped bitmap is written to a cache file and
 * uploaded through EditDoctorInfoModel, and the returned storage path is sent in a second request
 * whose success alone updates the view and UserCache. Hospital, department and title pickers
 * report back through onActivityResult.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.DoctorInfo;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.CertificationActivity;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.CircleImageView;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.example.smarthome_doctor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 完善医生的个人信息Activity
 */
public class EditDoctorInfoActivity extends UserBaseActivity {
    /**
     * Request codes for camera and gallery results; the same values are matched against the action
     * passed to the portrait dialog's item listener.
     */
    private static final int CHOICE_ACTION_CAMERA = 0x0001;
    private static final int CHOICE_ACTION_GALLERY = 0x0002;

    /**
     * Built once in onCreate and shown again each time the portrait row is tapped.
     */
    private HealthAlertDialog headChoiceDialog;

    /**
     * Cropped portrait kept from the crop result until the head-picture URL update succeeds, when
     * it is put into portraitView.
     */
    private Bitmap portraitBitmap;
    /**
     * Cache file holding the compressed crop during upload; null if writing it failed, and deleted
     * after the first upload step succeeds, on any non-success response, or when that upload
     * fails.
     */
    private File tempPhotoFile;

    private EditDoctorInfoModel infoModel;
    private ClinicModel clinicModel;

    private CircleImageView portraitView;
    private TextView hospitalNameText;//医院名称
    private TextView departmentNameText;//科室名称
    private TextView titleNameText;//职称
    private TextView certificationText;//是否已通过认证
    private TextView nickText;//昵称
    /**
     * Last intro and skills from the fetched doctor info, passed as function_content to
     * GoodAtActivity; both are null until the first fetch succeeds.
     */
    private String intro;
    private String skills;
    /**
     * URL returned by the upload step, written to the cached user only after the second request
     * succeeds.
     */
    private String portraitUrl = "";

    /**
     * Request codes for the hospital, department and title pickers, each handled in its own branch
     * of onActivityResult.
     */
    private static final int REQUEST_CODE_HOSPITAL = 0x1111;
    private static final int REQUEST_CODE_DEPARTMENT = 0x1112;
    private static final int REQUEST_CODE_TITLE = 0x1113;

    /**
     * Hospital from the picker; null until one is chosen here, while hospitalId and hospitalName
     * may already be set from the fetched doctor info.
     */
    private Hospital selectedHospital;
    private int hospitalId;
    private String hospitalName;

    /**
     * Certification labels loaded once here and picked by zgStatus when doctor info arrives.
     */
    private String checkedLabel, notCheckedLabel, checkingLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_person_info);
        setTitle(R.string.doctor_info);
        checkedLabel = getString(R.string.already_checked);
        notCheckedLabel = getString(R.string.not_checked);
        checkingLabel = getString(R.string.checking_in);
        // Both models send their results to this activity's onSuccess and onFailure, which switch
        // on the request type.
        infoModel = new EditDoctorInfoModel(this);
        infoModel.setHttpListener(this);

        portraitView = (CircleImageView) findViewById(R.id.iv_user_portrait);
        // Shows the cached portrait, with the default drawable as placeholder, until an upload
        // replaces it.
        ImageLoaderUtils.displayImage(portraitView, UserCache.getInstance().getUser().getPortrait(), R.drawable.default_portrait);
        findViewById(R.id.modify_portrait).setOnClickListener(this);
        findViewById(R.id.hospitals).setOnClickListener(this);
        hospitalNameText = (TextView) findViewById(R.id.hospital_name);
        departmentNameText = (TextView) findViewById(R.id.department_name);
        titleNameText = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.check_in).setOnClickListener(this);
        findViewById(R.id.department).setOnClickListener(this);
        findViewById(R.id.doctor_title).setOnClickListener(this);
        findViewById(R.id.good_at).setOnClickListener(this);
        findViewById(R.id.doctor_intro).setOnClickListener(this);
        certificationText = (TextView) findViewById(R.id.certification_txt);
        findViewById(R.id.modify_portrait).setOnClickListener(this);
        nickText = (TextView) findViewById(R.id.doctor_nick);
        nickText.setText(UserCache.getInstance().getUserName());

        String[] menus = new String[]{"拍照", "从相册选择"};
        headChoiceDialog = new HealthAlertDialog.Builder(this)
                .setTitle(R.string.str_choice_head)
                .setListData(Arrays.asList(menus), new HealthAlertDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(int action) {
                        // Action 0x0001 opens the camera and 0x0002 the gallery; any other action
                        // does nothing.
                        switch (action) {
                            case CHOICE_ACTION_CAMERA:
                                camera();
                                break;
                            case CHOICE_ACTION_GALLERY:
                                gallery();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .create();
        // clinicModel is only used to load doctor info, which onResume requests after onCreate has
        // finished.
        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Info is reloaded on every resume, so changes made in screens started from here show up
        // on return; for an unauthenticated user nothing is fetched.
        if (UserCache.getInstance().isAuthed()) {
            showLoadingDialog();
            clinicModel.getDoctorInfo(UserCache.getInstance().getUserId());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_portrait:
                headChoiceDialog.show();
                break;
            case R.id.check_in:
                startActivityWithExtras(CertificationActivity.class);
                break;
            case R.id.hospitals:
                startActivityForResult(new Intent(this, HospitalActivity.class), REQUEST_CODE_HOSPITAL);
                break;
            case R.id.doctor_title:
                startActivityForResult(new Intent(this, DoctorTitleActivity.class), REQUEST_CODE_TITLE);
                break;
            case R.id.good_at:
                // Entry "1" edits skills and entry "2" the introduction, each prefilled with the
                // last fetched value.
                startActivityWithExtras(GoodAtActivity.class, "function_entry", "1", "function_content", skills);
                break;
            case R.id.doctor_intro:
                startActivityWithExtras(GoodAtActivity.class, "function_entry", "2", "function_content", intro);
                break;
            case R.id.department:
                boolean hospitalEmpty = true;
                // Departments are listed per hospital, so a positive id and a non-empty name are
                // both required. hospitalId comes from the fetched doctor info or the hospital just
                // picked.
                if (hospitalId > 0 && !TextUtils.isEmpty(hospitalName)) {
                    hospitalEmpty = false;
                }
                if (hospitalEmpty) {
                    showOneButtonMessageDialog(R.string.empty_dept_in_hospital);
                    return;
                }
                // The department picker gets the hospital id and name, plus the picked Hospital
                // object, which is null if the hospital came from fetched info.
                Intent intent = new Intent(this, DepartmentAcitivity.class);
                intent.putExtra("department", selectedHospital);
                intent.putExtra("hospital_id", hospitalId);
                intent.putExtra("hospital_name", hospitalName);
                startActivityForResult(intent, REQUEST_CODE_DEPARTMENT);
                break;
            default:
                break;
        }
    }

    /**
     * 从相册中选择头像
     */
    public void gallery() {
        // The picked image URI comes back in the result data and is cropped in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CHOICE_ACTION_GALLERY);
    }

    /**
     * 通过拍照方式选择头像
     */
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted storage no output file is set; the result handler checks storage again
        // and shows a toast instead of cropping.
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "temp_photo.jpg")));
        }
        startActivityForResult(intent, CHOICE_ACTION_CAMERA);
    }

    /*
     * 头像设置中的返回方法处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach any of the branches below.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOICE_ACTION_GALLERY) {
                if (data != null) {
                    cropImage(data.getData());
                }
            } else if (requestCode == CHOICE_ACTION_CAMERA) {
                if (hasSdcard()) {
                    // Reads the photo back from the same external file that camera() named as
                    // output.
                    cropImage(Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "temp_photo.jpg")));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 3) {
                try {
                    // The crop asked for return-data, so the 250 by 250 bitmap arrives as the
                    // "data" extra rather than as a file.
                    portraitBitmap = (Bitmap) data.getParcelableExtra("data");
                    if (portraitBitmap != null) {
                        tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "cache_temp_photo.jpg");
                        // A previous cache file is removed so the new bitmap is written in its
                        // place.
                        if (tempPhotoFile.exists()) {
                            tempPhotoFile.delete();
                        }
                        // A file that cannot be written is not uploaded; the stream is closed either way.
                        try (FileOutputStream out = new FileOutputStream(tempPhotoFile)) {
                            // Compressed as JPEG at quality 90.
                            portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            tempPhotoFile = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                            tempPhotoFile = null;
                        }
                        if (tempPhotoFile != null) {
                            // The loading dialog stays up through both upload steps; onSuccess or
                            // onFailure dismisses it.
                            showLoadingDialog();
                            infoModel.upload(tempPhotoFile);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            /**
             * 门诊相关
             */
            else if (requestCode == REQUEST_CODE_HOSPITAL) {
                if (resultCode == RESULT_OK) {
                    // The picker returns a Hospital object under the key "hospital_name".
                    selectedHospital = (Hospital) data.getSerializableExtra("hospital_name");
                    if (selectedHospital != null) {
                        hospitalNameText.setText(selectedHospital.getName());
                        // Setting hospitalName and hospitalId here lets the department row open
                        // its picker.
                        hospitalName = selectedHospital.getName();
                        hospitalId = selectedHospital.getId();
                    }
                }
            } else if (requestCode == REQUEST_CODE_DEPARTMENT) {
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("department_name");
                    // An empty name leaves the current label unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        departmentNameText.setText(name);
                    }
                }
            } else if (requestCode == REQUEST_CODE_TITLE) {
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("doctor_title");
                    // An empty title leaves the current label unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        titleNameText.setText(name);
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    // 检查存储卡是否已挂载
    private static boolean hasSdcard() {
        // Returns true only when the state is MEDIA_MOUNTED; any other state, read-only included,
        // counts as absent.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * 对用户选择图片进行剪切
     *
     * @param uri
     */
    private void cropImage(Uri uri) {
        // Asks for a 1:1 crop scaled to 250 by 250 JPEG and returned inline; the result arrives
        // with request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onSuccess(RequestType type, int httpStatus, String response) {
        super.onSuccess(type, httpStatus, response);
        // The finished request is removed from the model before the response is checked.
        infoModel.removeRequest(type);
        // Success needs both HTTP 200 and a body code of 0. Anything else closes the loading
        // dialog, shows the server message and removes the cached crop file.
        if (httpStatus == 200 && JsonUtils.parseCodeValue(response) == 0) {
            switch (type) {
                case UPLOAD_DOCTOR:
                    // The response data holds httpUrl, kept for the user cache, and storagePath,
                    // sent back as the new head picture path.
                    JSONObject object = JSON.parseObject(response);
                    object = object.getJSONObject("data");
                    portraitUrl = object.getString("httpUrl");
                    String relPath = object.getString("storagePath");
                    infoModel.updateHeadPicUrl(relPath);
                    // The file has been uploaded, so it is no longer needed.
                    if (tempPhotoFile != null && tempPhotoFile.exists()) {
                        tempPhotoFile.delete();
                    }
                    break;
                case UPLOAD_HEAD_PIC_URLUPLOAD:
                    showToast(R.string.user_head_icon_success);
                    // The view and cache change only now, after both steps have succeeded.
                    portraitView.setImageBitmap(portraitBitmap);
                    UserCache.getInstance().getUser().setPortrait(portraitUrl);
                    dismissLoadingDialog();
                    break;
                case GET_DOCTOR_INFO:
                    dismissLoadingDialog();
                    DoctorInfo doctorInfo = JsonUtils.fromJson(response, "data", DoctorInfo.class);
                    if (doctorInfo != null) {
                        skills = doctorInfo.getSkills();
                        intro = doctorInfo.getIntro();
                        //根据认证情况设置显示内容
                        String statusLabel;
                        // For example, zgStatus 1 shows the checking label, 2 the checked label,
                        // and 0 or any other value the not-checked label.
                        switch (doctorInfo.getZgStatus()) {
                            case 1:
                                statusLabel = checkingLabel;
                                break;
                            case 2:
                                statusLabel = checkedLabel;
                                break;
                            default:
                                statusLabel = notCheckedLabel;
                                break;
                        }
                        certificationText.setText(statusLabel);

                        // hospitalName may become null or empty here, which blocks the department
                        // row until a hospital is chosen.
                        hospitalName = doctorInfo.getHospital();
                        if (!TextUtils.isEmpty(hospitalName)) {
                            hospitalNameText.setText(hospitalName);
                        } else {
                            hospitalNameText.setText(R.string.empty_hospital_choose);
                        }
                        String department = doctorInfo.getDepartment();
                        if (!TextUtils.isEmpty(department)) {
                            departmentNameText.setText(department);
                        } else {
                            departmentNameText.setText(R.string.empty_dept_choose);
                        }
                        String title = doctorInfo.getRank();
                        if (!TextUtils.isEmpty(title)) {
                            titleNameText.setText(title);
                        } else {
                            titleNameText.setText(R.string.empty_title_choose);
                        }
                        // Overwrites any hospital id picked earlier, because every resume fetches
                        // the stored info again.
                        hospitalId = doctorInfo.getHospitalId();
                    }
                    break;
                default:
                    break;
            }
        } else {
            dismissLoadingDialog();
            showToast(parseMessage(response));
            // The cached crop is also removed when a later non-upload request fails, if the file
            // still exists.
            if (tempPhotoFile != null && tempPhotoFile.exists()) {
                tempPhotoFile.delete();
            }
        }
    }

    @Override
    public void onFailure(RequestType type, int httpStatus, String response, Throwable throwable) {
        super.onFailure(type, httpStatus, response, throwable);

        // The loading dialog is dismissed for every failed type, whichever step of the upload
        // failed.
        infoModel.removeRequest(type);
        dismissLoadingDialog();
        switch (type) {
            case UPLOAD_DOCTOR:
                showToast(R.string.update_header_failed);
                // After a failed upload the cached crop is removed; a new attempt writes it again
                // from a fresh crop.
                if (tempPhotoFile != null && tempPhotoFile.exists()) {
                    tempPhotoFile.delete();
                }
                break;
            case UPLOAD_HEAD_PIC_URLUPLOAD:
                showToast(R.string.update_header_failed);
                break;
            case GET_DOCTOR_INFO:
                showToast(R.string.acquiring_doctor_info_error);
                break;
            default:
                break;
        }
    }
}
