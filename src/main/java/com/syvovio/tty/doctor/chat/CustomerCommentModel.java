/*
 * Requests the comment left on a consult record, using RequestManager's per-type throttling and
 * the shared listener.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class CustomerCommentModel extends RequestManager {

    private Context context;

    public CustomerCommentModel(Context context) {
        this.context = context;
    }

    /**
     * Returns false without sending while canShootRequest reports true for GET_CUSTOMER_COMMENT.
     * Otherwise it marks the type pending and posts recordId, and the reply reaches the listener
     * tagged with that type.
     */
    public boolean getCustomerComent( int recordId) {
        if (canShootRequest(RequestType.GET_CUSTOMER_COMMENT)) {
            return false;
        }

        addRequest(RequestType.GET_CUSTOMER_COMMENT);
        RequestExecutor requestor = new RequestExecutor(listener);

        final RequestParams params = new RequestParams();
        params.add("recordId", recordId + "");

        requestor.execute(context, "https://api.example/app-service/rest/user/comment/get_consult_comment",
                params, RequestType.GET_CUSTOMER_COMMENT);

        return true;
    }

}
