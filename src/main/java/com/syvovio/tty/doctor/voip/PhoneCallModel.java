/*
 * Builds and sends the phone-consult HTTP requests for the calling screen. Each public method
 * checks its RequestType with the inherited canShootRequest, records it with addRequest, fills
 * form parameters and hands them to a new RequestExecutor that reports to the inherited listener.
 * A method returns false and sends nothing when canShootRequest is true for its type; otherwise it
 * returns true once the request is handed off. The activity clears each type with removeRequest in
 * both reply callbacks.
 */
package com.syvovio.tty.doctor.voip;

import android.content.Context;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

/**
 * 电话咨询
 */
public class PhoneCallModel extends RequestManager {
    
    /**
     * Passed to every executor call; the activity supplies itself.
     */
    private Context context;
    
    public PhoneCallModel(Context context) {
        this.context = context;
    }
    
    /**
     * 取消电话
     */
    public boolean cancelCallPhone(int recordId) {
        if (canShootRequest(RequestType.CANCEL_CALL_PHONE)) {
            return false;
        }
        addRequest(RequestType.CANCEL_CALL_PHONE);
        // listener is the inherited field set through setHttpListener, which the activity calls
        // right after constructing the model and before any request is made.
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("recordId", recordId);
        executor.execute(context, "https://doctor-api.example/tty-service/rest/user/call/cancel_call", params,
                RequestType.CANCEL_CALL_PHONE);
        return true;
    }
    
    /**
     * 开始电话沟通
     */
    public boolean startPhoneCall(int userId, int recordId, int direction, int type) {
        if (canShootRequest(RequestType.START_PHONE_CALL)) {
            return false;
        }
        addRequest(RequestType.START_PHONE_CALL);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // doctorId is read from the cached logged-in user rather than passed in by the caller.
        params.put("doctorId", UserCache.getInstance().getUser().getId());
        params.put("recordId", recordId);
        params.put("direction", direction);
        params.put("type", type);
        executor.execute(context, "https://doctor-api.example/tty-service/rest/user/call/start", params,
                RequestType.START_PHONE_CALL);
        return true;
    }
    
    /**
     * 随机沟通-电话
     */
    public boolean startPhoneCallRandom(int patientId) {
        if (canShootRequest(RequestType.START_PHONE_CALL_RANDOM)) {
            return false;
        }
        addRequest(RequestType.START_PHONE_CALL_RANDOM);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("doctorId", UserCache.getInstance().getUser().getId());
        params.put("userId", patientId);
        // Every random consult request carries a newly generated random UUID as its session value.
        params.put("session", UUID.randomUUID().toString());
        executor.execute(context, "https://doctor-api.example/tty-service/rest/doctor/consult/create_consult_record",
                params, RequestType.START_PHONE_CALL_RANDOM);
        return true;
    }
    
    /**
     * 更新医生的百度推送channelId
     */
    public boolean updateBaiduChannelId(String channelId) {
        // Same guard as the other methods, written with an explicit == true.
        if (canShootRequest(RequestType.UPDATE_USER_CHANNEL_ID) == true) {
            return false;
        }
        addRequest(RequestType.UPDATE_USER_CHANNEL_ID);
        RequestExecutor executor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("channelId", channelId);
        executor.execute(context, "https://doctor-api.example/tty-service/rest/doctor/update_doctor_channelid",
                params, RequestType.UPDATE_USER_CHANNEL_ID);
        return true;
    }
    
}
