/*
 * Sends the network requests behind the information tab: a paged item list and a recommendation
 * list. Each method first asks the inherited request tracking whether that type may go out,
 * records it with addRequest, and runs a new RequestExecutor that reports to the inherited
 * listener. The caller must call removeRequest for the type when a response arrives, or later
 * calls for that type are skipped.
 */
package com.syvovio.tty.doctor.information;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class InforModel extends RequestManager {
    private Context context;

    public InforModel(Context context) {
        this.context = context;
    }

    public boolean getInforList(RequestType type, int tagId, int offset) {
        // A false result from canShootRequest is what lets the request go out. The method returns
        // true only when a request was actually sent.
        boolean ret = canShootRequest(type);
        if (!ret) {
            addRequest(type);

            RequestExecutor executor = new RequestExecutor		(listener);
            RequestParams params = new RequestParams();
            params.put("tagId", tagId);
            params.put("offset", offset);
            // The page size is fixed at 20, which the fragment's offset arithmetic depends on
            // through the item count it receives.
            params.put("size", 20);
            executor.execute(context, "http://doctor-api.example/service/rest/doctor/medicinfo/list", params, type);
        }
        return !ret;
    }

    public boolean getRecommendList(RequestType type) {
        boolean ret = canShootRequest(type);
        if (!ret) {
            addRequest(type);

            RequestExecutor executor = new RequestExecutor(listener);
            RequestParams params = new RequestParams();
            executor.execute(context, "http://doctor-api.example/service/rest/doctor/medicinfo/recommend", params,
                    type);
        }
        return !ret;
    }
}
