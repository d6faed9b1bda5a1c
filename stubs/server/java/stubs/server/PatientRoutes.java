package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Backend stand-in: the paths of patient records: examinations, sickness history, basic info, monitor records. */
final class PatientRoutes {

    /** Monitor types as the app numbers them (MonitorType): 0 blood pressure, 1 glucose, 2 uric acid, 3 cholesterol. */
    private static final String[] MONITOR_NAMES = {"血压", "血糖", "血尿酸", "血脂"};

    private PatientRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/rest/user/archive/base_info_get", call -> baseInfo(server, call));
        server.route("/rest/user/archive/hospital_medical_list", call -> records(server, call, "hospital_examinations"));
        server.route("/rest/user/archive/house_medical_list", call -> records(server, call, "station_examinations"));
        server.route("/rest/user/archive/clinic_history", call -> records(server, call, "outpatient_records"));
        server.route("/rest/user/archive/hospital_history", call -> records(server, call, "hospitalization_records"));
        server.route("/rest/user/archive/hospital_medical_detail", call -> detail(server, call, "hospital_examinations", "diagnosisId"));
        server.route("/rest/user/archive/house_medical_detail", call -> detail(server, call, "station_examinations", "id"));
        server.route("/rest/user/archive/clinic_detail", call -> detail(server, call, "outpatient_records", "diagnosisId"));
        server.route("/rest/user/monitor/get_recent_info", call -> recentInfo(server, call));
        server.route("/rest/user/monitor/get_report_info", call -> report(server, call));
    }

    /** The patient of that id if the logged-in doctor has it, else null. */
    private static JSONObject patient(BackendServer server, BackendServer.Call call, Object id) {
        JSONObject patient = server.find("patients", "id", id);
        return patient != null && patient.getIntValue("doctorId") == call.doctor.getIntValue("id") ? patient : null;
    }

    /** The rows of the table that belong to the patient. */
    private static List<JSONObject> rowsOf(BackendServer server, String table, int patientId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < server.table(table).size(); i++) {
            JSONObject row = server.table(table).getJSONObject(i);
            if (row.getIntValue("userId") == patientId) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject noPatient() {
        return BackendServer.fail(BackendServer.CODE_FAILED, "没有该患者");
    }

    /** The patient's health archive, with name, gender and age from the patient row. */
    private static JSONObject baseInfo(BackendServer server, BackendServer.Call call) {
        JSONObject patient = patient(server, call, call.param("userId"));
        if (patient == null) {
            return noPatient();
        }
        JSONObject archive = server.find("health_archives", "userId", patient.get("id"));
        JSONObject info = archive == null ? new JSONObject() : (JSONObject) archive.clone();
        info.put("userId", patient.get("id"));
        info.put("userName", patient.get("name"));
        info.put("userGender", patient.get("gender"));
        info.put("userAge", patient.get("age"));
        return BackendServer.ok(info);
    }

    private static JSONObject records(BackendServer server, BackendServer.Call call, String table) {
        JSONObject patient = patient(server, call, call.param("userId"));
        if (patient == null) {
            return noPatient();
        }
        return BackendServer.ok(new JSONArray(new ArrayList<Object>(rowsOf(server, table, patient.getIntValue("id")))));
    }

    /** One record by id, with the patient's name, gender and age. */
    private static JSONObject detail(BackendServer server, BackendServer.Call call, String table, String idParam) {
        JSONObject row = server.find(table, "id", call.param(idParam));
        JSONObject patient = row == null ? null : patient(server, call, row.get("userId"));
        if (patient == null) {
            return BackendServer.fail(BackendServer.CODE_FAILED, "没有该记录");
        }
        JSONObject detail = (JSONObject) row.clone();
        detail.put("patientName", patient.get("name"));
        detail.put("userName", patient.get("name"));
        detail.put("gender", patient.get("gender"));
        detail.put("age", patient.get("age"));
        return BackendServer.ok(detail);
    }

    /** How many measurements the patient has, and the latest one. */
    private static JSONObject recentInfo(BackendServer server, BackendServer.Call call) {
        JSONObject patient = patient(server, call, call.param("userId"));
        if (patient == null) {
            return noPatient();
        }
        List<JSONObject> rows = rowsOf(server, "monitor_records", patient.getIntValue("id"));
        JSONObject info = new JSONObject();
        info.put("measureTimes", rows.size());
        if (!rows.isEmpty()) {
            JSONObject latest = rows.stream().max(Comparator.comparingLong(r -> r.getLongValue("detectTime"))).get();
            int type = latest.getIntValue("monitorType");
            String[] results = {latest.get("retSystolic") + "/" + latest.get("retDiastolic") + "mmHg",
                    latest.get("retBloodglucose") + "mmol/L", latest.get("retBlooduricacid") + "μmol/L",
                    latest.get("retBloodFat") + "mmol/L"};
            info.put("measureType", MONITOR_NAMES[type]);
            info.put("measureResult", results[type]);
            info.put("measureDate", latest.get("detectTime"));
        }
        return BackendServer.ok(info);
    }

    /**
     * One page of the patient's measurements of one type (and glucose meal state), oldest first,
     * with the total count.
     */
    private static JSONObject report(BackendServer server, BackendServer.Call call) {
        JSONObject patient = patient(server, call, call.param("userId"));
        if (patient == null) {
            return noPatient();
        }
        String status = call.param("bloodglucoseStatus");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : rowsOf(server, "monitor_records", patient.getIntValue("id"))) {
            if (row.getString("monitorType").equals(call.param("monitorType"))
                    && (status == null || status.equals(row.getString("retBloodglucoseStatus")))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(r -> r.getLongValue("detectTime")));
        int offset = Math.min(Integer.parseInt(call.param("offset")), rows.size());
        int end = Math.min(offset + Integer.parseInt(call.param("size")), rows.size());
        JSONObject answer = BackendServer.ok(new JSONArray(new ArrayList<Object>(rows.subList(offset, end))));
        answer.put("total", rows.size());
        return answer;
    }
}
