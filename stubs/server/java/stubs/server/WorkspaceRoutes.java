package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Backend stand-in: the paths of the work space and patient tabs: consultations, questions, services, phone records, warnings, patients.
 * Table "consults": a consultation a row, its patient by userId, its doctor by doctorId (0: a free question nobody has
 * claimed yet), its type by typeId (1 a plain consultation; 2-9 the special services: 2, 3, 5 chat, 4, 6, 7 phone,
 * 8 red and 9 yellow warning). Table "consultRecordItems": the items of a consultation (recordId), its calls and
 * voice replies. Patients carry "group": personal, team or general.
 */
final class WorkspaceRoutes {

    private static final String[] TYPE_NAMES = {"", "图文咨询", "私人医生图文", "团队图文", "私人医生电话", "专科图文",
            "电话咨询", "电话随访", "红色预警", "黄色预警"};

    private WorkspaceRoutes() {
    }

    static void register(final BackendServer server) {
        server.route("/rest/doctor/consult/get_consult_list", call -> BackendServer.ok(consultsOf(server,
                page(call, consults(server, call.param("doctorId"), Integer.parseInt(call.param("type")), null)))));
        server.route("/rest/doctor/consult/get_free_consult_list", call ->
                BackendServer.ok(consultsOf(server, page(call, consults(server, "0", 1, null)))));
        server.route("/rest/doctor/consult/claim_free_consult", call -> {
            JSONObject consult = server.find("consults", "id", call.param("recordId"));
            if (consult == null || consult.getIntValue("doctorId") != 0) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "该问题已被认领");
            }
            consult.put("doctorId", Integer.parseInt(call.param("doctorId")));
            return BackendServer.ok(null);
        });
        server.route("/rest/doctor/consult/get_user_consult_list", call -> BackendServer.ok(consultsOf(server,
                page(call, consults(server, call.param("doctorId"), 0, call.param("userId"))))));
        server.route("/rest/doctor/consult/get_special_service_list", call ->
                BackendServer.ok(page(call, services(server, call.param("doctorId"), null))));
        server.route("/rest/doctor/consult/get_special_service_by_hx_names", call -> BackendServer.ok(
                services(server, call.param("doctorId"), Arrays.asList(call.param("hxNames").split(",")))));
        server.route("/rest/doctor/consult/read_yellow_warning", call -> withOwnConsult(server, call, consult -> {
            consult.put("read", true);
            return null;
        }));
        server.route("/rest/doctor/consult/get_consult_detail", call -> withOwnConsult(server, call, consult -> {
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (Object row : server.table("consultRecordItems")) {
                if (((JSONObject) row).getIntValue("recordId") == consult.getIntValue("id")) {
                    JSONObject item = (JSONObject) ((JSONObject) row).clone();
                    if (item.getString("voiceUrl") != null && item.getString("voiceUrl").startsWith("/")) {
                        item.put("voiceUrl", server.baseUrl() + item.getString("voiceUrl"));
                    }
                    items.add(item);
                }
            }
            JSONObject detail = pick(consult, "id", "remark", "remarkTime");
            detail.put("recordItemList", page(call, items));
            return detail;
        }));
        server.route("/rest/doctor/consult/ignore_consult", call -> setCallStatus(server, call, 1));
        server.route("/rest/doctor/consult/notify_user", call -> setCallStatus(server, call, 2));
        server.route("/rest/doctor/consult/add_remark", call -> withOwnConsult(server, call, consult -> {
            consult.put("remark", call.param("remark"));
            consult.put("remarkTime", System.currentTimeMillis());
            return null;
        }));
        server.route("/rest/doctor/get_my_patient", call -> {
            Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
            for (String group : new String[] {"personal", "team", "general"}) {
                groups.put(group, new JSONArray());
            }
            for (Object row : server.table("patients")) {
                JSONObject patient = (JSONObject) row;
                if (patient.getString("doctorId").equals(call.param("doctorId"))) {
                    JSONArray group = groups.get(patient.getString("group"));
                    (group == null ? groups.get("general") : group).add(patientOf(server, patient));
                }
            }
            JSONObject data = new JSONObject();
            data.put("myVIPPatients", groups.get("personal"));
            data.put("teamVIPPatients", groups.get("team"));
            data.put("generalPatients", groups.get("general"));
            return BackendServer.ok(data);
        });
    }

    /** The doctor's consultations (of one type, or all with type 0; of one patient, or all with null), newest first. */
    private static List<JSONObject> consults(BackendServer server, String doctorId, int type, String userId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : server.table("consults")) {
            JSONObject consult = (JSONObject) row;
            if (consult.getString("doctorId").equals(doctorId) && (type == 0 || consult.getIntValue("typeId") == type)
                    && (userId == null || consult.getString("userId").equals(userId))) {
                rows.add(consult);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return rows;
    }

    /** One page of rows by the params page (default 1) and size. */
    private static List<JSONObject> page(BackendServer.Call call, List<JSONObject> rows) {
        int size = Integer.parseInt(call.param("size"));
        int page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page"));
        return rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
    }

    private static JSONObject pick(JSONObject row, String... fields) {
        JSONObject picked = new JSONObject();
        for (String field : fields) {
            picked.put(field, row.get(field));
        }
        return picked;
    }

    /** Consultations as the app reads them (CustomermConsult), each patient from the patients table. */
    private static JSONArray consultsOf(BackendServer server, List<JSONObject> rows) {
        JSONArray answer = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject patient = server.find("patients", "id", row.get("userId"));
            JSONObject consult = pick(row, "id", "userId", "session", "createTime", "consultState", "isComment", "warningInfo");
            JSONObject type = new JSONObject();
            type.put("id", row.get("typeId"));
            type.put("activityName", TYPE_NAMES[row.getIntValue("typeId")]);
            consult.put("consultType", type);
            consult.put("consultRecordItem", pick(row, "chatMsg", "chatType", "createTime", "voiceDuration"));
            consult.put("user", pick(patient, "id", "name", "portrait", "twAccount"));
            JSONObject person = pick(patient, "id", "name");
            person.put("moblie", patient.get("mobile"));
            person.put("login", patient.get("mobile"));
            consult.put("person", person);
            answer.add(consult);
        }
        return answer;
    }

    /** One item a patient of the doctor with special services (types 2-9), from the latest (ServiceItem). */
    private static List<JSONObject> services(BackendServer server, String doctorId, List<String> hxNames) {
        Map<Object, JSONObject> items = new LinkedHashMap<Object, JSONObject>();
        for (JSONObject consult : consults(server, doctorId, 0, null)) {
            JSONObject patient = server.find("patients", "id", consult.get("userId"));
            if (consult.getIntValue("typeId") != 1 && !items.containsKey(patient.get("id"))
                    && (hxNames == null || hxNames.contains(patient.getString("twAccount")))) {
                JSONObject item = new JSONObject();
                item.put("userId", patient.get("id"));
                item.put("userName", patient.get("name"));
                item.put("portrait", patient.get("portrait"));
                item.put("lastMsg", consult.get("chatMsg"));
                item.put("lastTime", consult.get("createTime"));
                items.put(patient.get("id"), item);
            }
        }
        return new ArrayList<JSONObject>(items.values());
    }

    /** A patient as the app reads it (Patient), with the latest consultation with the doctor. */
    private static JSONObject patientOf(BackendServer server, JSONObject row) {
        JSONObject patient = pick(row, "id", "name", "portrait", "doctorId");
        List<JSONObject> latest = consults(server, row.getString("doctorId"), 0, row.getString("id"));
        if (!latest.isEmpty()) {
            patient.put("activeTime", latest.get(0).get("createTime"));
            patient.put("chatMsg", latest.get(0).get("chatMsg"));
            patient.put("chatType", latest.get(0).get("chatType"));
        }
        return patient;
    }

    /** The consultation by id if it is the logged-in doctor's. */
    private static JSONObject ownConsult(BackendServer server, BackendServer.Call call, String id) {
        JSONObject consult = server.find("consults", "id", id);
        return consult != null && consult.getIntValue("doctorId") == call.doctor.getIntValue("id") ? consult : null;
    }

    /** Answers with what the action makes of the logged-in doctor's consultation of the param recordId. */
    private static JSONObject withOwnConsult(BackendServer server, BackendServer.Call call, Function<JSONObject, Object> action) {
        JSONObject consult = ownConsult(server, call, call.param("recordId"));
        return consult == null ? BackendServer.fail(BackendServer.CODE_FAILED, "记录不存在") : BackendServer.ok(action.apply(consult));
    }

    /** Ignore (1) or notify (2): an unconnected call (-1) of one of the doctor's consultations. */
    private static JSONObject setCallStatus(BackendServer server, BackendServer.Call call, int status) {
        JSONObject item = server.find("consultRecordItems", "id", call.param("recordItemId"));
        if (item == null || ownConsult(server, call, item.getString("recordId")) == null || item.getIntValue("status") != -1) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "记录不存在或已处理");
        }
        item.put("status", status);
        return BackendServer.ok(null);
    }
}
