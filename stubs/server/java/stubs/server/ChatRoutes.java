package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in: the paths of chat: consultation messages, activation, comments.
 * Consultations are the rows of "consults" (ids 900+ are the chat's), their messages the rows of
 * "chatMessages" (by recordId), the patients' comments the rows of "chatComments". A message's
 * file named by its path in the seed data (e.g. "chat/voice_901.amr") is kept on the server the
 * first time it is listed and then listed by its URL.
 */
final class ChatRoutes {

    private static final String[] FILE_FIELDS = {"voiceUrl", "sourceImage", "smallImage"};

    private ChatRoutes() {
    }

    static void register(BackendServer server) {
        // a page of a consultation's messages, newest page first, each page in time order
        server.route("/rest/user/consult/get_consult_detail", call -> {
            JSONObject consult = consultOf(server, call, "id", call.param("recordId"));
            if (consult == null) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "咨询不存在");
            }
            List<JSONObject> messages = new ArrayList<JSONObject>();
            for (Object row : server.table("chatMessages")) {
                if (consult.getIntValue("id") == ((JSONObject) row).getIntValue("recordId")) {
                    messages.add((JSONObject) row);
                }
            }
            Collections.sort(messages, Comparator.comparingLong((JSONObject m) -> m.getLongValue("createTime")).reversed());
            int size = Integer.parseInt(call.param("size"));
            int from = Math.min((Integer.parseInt(call.param("page")) - 1) * size, messages.size());
            List<JSONObject> page = new ArrayList<JSONObject>(messages.subList(from, Math.min(from + size, messages.size())));
            Collections.reverse(page);
            for (JSONObject message : page) {
                for (String field : FILE_FIELDS) {
                    String name = message.getString(field);
                    if (name != null && !name.startsWith("http")) {
                        message.put(field, server.keep(seedFile(name)));
                    }
                }
            }
            return BackendServer.ok(page);
        });
        // the doctor's first message starts the consultation
        server.route("/rest/doctor/consult/active_consult", call -> {
            JSONObject consult = consultOf(server, call, "session", call.param("session"));
            if (consult == null) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "咨询不存在");
            }
            consult.put("consultState", 1);
            return BackendServer.ok(null);
        });
        // a consultation by its record id: the patient and the person; its state at the top level
        server.route("/rest/user/consult/get_consult_record_info", call -> {
            JSONObject consult = consultOf(server, call, "id", call.param("recordId"));
            if (consult == null) {
                return BackendServer.fail(BackendServer.CODE_FAILED, "咨询不存在");
            }
            JSONObject patient = server.find("patients", "id", consult.get("userId"));
            JSONObject user = new JSONObject();
            user.put("id", patient.get("id"));
            user.put("twAccount", patient.get("twAccount"));
            user.put("portrait", patient.get("portrait"));
            JSONObject person = new JSONObject();
            person.put("name", patient.get("name"));
            person.put("mobile", patient.get("mobile"));
            JSONObject data = new JSONObject();
            data.put("user", user);
            data.put("person", person);
            JSONObject answer = BackendServer.ok(data);
            answer.put("consultState", consult.get("consultState"));
            answer.put("isComment", consult.get("isComment"));
            return answer;
        });
        server.route("/rest/user/comment/get_consult_comment", call -> {
            JSONObject consult = consultOf(server, call, "id", call.param("recordId"));
            JSONObject comment = consult == null ? null : server.find("chatComments", "recordId", consult.get("id"));
            return comment == null ? BackendServer.fail(BackendServer.CODE_FAILED, "没有评价") : BackendServer.ok(comment);
        });
    }

    /** The logged-in doctor's consultation whose field has the value, or null. */
    private static JSONObject consultOf(BackendServer server, BackendServer.Call call, String field, String value) {
        JSONObject consult = server.find("consults", field, value);
        return consult != null && consult.getIntValue("doctorId") == call.doctor.getIntValue("id") ? consult : null;
    }

    /** A file of the seed data, copied out of the class path. */
    private static File seedFile(String name) {
        try (InputStream in = ChatRoutes.class.getResourceAsStream("/" + name)) {
            File file = new File(Files.createTempDirectory("seed").toFile(), new File(name).getName());
            Files.copy(in, file.toPath());
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
