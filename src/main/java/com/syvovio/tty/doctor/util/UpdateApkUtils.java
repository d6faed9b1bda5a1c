/*
 * Checks the server for a newer app version. The constructor registers this object as UserModel's
 * HttpListener, checkApkVersion starts the request, and the result comes back through onSuccess or
 * onFailure. A successful response with data shows an update dialog. A response with no data shows
 * a "no update" toast, except in MainActivity. A failed request shows a failure toast. The toast
 * paths cast context to BaseActivity.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.db.domain.VersionBean;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.example.smarthome_doctor.R;

public class UpdateApkUtils implements HttpListener {

    Context context;
    private UserModel userModel;
    HealthAlertDialog updateDialog;

    public UpdateApkUtils(Context context) {
        this.context = context;
        userModel = new UserModel(context);
        userModel.setHttpListener(this);
    }

    public void checkApkVersion() {
        userModel.getVersionInfo();
    }

    private void showUpdateDialog(VersionBean versionBean) {
        if (versionBean != null) {
            // The dialog is built only once. Later calls reuse it, so its message and confirm
            // listener keep the first VersionBean.
            if(updateDialog == null) {
                updateDialog = new HealthAlertDialog.Builder(context)
                        .setTitle(R.string.str_update_title)
                        .setMessage(context.getString(R.string.str_update_message_tip, versionBean.getVersion(), versionBean.getVersionDesc()))
                        .setCancelable(true)
                        .setPositiveButton(R.string.str_sure, new UpdateConfirmListener(this,versionBean))
                        .setNegativeButton(R.string.str_cancel, new UpdateCancelListener(this))
                        .create();
            }
            updateDialog.show();
        } else {
            // In MainActivity nothing is shown when there is no update. Any other context gets a
            // toast.
            if (!(context instanceof MainActivity)) {
                ((BaseActivity) context).showToast(R.string.str_no_update);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String response, Throwable e) {

        // The finished request is removed from UserModel before anything else, on both the failure
        // and success paths.
        userModel.removeRequest(requestType);
        // Failures of other request types show nothing.
        if (requestType == RequestType.GET_APK_VERSION_INFO) {
            ((BaseActivity)context).showToast(R.string.str_update_getinfo_fail);
        }

    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String response) {

        userModel.removeRequest(requestType);
        // parseCodeValue parses the same response string a second time to read "code".
        JSONObject object = JSON.parseObject(response);
        // A status other than 200 or a code other than 0 gives no dialog and no toast.
        if (statusCode == 200 && JsonUtils.parseCodeValue(response) == 0) {
            switch (requestType) {
                case GET_APK_VERSION_INFO:
                    String apkVersionInfo = object.getString("data");
                    // Null or empty "data" leads to showUpdateDialog(null), which shows the "no
                    // update" toast.
                    if (apkVersionInfo != null && !"".equals(apkVersionInfo)) {
                        VersionBean versionBean = JsonUtils.fromJson(apkVersionInfo, VersionBean.class);
                        showUpdateDialog(versionBean);
                    } else {
                        showUpdateDialog(null);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
