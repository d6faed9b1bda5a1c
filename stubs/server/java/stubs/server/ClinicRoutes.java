package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Backend stand-in: the paths of the clinic tab: doctor profile, consult settings, free clinic, medic bags, comments, income, bank account, reply templates. */
final class ClinicRoutes {

    /** The doctor's fields update_doctor_info may change, and those of them held as numbers. */
    private static final List<String> PROFILE_FIELDS = Arrays.asList("portrait", "rank", "intro", "major", "zgzh",
            "zgzhExpired", "skills", "hospitalId", "deptId", "zgzhImage", "twzxFlag", "twzxPrice", "dhzxFlag",
            "dhzxPrice", "consultPeroid", "zgStatus", "identity", "status");
    private static final List<String> NUMBER_FIELDS = Arrays.asList("hospitalId", "deptId", "twzxFlag", "twzxPrice",
            "dhzxFlag", "dhzxPrice", "zgStatus", "status");

    private ClinicRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/rest/doctor/get_doctor_info", call -> doctorInfo(server, call));
        server.route("/rest/doctor/update_doctor_info", call -> updateDoctor(server, call));
        server.route("/rest/user/upload/doctor/portrait", call -> uploadPortrait(server, call));
        server.route("/rest/common/area/province", call -> BackendServer.ok(server.table("provinces")));
        server.route("/rest/common/area/city",
                call -> BackendServer.ok(rows(server, "cities", "parentCode", call.param("provinceCode"))));
        server.route("/rest/user/reservation/hospital", call -> hospitals(server, call));
        server.route("/rest/user/reservation/department", call -> departments(server, call));
        server.route("/rest/doctor/activity/get_free_diagnosis", call -> freeDiagnosis(server, call));
        server.route("/rest/doctor/activity/handle_free_diagnosis", call -> handleFreeDiagnosis(server, call));
        server.route("/rest/doctor/assign/get_bag_list", call -> medicBags(server, call));
        server.route("/rest/doctor/assign/get_assign_list", call -> assigns(server, call));
        server.route("/rest/doctor/assign/edit_assign", call -> editAssigns(server, call));
        server.route("/rest/user/comment/get_doctor_comment_list", call -> comments(server, call));
        server.route("/rest/doctor/get_income_info", call -> income(server, call));
        server.route("/rest/common/bank_list", call -> BackendServer.ok(server.table("banks")));
        server.route("/rest/doctor/update_bank_info", call -> updateBank(server, call));
        server.route("/rest/doctor/get_reply_template",
                call -> BackendServer.ok(rows(server, "replyTemplates", "doctorId", call.param("docId"))));
        server.route("/rest/doctor/add_reply_template", call -> addTemplate(server, call));
        server.route("/rest/doctor/update_reply_template", call -> updateTemplate(server, call, false));
        server.route("/rest/doctor/del_reply_template", call -> updateTemplate(server, call, true));
    }

    // ---- doctor profile and consult settings ----

    /** The doctor's profile as DoctorInfo reads it, hospital and department named from their ids. */
    private static JSONObject doctorInfo(BackendServer server, BackendServer.Call call) {
        JSONObject doctor = server.find("doctors", "id", call.param("doctorId"));
        if (doctor == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "医生不存在");
        }
        JSONObject info = new JSONObject();
        for (String field : Arrays.asList("id", "name", "rank", "skills", "intro", "zgStatus", "status", "reception",
                "avgScore", "hospitalId", "twzxFlag", "twzxPrice", "dhzxFlag", "dhzxPrice", "consultPeroid")) {
            info.put(field, doctor.get(field));
        }
        info.put("portraitUrl", doctor.get("portrait"));
        JSONObject hospital = server.find("hospitals", "id", doctor.get("hospitalId"));
        if (hospital != null) {
            info.put("hospital", hospital.getString("name"));
            for (Object dept : hospital.getJSONArray("depts")) {
                for (Object child : ((JSONObject) dept).getJSONArray("childDepts")) {
                    if (((JSONObject) child).getIntValue("id") == doctor.getIntValue("deptId")) {
                        info.put("department", ((JSONObject) child).getString("deptName"));
                    }
                }
            }
        }
        return BackendServer.ok(info);
    }

    /** Sets each profile field the request carries; a portrait given as a path on this server becomes its URL. */
    private static JSONObject updateDoctor(BackendServer server, BackendServer.Call call) {
        for (String field : PROFILE_FIELDS) {
            String value = call.param(field);
            if (value == null) {
                continue;
            }
            if (NUMBER_FIELDS.contains(field)) {
                call.doctor.put(field, Integer.parseInt(value));
            } else if (field.equals("portrait") && value.startsWith("/")) {
                call.doctor.put(field, server.baseUrl() + value);
            } else {
                call.doctor.put(field, value);
            }
        }
        return BackendServer.ok(null);
    }

    private static JSONObject uploadPortrait(BackendServer server, BackendServer.Call call) {
        File file = call.files.get("file");
        if (file == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "没有上传文件");
        }
        String url = server.keep(file);
        JSONObject data = new JSONObject();
        data.put("httpUrl", url);
        data.put("storagePath", url.substring(server.baseUrl().length()));
        return BackendServer.ok(data);
    }

    /** All hospitals, or those of the city once one is picked. */
    private static JSONObject hospitals(BackendServer server, BackendServer.Call call) {
        if (call.param("cityCode") == null) {
            return BackendServer.ok(server.table("hospitals"));
        }
        JSONArray found = new JSONArray();
        for (Object hospital : rows(server, "hospitals", "cityCode", call.param("cityCode"))) {
            if (((JSONObject) hospital).getString("provinceCode").equals(call.param("provinceCode"))) {
                found.add(hospital);
            }
        }
        return BackendServer.ok(found);
    }

    private static JSONObject departments(BackendServer server, BackendServer.Call call) {
        JSONObject hospital = server.find("hospitals", "id", call.param("hospitalId"));
        if (hospital == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "医院不存在");
        }
        return BackendServer.ok(hospital.getJSONArray("depts"));
    }

    // ---- free clinic ----

    /** The doctor's open free-clinic offer, or "" when there is none. */
    private static JSONObject freeDiagnosis(BackendServer server, BackendServer.Call call) {
        JSONObject offer = server.find("freeDiagnoses", "doctorId", call.param("doctorId"));
        return BackendServer.ok(offer == null ? "" : offer);
    }

    /** type 1 opens an offer, 2 changes it, 0 closes it; time comes as "yyyy-M-d". */
    private static JSONObject handleFreeDiagnosis(BackendServer server, BackendServer.Call call) {
        String type = call.param("type");
        JSONObject offer = "1".equals(type) ? new JSONObject()
                : find(server, "freeDiagnoses", "id", call.param("consultId"), call.doctor);
        if (offer == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "义诊不存在");
        }
        if ("0".equals(type)) {
            server.table("freeDiagnoses").remove(offer);
            return BackendServer.ok(null);
        }
        try {
            offer.put("startDate", new SimpleDateFormat("yyyy-M-d").parse(call.param("time")).getTime());
        } catch (ParseException e) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "义诊时间有误");
        }
        offer.put("consultTotal", Integer.parseInt(call.param("consultTotal")));
        if ("1".equals(type)) {
            offer.put("id", nextId(server, "freeDiagnoses", "id"));
            offer.put("doctorId", call.doctor.getIntValue("id"));
            offer.put("consultUsed", 0);
            server.table("freeDiagnoses").add(offer);
        }
        return BackendServer.ok(null);
    }

    // ---- medic bags ----

    /** The doctor's bags, each with the count of its authorized doctors. */
    private static JSONObject medicBags(BackendServer server, BackendServer.Call call) {
        JSONArray bags = new JSONArray();
        for (Object row : rows(server, "medicBags", "doctorId", call.param("id"))) {
            JSONObject bag = (JSONObject) ((JSONObject) row).clone();
            int assigned = 0;
            for (Object assign : rows(server, "bagAssigns", "bagId", bag.get("medicBagId"))) {
                assigned += ((JSONObject) assign).getIntValue("isAssign");
            }
            bag.put("assignNumber", assigned);
            bags.add(bag);
        }
        return BackendServer.ok(bags);
    }

    private static JSONObject assigns(BackendServer server, BackendServer.Call call) {
        JSONObject bag = server.find("medicBags", "medicBagId", call.param("medicBagId"));
        if (bag == null || !bag.getString("doctorId").equals(call.param("doctorId"))) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "药箱不存在");
        }
        return BackendServer.ok(rows(server, "bagAssigns", "bagId", call.param("medicBagId")));
    }

    /** Authorizes the assignments listed in assignList ("[{id:5},...]") and no others, numbered in list order. */
    private static JSONObject editAssigns(BackendServer server, BackendServer.Call call) {
        JSONObject answer = assigns(server, call);
        if (answer.getIntValue("code") != BackendServer.CODE_OK) {
            return answer;
        }
        List<String> ids = new ArrayList<String>();
        for (Object item : JSON.parseArray(call.param("assignList"))) {
            ids.add(((JSONObject) item).getString("id"));
        }
        for (Object row : answer.getJSONArray("data")) {
            JSONObject assign = (JSONObject) row;
            int at = ids.indexOf(assign.getString("assignId"));
            assign.put("isAssign", at < 0 ? 0 : 1);
            assign.put("sequence", at + 1);
        }
        return BackendServer.ok(null);
    }

    // ---- comments and income ----

    /** The doctor's comments, newest first, by page (from 1) and size. */
    private static JSONObject comments(BackendServer server, BackendServer.Call call) {
        int size = Integer.parseInt(call.param("size"));
        return BackendServer.ok(slice(newestFirst(rows(server, "doctorComments", "doctorId", call.param("doctorId"))),
                (Integer.parseInt(call.param("page")) - 1) * size, size));
    }

    /** The balance (the sum of all the doctor's income) and the income list, newest first, by offset and size. */
    private static JSONObject income(BackendServer server, BackendServer.Call call) {
        List<Object> incomes = newestFirst(rows(server, "incomes", "doctorId", call.param("did")));
        double balance = 0;
        for (Object income : incomes) {
            balance += ((JSONObject) income).getDoubleValue("amount");
        }
        JSONObject data = new JSONObject();
        data.put("balance", Math.round(balance * 100) / 100.0);
        data.put("incomeList", slice(incomes, Integer.parseInt(call.param("offset")), Integer.parseInt(call.param("size"))));
        return BackendServer.ok(data);
    }

    // ---- bank account ----

    private static JSONObject updateBank(BackendServer server, BackendServer.Call call) {
        JSONObject bank = server.find("banks", "id", call.param("bankId"));
        if (bank == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "请选择银行");
        }
        if (call.param("cardNo") == null || call.param("cardNo").isEmpty()) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "请输入银行卡号");
        }
        call.doctor.put("bank", bank.getIntValue("id"));
        call.doctor.put("bankName", bank.getString("name"));
        call.doctor.put("bankCardNo", call.param("cardNo"));
        return BackendServer.ok(null);
    }

    // ---- reply templates ----

    private static JSONObject addTemplate(BackendServer server, BackendServer.Call call) {
        JSONObject template = new JSONObject();
        template.put("id", nextId(server, "replyTemplates", "id"));
        template.put("doctorId", Integer.parseInt(call.param("docId")));
        template.put("content", call.param("content"));
        template.put("createTime", System.currentTimeMillis());
        server.table("replyTemplates").add(template);
        return BackendServer.ok(template);
    }

    /** Changes the content of one of the doctor's templates, or deletes it. */
    private static JSONObject updateTemplate(BackendServer server, BackendServer.Call call, boolean delete) {
        JSONObject template = find(server, "replyTemplates", "id", call.param("id"), call.doctor);
        if (template == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "模板不存在");
        }
        if (delete) {
            server.table("replyTemplates").remove(template);
        } else {
            template.put("content", call.param("content"));
        }
        return BackendServer.ok(null);
    }

    // ---- helpers ----

    /** The rows of the table whose field equals the value (compared as text). */
    private static JSONArray rows(BackendServer server, String table, String field, Object value) {
        JSONArray found = new JSONArray();
        for (Object row : server.table(table)) {
            if (String.valueOf(value).equals(((JSONObject) row).getString(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The row with that id if it belongs to the doctor, else null. */
    private static JSONObject find(BackendServer server, String table, String field, Object value, JSONObject doctor) {
        JSONObject row = server.find(table, field, value);
        return row != null && row.getIntValue("doctorId") == doctor.getIntValue("id") ? row : null;
    }

    private static int nextId(BackendServer server, String table, String field) {
        int max = 0;
        for (Object row : server.table(table)) {
            max = Math.max(max, ((JSONObject) row).getIntValue(field));
        }
        return max + 1;
    }

    private static List<Object> newestFirst(JSONArray rows) {
        List<Object> sorted = new ArrayList<Object>(rows);
        sorted.sort(Comparator.comparingLong(row -> -((JSONObject) row).getLongValue("createTime")));
        return sorted;
    }

    private static JSONArray slice(List<Object> rows, int from, int size) {
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(rows.size(), from + size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }
}
