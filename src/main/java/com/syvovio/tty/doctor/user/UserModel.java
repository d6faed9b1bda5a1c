/*
 * Client for the doctor account endpoints, plus the saved-login preferences. Every request method
 * follows the same steps. If canShootRequest returns true for its RequestType, it sends nothing
 * and returns false. Otherwise it records the type with addRequest, fills RequestParams and passes
 * them to a new RequestExecutor bound to the inherited listener, then returns true. Replies go to
 * that listener, and screens such as SignUpActivity hand the type back to removeRequest. The
 * preference methods read and write four keys: saved name, password, the remember-password flag
 * and the auto-login flag.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.loopj.android.http.RequestParams;

public class UserModel extends RequestManager {

    /**
     * Used for every RequestExecutor.execute call and, in getVersionInfo, for the version name and
     * package name.
     */
    private Context context;

    public UserModel(Context context) {
        super();
        this.context = context;
    }

    /**
     * The returned boolean only says whether a request was sent; the check result itself reaches
     * the listener.
     */
    public boolean checkPwd(String pwd) {
        if (canShootRequest(RequestType.CHECK_PWD)) {
            return false;
        }
        addRequest(RequestType.CHECK_PWD);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.add("password", pwd);

        request.execute(context, "https://api.example/rest/doctor/check_pwd", params, RequestType.CHECK_PWD);
        return true;
    }

    /**
     * Removes all four saved-login keys. Afterwards getSaveName and getSavePwd return their
     * defaults, and isRememberPwd and isAutoLogin report false.
     */
    public void clearLocalData() {
        PreferencesUtils.remove("PREFERENCE_USER_NAME");
        PreferencesUtils.remove("PREFERENCE_USER_PASSWORD");
        PreferencesUtils.remove("PREFERENCE_USER_REMEMBER_PASSWORD");
        PreferencesUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
    }

    public boolean getAgreement() {

        if (canShootRequest(RequestType.GET_AGREEMENT)) {
            return false;
        }
        addRequest(RequestType.GET_AGREEMENT);

        RequestExecutor request = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        // The agreement requested is always the doctor_register one; callers cannot choose
        // another.
        params.add("type", "doctor_register");
        request.execute(context, "http://api.example/rest/common/get_agreement", params,
                RequestType.GET_AGREEMENT);
        return true;
    }

    public boolean getPersonalInfo(int doctorId) {
        if (canShootRequest(RequestType.GET_INFO)) {
            return false;
        }
        addRequest(RequestType.GET_INFO);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        // put is used because doctorId is an int; string values elsewhere go through add.
        params.put("doctorId", doctorId);

        request.execute(context, "http://api.example/rest/doctor/get_doctor_info", params,
                RequestType.GET_INFO);
        return true;
    }

    public String getSaveName() {
        // Returns the stored login name, or the given default when none is saved or it was
        // cleared.
        return PreferencesUtils.getString("PREFERENCE_USER_NAME", "");
    }

    public String getSavePwd() {
        return PreferencesUtils.getString("PREFERENCE_USER_PASSWORD", "");
    }

    public boolean getValidateCode(String phone, String validateType) {

        // validateType is sent as passed. SignUpActivity uses "3", and ValidateCodeActivity reuses
        // the type it was started with when resending.
        if (canShootRequest(RequestType.GET_VALIDATE_TYPE)) {
            return false;
        }
        addRequest(RequestType.GET_VALIDATE_TYPE);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("validateType", validateType);

        request.execute(context, "http://api.example/rest/doctor/get_validate_code", params,
                RequestType.GET_VALIDATE_TYPE);
        return true;
    }

    public boolean getVersionInfo() {
        if (canShootRequest(RequestType.GET_APK_VERSION_INFO)) {
            return false;
        }
        addRequest(RequestType.GET_APK_VERSION_INFO);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        // Sends the running version name, the fixed os value android and this app's package name.
        params.put("version", ScreenUtils.getVersionName(context));
        params.put("os", "android");
        params.put("pkg", context.getPackageName());

        request.execute(context, "http://api.example/rest/common/app/upgrade", params,
                RequestType.GET_APK_VERSION_INFO);
        return true;
    }

    public boolean inputCode(String phone, String validateType,
                             String validateCode) {
        // ValidateCodeActivity sends the same phone and type that requested the code, taken from
        // its intent, together with the typed code.
        if (canShootRequest(RequestType.CHECK_VALIDATE_CODE)) {
            return false;
        }
        addRequest(RequestType.CHECK_VALIDATE_CODE);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("validateType", validateType);
        params.add("validateCode", validateCode);

        request.execute(context, "https://api.example/rest/doctor/check_validate_code", params,
                RequestType.CHECK_VALIDATE_CODE);
        return true;
    }

    /**
     * Defaults to false when the flag was never written or was removed by clearLocalData.
     */
    public boolean isAutoLogin() {
        return PreferencesUtils.getBoolean("PREFERENCE_USER_AUTO_LOGIN", false);
    }

    public boolean isRememberPwd() {
        return PreferencesUtils.getBoolean("PREFERENCE_USER_REMEMBER_PASSWORD",
                false);
    }

    public boolean login(String userName, String password, String version,
                         String termFactory, String termType, String termVersion, String baiduChannelId) {
        if (canShootRequest(RequestType.LOGIN)) {
            return false;
        }
        addRequest(RequestType.LOGIN);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.add("phone", userName);
        params.add("password", password);
        params.add("version", version);
        params.add("termFactory", termFactory);
        params.add("termType", termType);
        params.add("termVersion", termVersion);
        // The channel id and the os value 3 are added together, and only when a channel id is
        // given. With null, neither key appears in the request.
        if (null != baiduChannelId) {
            params.put("baiduChannelId", baiduChannelId);
            params.put("os", 3);
        }

        request.execute(context, "https://api.example/rest/doctor/login", params, RequestType.LOGIN);
        return true;
    }

    public boolean logout() {
        if (canShootRequest(RequestType.LOGOUT)) {
            return false;
        }
        addRequest(RequestType.LOGOUT);

        RequestExecutor request = new RequestExecutor(listener);
        // Logout passes null instead of a RequestParams, so no form fields are sent.
        request.execute(context, "http://api.example/rest/doctor/logout", null, RequestType.LOGOUT);
        return true;
    }

    /**
     * This method does not compare password and repassword; both are sent as given.
     */
    public boolean register(String phone, String password, String repassword) {
        if (canShootRequest(RequestType.INPUT_PASSWORD_REGISTER)) {
            return false;
        }
        addRequest(RequestType.INPUT_PASSWORD_REGISTER);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("password", password);
        params.add("repassword", repassword);

        request.execute(context, "https://api.example/rest/doctor/register", params,
                RequestType.INPUT_PASSWORD_REGISTER);
        return true;
    }

    /**
     * The reset is authorised by a validation code obtained earlier rather than by the old
     * password.
     */
    public boolean resetPassword(String phone, String code, String pwd) {

        if (canShootRequest(RequestType.RESET_PASSWORD)) {
            return false;
        }
        addRequest(RequestType.RESET_PASSWORD);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("validateCode", code);
        params.add("password", pwd);

        request.execute(context, "https://api.example/rest/doctor/reset_password", params,
                RequestType.RESET_PASSWORD);
        return true;
    }

    /**
     * This method never sets the auto-login flag without also saving the name and password and
     * setting remember-password.
     */
    public void saveAutoLogin(String name, String pwd) {
        saveNamePwd(name, pwd);
        PreferencesUtils.putBoolean("PREFERENCE_USER_AUTO_LOGIN", true);
    }

    /**
     * Storing a name and password also marks remember-password true.
     */
    public void saveNamePwd(String name, String pwd) {
        PreferencesUtils.putString("PREFERENCE_USER_NAME", name);
        PreferencesUtils.putString("PREFERENCE_USER_PASSWORD", pwd);
        PreferencesUtils.putBoolean("PREFERENCE_USER_REMEMBER_PASSWORD", true);
    }

    public boolean savePersonalInfo(int doctorId, String name, String idCode,
                                    int gender, String mobile, String eMail, String birthday,
                                    String hospital) {
        if (canShootRequest(RequestType.SAVE_INFO)) {
            return false;
        }
        addRequest(RequestType.SAVE_INFO);

        RequestExecutor request = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("doctorId", doctorId);
        params.add("name", name);
        params.add("identity", idCode);
        // gender is sent as an int; GenderCheckListener produces 1 or 0 for it.
        params.put("gender", gender);
        params.add("mobile", mobile);
        params.add("email", eMail);
        params.add("brithday", birthday);
        params.add("nationality", hospital);

        request.execute(context, "http://api.example/rest/doctor/update_person_info", params,
                RequestType.SAVE_INFO);
        return true;
    }

    public boolean updateFeedBack(String version, String termFactory, String termType, String termVersion, String content) {
        if (canShootRequest(RequestType.FEED_BACK)) {
            return false;
        } else {
            addRequest(RequestType.FEED_BACK);
            RequestExecutor executor = new RequestExecutor(listener);
            RequestParams requestParams = new RequestParams();
            // The user id comes from UserCache, so a user must already be cached before feedback
            // is sent. The os value 3 is always included here.
            requestParams.put("userId", UserCache.getInstance().getUser().getId());
            requestParams.put("version", version);
            requestParams.put("termFactory", termFactory);
            requestParams.put("termType", termType);
            requestParams.put("termVersion", termVersion);
            requestParams.put("os", 3);
            requestParams.put("content", content);
            executor.execute(context, "http://api.example/rest/doctor/feedback", requestParams,
                    RequestType.FEED_BACK);
            return true;
        }
    }

    public boolean updateLoginName(Integer did, String phone, String password, String validateCode) {
        if (canShootRequest(RequestType.UPDATE_LOGIN_NAME)) {
            return false;
        } else {
            addRequest(RequestType.UPDATE_LOGIN_NAME);
            RequestExecutor executor = new RequestExecutor(listener);
            RequestParams requestParams = new RequestParams();
            // This call uses the same update_login path as SettingModel.changeLoginAccount, but
            // also carries a password and a validation code.
            requestParams.put("did", did);
            requestParams.put("phone", phone);
            requestParams.put("password", password);
            requestParams.put("validateCode", validateCode);
            executor.execute(context, "https://api.example/rest/doctor/update_login", requestParams,
                    RequestType.UPDATE_LOGIN_NAME);
            return true;
        }
    }
}
