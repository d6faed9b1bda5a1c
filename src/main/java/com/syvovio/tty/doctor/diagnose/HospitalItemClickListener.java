/*
 * Handles a tap in the hospital list. It reads the tapped Hospital from the list's own adapter and
 * stores it as the activity's selection. It then shows a loading dialog and asks the activity's
 * hospital model to update the current user's record with that hospital's id.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.example.smarthome_doctor.R;
import com.loopj.android.http.RequestParams;

final class HospitalItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final HospitalActivity activity;

    HospitalItemClickListener(HospitalActivity hospitalActivity) {
        activity = hospitalActivity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Hospital hospital = (Hospital) parent.getAdapter().getItem(position);
        // A null item leaves the selection unchanged and sends no request.
        if (hospital != null) {
            activity.selectedHospital = hospital;
            RequestParams params = new RequestParams();
            params.put("hospitalId", hospital.getId());
            activity.showLoadingDialog(R.string.updating_doc_info);
            activity.hospitalModel.updateHospital(UserCache.getInstance().getUserId(), params);
        }
    }
}
