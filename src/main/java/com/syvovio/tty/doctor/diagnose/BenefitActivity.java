/*
 * An activity with no behaviour of its own beyond its base class. The list item click handler does
 * nothing, and both network callbacks only forward to UserBaseActivity.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;

public class BenefitActivity extends UserBaseActivity implements AdapterView.OnItemClickListener {


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String rawJsonResponse, Throwable e) {
        // No request-specific handling; only what UserBaseActivity does on failure or success
        // takes place.
        super.onFailure(requestType, statusCode, rawJsonResponse, e);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String rawJsonResponse) {
        super.onSuccess(requestType, statusCode, rawJsonResponse);
    }
}
