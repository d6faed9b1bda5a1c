package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Backend stand-in: the paths of news and the phone call: information tags, lists, adverts, articles, calls. */
public final class NewsRoutes {

    private NewsRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/rest/doctor/medicinfo/tags", call -> BackendServer.ok(server.table("infoTags")));
        server.route("/rest/doctor/medicinfo/list", call -> list(server, call));
        server.route("/rest/doctor/medicinfo/recommend", call -> recommend(server));
        // a pushed article opens from the login screen too
        server.publicRoute("/rest/doctor/medicinfo/detail", call -> detail(server, call));
        server.route("/rest/doctor/update_doctor_channelid", call -> {
            call.doctor.put("channelId", call.param("channelId"));
            return BackendServer.ok(null);
        });
        server.route("/rest/doctor/consult/create_consult_record", call -> createRecord(server, call));
        server.route("/rest/user/call/start", call -> setCallState(server, call, "calling"));
        server.route("/rest/user/call/cancel_call", call -> setCallState(server, call, "cancelled"));
    }

    /** A page of the tag's articles from offset, with the tag's total and the offset. */
    private static JSONObject list(BackendServer server, BackendServer.Call call) {
        JSONArray tagged = new JSONArray();
        for (Object row : server.table("infos")) {
            JSONObject info = (JSONObject) row;
            if (info.getString("tagId").equals(call.param("tagId"))) {
                tagged.add(brief(info, "brief", "icon1"));
            }
        }
        int offset = Integer.parseInt(call.param("offset"));
        int end = Math.min(tagged.size(), offset + Integer.parseInt(call.param("size")));
        JSONObject answer = BackendServer.ok(new JSONArray(tagged.subList(Math.min(offset, end), end)));
        answer.put("total", tagged.size());
        answer.put("offset", offset);
        return answer;
    }

    private static JSONObject recommend(BackendServer server) {
        JSONArray adverts = new JSONArray();
        for (Object row : server.table("infos")) {
            if (((JSONObject) row).getBooleanValue("recommend")) {
                adverts.add(brief((JSONObject) row, "icon2"));
            }
        }
        return BackendServer.ok(adverts);
    }

    private static JSONObject brief(JSONObject info, String... fields) {
        JSONObject item = new JSONObject();
        item.put("id", info.get("id"));
        item.put("title", info.get("title"));
        for (String field : fields) {
            item.put(field, info.get(field));
        }
        return item;
    }

    private static JSONObject detail(BackendServer server, BackendServer.Call call) {
        JSONObject info = server.find("infos", "id", call.param("id"));
        if (info == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "资讯不存在");
        }
        return BackendServer.ok(info);
    }

    /** A consult record of the logged-in doctor with one of the own patients, for a random call. */
    private static JSONObject createRecord(BackendServer server, BackendServer.Call call) {
        JSONObject patient = server.find("patients", "id", call.param("userId"));
        if (patient == null || !patient.getString("doctorId").equals(call.doctor.getString("id"))) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "患者不存在");
        }
        JSONObject record = new JSONObject();
        record.put("id", server.table("callRecords").size() + 1);
        record.put("doctorId", call.doctor.get("id"));
        record.put("userId", patient.get("id"));
        record.put("session", call.param("session"));
        record.put("createTime", System.currentTimeMillis());
        record.put("state", "created");
        server.table("callRecords").add(record);
        JSONObject data = new JSONObject();
        data.put("id", record.get("id"));
        return BackendServer.ok(data);
    }

    private static JSONObject setCallState(BackendServer server, BackendServer.Call call, String state) {
        JSONObject record = server.find("callRecords", "id", call.param("recordId"));
        if (record == null || !record.getString("doctorId").equals(call.doctor.getString("id"))) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "通话记录不存在");
        }
        if (call.param("type") != null) {
            record.put("type", call.param("type"));
            record.put("direction", call.param("direction"));
        }
        record.put("state", state);
        return BackendServer.ok(null);
    }

    /**
     * The phone service ends a call: the record takes the end state (0 talked, 1 not answered)
     * and duration in seconds, and the answer is the message pushed to the doctor's channel.
     */
    public static String endCall(BackendServer server, int recordId, int state, int seconds) {
        synchronized (server) {
            JSONObject record = server.find("callRecords", "id", recordId);
            record.put("state", state == 0 ? "ended" : "failed");
            record.put("duration", seconds);
            JSONObject custom = new JSONObject();
            custom.put("type", "callend");
            custom.put("state", state);
            custom.put("createTime", record.get("createTime"));
            custom.put("duration", String.format("%02d:%02d", seconds / 60, seconds % 60));
            JSONObject message = new JSONObject();
            message.put("title", "电话咨询");
            message.put("description", "通话结束");
            message.put("custom_content", custom);
            return message.toJSONString();
        }
    }
}
