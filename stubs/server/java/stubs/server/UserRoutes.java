package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMServerSide;

import java.io.File;
import java.security.SecureRandom;
import java.util.UUID;

/** Backend stand-in: the paths of the account: register, validation codes, passwords, settings, feedback, certification. */
final class UserRoutes {

    /** Validation code types the app sends: register, reset password, change phone. */
    private static final String REGISTER = "3", RESET = "4", CHANGE_PHONE = "5";

    private static final SecureRandom random = new SecureRandom();

    private UserRoutes() {
    }

    static void register(BackendServer server) {
        server.publicRoute("/rest/doctor/get_validate_code", call -> issueCode(server, call));
        server.publicRoute("/rest/doctor/check_validate_code", call -> {
            JSONObject code = matchingCode(server, call.param("phone"), call.param("validateType"), call.param("validateCode"));
            if (code == null) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "验证码错误");
            }
            code.put("checked", true);
            return BackendServer.ok(null);
        });
        server.publicRoute("/rest/doctor/register", call -> signUp(server, call));
        server.publicRoute("/rest/common/get_agreement", call -> {
            JSONObject agreement = server.find("agreements", "type", call.param("type"));
            return agreement == null ? BackendServer.fail(BackendServer.CODE_FAILED, "协议不存在") : BackendServer.ok(agreement);
        });
        server.publicRoute("/rest/doctor/reset_password", call -> {
            JSONObject doctor = server.find("doctors", "login", call.param("phone"));
            JSONObject code = matchingCode(server, call.param("phone"), RESET, call.param("validateCode"));
            if (doctor == null || code == null || !code.getBooleanValue("checked")) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "验证码错误");
            }
            server.table("validateCodes").remove(code);
            setPassword(doctor, call.param("password"));
            return BackendServer.ok(null);
        });
        server.route("/rest/doctor/update_person_info", call -> {
            if (call.doctor.getIntValue("id") != Integer.parseInt(call.param("doctorId"))) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "无权修改");
            }
            for (String field : new String[] {"name", "identity", "gender", "mobile", "email", "brithday", "nationality"}) {
                call.doctor.put(field, call.param(field));
            }
            return BackendServer.ok(null);
        });
        server.route("/rest/doctor/check_pwd", call -> passwordMatches(call.doctor, call.param("password"))
                ? BackendServer.ok(null) : BackendServer.fail(BackendServer.CODE_FAILED, "密码错误"));
        server.route("/rest/doctor/update_login", call -> updateLogin(server, call));
        server.route("/rest/doctor/change_password", call -> {
            if (!call.doctor.getString("login").equals(call.param("phone")) || !passwordMatches(call.doctor, call.param("oldPassword"))) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "旧密码错误");
            }
            setPassword(call.doctor, call.param("password"));
            return BackendServer.ok(null);
        });
        server.route("/rest/doctor/feedback", call -> {
            if (call.param("content") == null || call.param("content").trim().isEmpty()) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "请输入内容");
            }
            JSONObject feedback = new JSONObject();
            feedback.putAll(call.params);
            feedback.put("doctorId", call.doctor.get("id"));
            feedback.put("createTime", System.currentTimeMillis());
            server.table("feedbacks").add(feedback);
            return BackendServer.ok(null);
        });
        server.route("/rest/doctor/get_auth_state", call -> authState(server, call.doctor));
        server.route("/rest/user/upload/doctor/zgrz", call -> {
            File file = call.files.get("file");
            if (file == null) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "没有文件");
            }
            String url = server.keep(file);
            JSONObject upload = new JSONObject();
            upload.put("storagePath", url.substring(server.baseUrl().length()));
            upload.put("httpUrl", url);
            upload.put("srcFilename", file.getName());
            upload.put("fileSize", file.length());
            return BackendServer.ok(upload);
        });
        server.route("/rest/doctor/auth", call -> {
            if (call.doctor.getIntValue("id") != Integer.parseInt(call.param("doctorId"))) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "无权修改");
            }
            if (call.doctor.getIntValue("zgStatus") == 1) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "认证审核中，不能修改");
            }
            for (String field : new String[] {"name", "identity", "zgzh", "idcardImage", "personIdcardImage", "zgzhImage"}) {
                call.doctor.put(field, call.param(field));
            }
            call.doctor.put("zgStatus", 1);
            return BackendServer.ok(null);
        });
    }

    /** The MD5 of a doctor's password: as the app sent it once changed, else made from the seed's plain one. */
    static String passwordMd5(JSONObject doctor) {
        String kept = doctor.getString("passwordMd5");
        return kept != null ? kept : BackendServer.md5(doctor.getString("password"));
    }

    private static boolean passwordMatches(JSONObject doctor, String md5) {
        return passwordMd5(doctor).equalsIgnoreCase(md5);
    }

    private static void setPassword(JSONObject doctor, String md5) {
        doctor.remove("password");
        doctor.put("passwordMd5", md5.toLowerCase());
    }

    /** A new random code for the phone and type, kept in the store as the SMS would carry it. */
    private static JSONObject issueCode(BackendServer server, BackendServer.Call call) {
        String phone = call.param("phone");
        String type = call.param("validateType");
        boolean registered = server.find("doctors", "login", phone) != null;
        if (RESET.equals(type) && !registered) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "该手机号未注册");
        }
        if ((REGISTER.equals(type) || CHANGE_PHONE.equals(type)) && registered) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "该手机号已注册");
        }
        JSONArray codes = server.table("validateCodes");
        codes.remove(matchingCode(server, phone, type, null));
        JSONObject code = new JSONObject();
        code.put("phone", phone);
        code.put("type", type);
        code.put("code", String.format("%06d", random.nextInt(1000000)));
        code.put("checked", false);
        codes.add(code);
        return BackendServer.ok(null);
    }

    /** The code row of the phone and type (and code, if given), or null. */
    private static JSONObject matchingCode(BackendServer server, String phone, String type, String value) {
        for (Object row : server.table("validateCodes")) {
            JSONObject code = (JSONObject) row;
            if (code.getString("phone").equals(phone) && code.getString("type").equals(type)
                    && (value == null || code.getString("code").equals(value))) {
                return code;
            }
        }
        return null;
    }

    /** A new doctor for a phone whose register code was checked, with the IM account the login needs. */
    private static JSONObject signUp(BackendServer server, BackendServer.Call call) {
        String phone = call.param("phone");
        JSONObject code = matchingCode(server, phone, REGISTER, null);
        if (code == null || !code.getBooleanValue("checked")) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "请先验证手机号");
        }
        if (!call.param("password").equals(call.param("repassword"))) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "两次输入的密码不一致");
        }
        if (server.find("doctors", "login", phone) != null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "该手机号已注册");
        }
        int id = 0;
        for (Object row : server.table("doctors")) {
            id = Math.max(id, ((JSONObject) row).getIntValue("id"));
        }
        JSONObject doctor = new JSONObject();
        doctor.put("id", ++id);
        doctor.put("login", phone);
        doctor.put("mobile", phone);
        doctor.put("createTime", System.currentTimeMillis());
        doctor.put("twAccount", "tty_doctor_" + id);
        doctor.put("twPwd", UUID.randomUUID().toString().replace("-", ""));
        setPassword(doctor, call.param("password"));
        server.table("doctors").add(doctor);
        server.table("validateCodes").remove(code);
        EMServerSide.registerAccount(doctor.getString("twAccount"), doctor.getString("twPwd"));
        JSONObject data = new JSONObject();
        data.put("id", id);
        return BackendServer.ok(data);
    }

    /** The new phone needs its change-phone code and the doctor's password. */
    private static JSONObject updateLogin(BackendServer server, BackendServer.Call call) {
        String phone = call.param("phone");
        JSONObject code = matchingCode(server, phone, CHANGE_PHONE, call.param("validateCode"));
        if (call.doctor.getIntValue("id") != Integer.parseInt(call.param("did")) || !passwordMatches(call.doctor, call.param("password"))) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "密码错误");
        }
        if (code == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "验证码错误");
        }
        if (server.find("doctors", "login", phone) != null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "该手机号已注册");
        }
        server.table("validateCodes").remove(code);
        call.doctor.put("login", phone);
        call.doctor.put("mobile", phone);
        return BackendServer.ok(null);
    }

    /** The doctor's certification: 0 normal, 1 checking, 2 passed, 3 failed; images by path and URL. */
    private static JSONObject authState(BackendServer server, JSONObject doctor) {
        JSONObject state = new JSONObject();
        state.put("zgStatus", doctor.getIntValue("zgStatus"));
        for (String field : new String[] {"name", "identity", "zgzh", "idcardImage", "personIdcardImage", "zgzhImage"}) {
            state.put(field, doctor.getString(field));
            String path = doctor.getString(field);
            if (field.endsWith("Image") && path != null) {
                state.put(field + "Http", server.baseUrl() + path);
            }
        }
        return BackendServer.ok(state);
    }
}
