/*
 * Sends two doctor-profile requests, a portrait file upload and a portrait URL update, and both
 * follow the same inherited bookkeeping. A request goes out only when canShootRequest returns
 * false for its RequestType. The type is recorded with addRequest before the RequestExecutor runs.
 * Results then reach the inherited listener asynchronously, and the listeners in this package
 * clear the type with removeRequest in their callbacks.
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

public class EditDoctorInfoModel extends RequestManager {
    private Context context;

    public EditDoctorInfoModel(Context context) {
        this.context = context;
    }

    /**
     * Returns true once the type has been recorded and sending was attempted. A null file reports
     * a 400 failure to the listener and returns false without touching the request bookkeeping.
     */
    public boolean upload(File file){
        boolean ret = false;
        if(file == null){
            if(this.listener != null){
                this.listener.onFailure(RequestType.UPLOAD_DOCTOR, 400, "upload file is null", null);
            }
        }else{
            ret = !canShootRequest(RequestType.UPLOAD_DOCTOR);
            if(ret){
                try {
                    addRequest(RequestType.UPLOAD_DOCTOR);
                    RequestExecutor executor = new RequestExecutor(this.listener);
                    RequestParams params = new RequestParams();
                    // Putting a File into RequestParams throws FileNotFoundException when the file
                    // does not exist, which is why this call sits inside the try after addRequest.
                    params.put("file", file);
                    executor.execute(this.context, "https://api.doctor.example/service/rest/user/upload/doctor/portrait", params, RequestType.UPLOAD_DOCTOR);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Clears the type recorded just above, because no callback will arrive to
                    // release it, so a later upload is not blocked.
                    removeRequest(RequestType.UPLOAD_DOCTOR);
                    if(this.listener != null){
                        this.listener.onFailure(RequestType.UPLOAD_DOCTOR, 400, "upload file FileNotFoundException", null);
                    }
                }
            }
        }
        return ret;
    }

    public boolean updateHeadPicUrl(String headUrl){
        boolean ret = !canShootRequest(RequestType.UPLOAD_HEAD_PIC_URLUPLOAD);
        if(ret){
            addRequest(RequestType.UPLOAD_HEAD_PIC_URLUPLOAD);
            RequestExecutor executor = new RequestExecutor(this.listener);
            RequestParams params = new RequestParams();
            // Requires UserCache to hold a user, since its id is read here after addRequest has
            // already recorded the type.
            params.put("doctorId", UserCache.getInstance().getUser().getId());
            params.put("portrait", headUrl);
            executor.execute(this.context, "https://api.doctor.example/service/rest/doctor/update_doctor_info", params, RequestType.UPLOAD_HEAD_PIC_URLUPLOAD);
        }
        return ret;
    }
}
