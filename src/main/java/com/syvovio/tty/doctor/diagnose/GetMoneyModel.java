/*
 * Requests one page of the current doctor's income records, at most ten rows starting at the given
 * offset, and delivers the result to the inherited listener. Nothing is sent, and false is
 * returned, when canShootRequest returns true for GET_GET_MONEY.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class GetMoneyModel extends RequestManager {

    private Context context;

    public GetMoneyModel(Context context) {
        this.context = context;
    }

    public boolean getGetMoney(int offset) {
        boolean ret = !canShootRequest(RequestType.GET_GET_MONEY);
        if (ret) {
            addRequest(RequestType.GET_GET_MONEY);
            RequestExecutor executor = new RequestExecutor(this.listener);
            RequestParams params = new RequestParams();
            // The doctor id comes from the cached user, so a user must be logged in before paging
            // starts.
            params.put("did", UserCache.getInstance().getUser().getId());
            params.put("offset", offset);
            params.put("size", 10);
            executor.execute(this.context, "http://api.doctor.example/service/rest/doctor/get_income_info", params, RequestType.GET_GET_MONEY);
        }
        return ret;
    }
}
