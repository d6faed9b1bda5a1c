/*
 * Sends account-setting requests for changing the login phone and changing the password. Each
 * method first asks canShootRequest about its RequestType. If that returns true, it sends nothing
 * and returns false. Otherwise it records the type with addRequest, builds form parameters and
 * hands them to a RequestExecutor wired to the inherited listener, then returns true. Results
 * arrive through that listener, not through the return value.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.loopj.android.http.RequestParams;

public class SettingModel extends RequestManager {

    private Context context;

    public SettingModel(Context context) {
        super();
        this.context = context;
    }

    public boolean changeLoginAccount(int did, String phone) {
        if (canShootRequest(RequestType.CHANGE_LOGIN_ACCOUNT)) {
            return false;
        }
        addRequest(RequestType.CHANGE_LOGIN_ACCOUNT);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("did", did);

        request.execute(context, "http://api.example/rest/doctor/update_login", params,
                RequestType.CHANGE_LOGIN_ACCOUNT);
        return true;
    }

    public boolean changePwd(String phone, String oldPassword, String password) {
        if (canShootRequest(RequestType.CHANGE_PWD)) {
            return false;
        }
        addRequest(RequestType.CHANGE_PWD);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // Both the new and old passwords pass through AppInfoUtils.MD5 before sending, while the
        // phone is sent as given.
        params.put("password", AppInfoUtils.MD5(password));
        params.put("oldPassword", AppInfoUtils.MD5(oldPassword));

        request.execute(context, "https://api.example/rest/doctor/change_password", params,
                RequestType.CHANGE_PWD);
        return true;
    }
}
