/*
 * Builds and sends the doctor-side HTTP calls for profile updates, consult settings, certificate
 * uploads, assignment lists, free diagnosis and reply templates, each tagged with a RequestType.
 * Every sending method follows the same order: it asks canShootRequest about the type and returns
 * false without sending when that answers true. Otherwise it registers the type with addRequest,
 * builds the parameters and hands them to a new RequestExecutor bound to the inherited listener.
 * The boolean return only says whether a send was started; the response reaches the listener, and
 * the activities below then call removeRequest for that type. The context given to the constructor
 * is passed to every execute call.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class ClinicModel extends RequestManager {
    private Context                 context;
    public ClinicModel(Context context) {
        this.context = context;
    }

    /**
     * Sends only the department: dept lands in the tenth argument of the long updateDoctorInfo,
     * deptId, and every other field is passed as null.
     */
    public boolean updateDoctorDept(String userId, String dept) {
        return updateDoctorInfo(userId,null,null,null,null,null,null,
                null,null,dept,null,null,null,
                null,null,null,null,null);
    }

    /**
     * Sends a parameter set the caller built, so params must not be null, and the caller's object
     * gains a doctorId entry as a side effect. It uses the UPDATE_DOCTOR_INFO type, so it is gated
     * together with the other update methods.
     */
    public boolean updateDoctorInfo(int userId, RequestParams params) {
        RequestType type = RequestType.UPDATE_DOCTOR_INFO;
        if(canShootRequest(type))
            return false;

        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);
        params.put("doctorId", userId);
        executor.execute(context, "https://api.example/tty-service/rest/doctor/update_doctor_info", params, type);

        return true;
    }

    /**
     * Posts only doctorId and status to the same update service under the same UPDATE_DOCTOR_INFO
     * type, so a callback cannot tell this call apart from a profile update by its type.
     */
    public boolean updateDoctorStatus(int userId, String status) {
        RequestType type = RequestType.UPDATE_DOCTOR_INFO;
        if(canShootRequest(type))
            return false;

        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("doctorId", userId);
        params.add("status", status);

        executor.execute(context, "https://api.example/tty-service/rest/doctor/update_doctor_info", params, type);

        return true;
    }

    /**
     * Positional form behind the helper methods; callers pass most of the eighteen arguments as
     * null, so their order must match this signature exactly. String fields go in with add and the
     * two Integer prices with put, and the prices may be null as well.
     */
    public boolean updateDoctorInfo(String userId, String portrait, String rank, String intro,
            String major,String zgzh,String zgzhExpired,String skills,String hospitalId,String deptId,
            String zgzhImage,String twzxFlag,Integer twzxPrice,String dhzxFlag,Integer dhzxPrice,
            String consultPeroid,String zgStatus,String identity){
        RequestType type = RequestType.UPDATE_DOCTOR_INFO;
        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        params.add("doctorId",userId);
        params.add("portrait",portrait);
        params.add("rank",rank);
        params.add("intro",intro);
        params.add("major",major);
        params.add("zgzh",zgzh);
        params.add("zgzhExpired",zgzhExpired);
        params.add("skills", skills);
        params.add("hospitalId", hospitalId);
        params.add("deptId", deptId);
        params.add("zgzhImage",zgzhImage);
        params.add("twzxFlag",twzxFlag);
        params.put("twzxPrice",twzxPrice);
        params.add("dhzxFlag",dhzxFlag);
        params.put("dhzxPrice",dhzxPrice);
        params.add("consultPeroid", consultPeroid);
        params.add("zgStatus",zgStatus);
        params.add("identity",identity);

        executor.execute(context, "https://api.example/tty-service/rest/doctor/update_doctor_info", params, type);
        return true;
    }

    /**
     * Toggles picture-and-text consulting: flag and price fill twzxFlag and twzxPrice (the int is
     * boxed to Integer), while the ten profile fields before them and the five phone and status
     * fields after them are null.
     */
    public boolean openUpConsultPicText(String userId, String flag, int price){
        return updateDoctorInfo(userId, null, null, null, null,
                null, null, null, null, null, null,flag,price,
                null,null,null,null,null);
    }

    /**
     * Toggles phone consulting: flag, price and period fill dhzxFlag, dhzxPrice and consultPeroid,
     * while the picture-and-text pair, zgStatus and identity are passed as null.
     */
    public boolean openUpConsultPhone(String userId, String flag, int price, String period){
        return updateDoctorInfo(userId, null, null, null, null,
                null, null, null, null, null, null,null,null,
                flag,price,period,null,null);
    }

    /**
     * Saves the assignment list for one medic bag and doctor; assignList is sent as the string the
     * caller gives, with no parsing here.
     */
    public boolean setAssignList(int medicBagId,int doctorId,String assignList) {
        RequestType type = RequestType.SET_ASSIGN_DOCTOR;

        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        params.put("medicBagId", medicBagId);
        params.put("doctorId", doctorId);
        params.put("assignList", assignList);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/assign/edit_assign", params, type);

        return true;
    }

    /**
     * Reads the list that setAssignList writes; the argument order is doctorId first here but
     * medicBagId first in setAssignList.
     */
    public boolean getAssignList(int doctorId,int medicBagId) {
        RequestType type = RequestType.GET_ASSIGN_DOCTOR;

        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        params.put("doctorId", doctorId);
        params.put("medicBagId", medicBagId);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/assign/get_assign_list", params, type);

        return true;
    }

    /**
     * The doctor id is sent under the key id, not doctorId as in the other calls.
     */
    public boolean getMedicBag(int doctorId) {
        RequestType type = RequestType.GET_MEDIC_BAG;

        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        params.put("id", doctorId);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/assign/get_bag_list", params, type);

        return true;
    }

    public boolean getDoctorInfo(int doctorId) {
        RequestType type = RequestType.GET_DOCTOR_INFO;

        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        params.put("doctorId", doctorId);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/get_doctor_info", params, type);

        return true;
    }

    /**
     * Passes null in place of a parameter set, so this method sends no doctor id.
     */
    public boolean getDoctorAuthState(){
        RequestType type = RequestType.GET_DOCTOR_AUTH_STATE;
        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        executor.execute(context, "http://api.example/tty-service/rest/doctor/get_auth_state", null, type);

        return true;
    }

    /**
     * Uploads one certificate image as a file field. A null file fails at once through the
     * listener with status 400 and returns false before any request type is registered.
     */
    public boolean uploadIdCard(File file) {
        if (file == null ){
            if (listener != null)
                listener.onFailure(RequestType.UPLOAD_ID_CARD, 400, "upload file is null", null);
            return false;
        }
        RequestType type = RequestType.UPLOAD_ID_CARD;
        if (canShootRequest(type))
            return false;
        try{
            addRequest(type);
            RequestExecutor executor = new RequestExecutor(listener);
            RequestParams params = new RequestParams();
            // Putting a File can throw FileNotFoundException, and addRequest has already run by
            // then, which is why the catch block removes the type again.
            params.put("file",file);
            executor.execute(context, "https://api.example/tty-service/rest/user/upload/doctor/zgrz", params, type);
        }
        catch (FileNotFoundException ex){
            // failure is reported through the listener; the call still counts as handled
            ex.printStackTrace();
            // Undoes the addRequest above so the type is not left registered with no request in
            // flight.
            removeRequest(type);
            if (listener != null)
                listener.onFailure(RequestType.UPLOAD_ID_CARD, 400, "upload file FileNotFoundException", null);
        }

        return true;
    }

    /**
     * Same flow as uploadIdCard under UPLOAD_PERSON_CARD, posting to the same upload service; only
     * the RequestType reported to the listener differs.
     */
    public boolean uploadPersonCard(File file) {
        if (file == null){
            if (listener != null)
                listener.onFailure(RequestType.UPLOAD_PERSON_CARD, 400, "upload file is null", null);
            return false;
        }
        RequestType type = RequestType.UPLOAD_PERSON_CARD;
        if (canShootRequest(type))
            return false;
        try{
            addRequest(type);
            RequestExecutor executor = new RequestExecutor(listener);
            RequestParams params = new RequestParams();
            params.put("file", file);
            executor.execute(context, "https://api.example/tty-service/rest/user/upload/doctor/zgrz", params, type);
        }
        catch (FileNotFoundException ex){
            ex.printStackTrace();
            removeRequest(type);
            if (listener != null)
                listener.onFailure(RequestType.UPLOAD_PERSON_CARD, 400, "upload file FileNotFoundException", null);
        }

        return true;
    }

    /**
     * Same flow again under UPLOAD_ZGZH_IMAGE; the three upload methods share one endpoint and are
     * told apart only by the type in the callbacks.
     */
    public boolean uploadZgzhImage(File file) {
        if (file == null){
            if (listener != null)
                listener.onFailure(RequestType.UPLOAD_ZGZH_IMAGE, 400, "upload file is null", null);
            return false;
        }
        RequestType type = RequestType.UPLOAD_ZGZH_IMAGE;
        if (canShootRequest(type))
            return false;

        try{
            addRequest(type);
            RequestExecutor executor = new RequestExecutor(listener);
            RequestParams params = new RequestParams();
            params.put("file",file);
            executor.execute(context, "https://api.example/tty-service/rest/user/upload/doctor/zgrz", params, type);
        }
        catch (FileNotFoundException ex){
            ex.printStackTrace();
            removeRequest(type);
            if (listener != null)
                listener.onFailure(RequestType.UPLOAD_ZGZH_IMAGE, 400, "upload file FileNotFoundException", null);
        }

        return true;
    }

    /**
     * Like the RequestParams form of updateDoctorInfo: the caller's params must be non-null and
     * gain a doctorId entry before going to the auth service.
     */
    public boolean certification(int userId, RequestParams params) {
        RequestType type = RequestType.DOCTOR_CERTIFICATION;

        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        params.put("doctorId", userId);
        executor.execute(context, "https://api.example/tty-service/rest/doctor/auth", params, type);
        return true;
    }

    /**
     * startDate is sent under the key time and action under the key type, while consultTotal goes
     * as an int.
     */
    public boolean handleFreeDiagnose(int doctorId,String consultId,String startDate,int consultTotal,String action) {
        RequestType type = RequestType.HANDLE_FREE_DIAGNOSE;

        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        params.put("doctorId",doctorId);
        params.put("consultId",consultId);
        params.put("time",startDate);
        params.put("consultTotal",consultTotal);
        params.put("type",action);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/activity/handle_free_diagnosis", params, type);
        return true;
    }

    public boolean getFreeDiagnose(int doctorId) {
        RequestType type = RequestType.GET_FREE_DIAGNOSE;

        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);

        RequestParams params = new RequestParams();
        params.put("doctorId",doctorId);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/activity/get_free_diagnosis", params, type);
        return true;
    }

    /**
     * The doctor id is read from UserCache rather than passed in, so a user must be cached before
     * this is called.
     */
    public boolean addReplyTemplate(String content) {
        RequestType type = RequestType.REPLY_TEMPLATE;
        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();

        params.put("docId", UserCache.getInstance().getUser().getId());
        params.put("content", content);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/add_reply_template", params, type);
        return true;
    }

    /**
     * Same UserCache lookup as addReplyTemplate, and docId is the only parameter sent.
     */
    public boolean getReplyTemplate() {
        RequestType type = RequestType.GET_REPLY_TEMPLATE;
        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();

        params.put("docId", UserCache.getInstance().getUser().getId());
        executor.execute(context, "http://api.example/tty-service/rest/doctor/get_reply_template", params, type);
        return true;
    }

    /**
     * Deletes by template id alone; no doctor id goes with it.
     */
    public boolean deleteReplyTemplate(int id) {
        RequestType type = RequestType.DELETE_REPLY_TEMPLATE;
        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();

        params.put("id", id);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/del_reply_template", params, type);
        return true;
    }

    /**
     * Uses REPLY_TEMPLATE, the same type as addReplyTemplate, so the two are gated together and a
     * listener cannot tell an add from an update by its type.
     */
    public boolean updateReplyTemplate(int id,String content) {
        RequestType type = RequestType.REPLY_TEMPLATE;
        if (canShootRequest(type))
            return false;
        addRequest(type);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();

        params.put("id", id);
        params.put("content", content);
        executor.execute(context, "http://api.example/tty-service/rest/doctor/update_reply_template", params, type);
        return true;
    }
}
