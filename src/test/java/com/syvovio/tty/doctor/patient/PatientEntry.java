package com.syvovio.tty.doctor.patient;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.db.domain.Patient;

/**
 * From the start to a patient's entry screen: the splash logs in to the main screen, which opens
 * the entry with the intent the patient list's child click builds (PatientFragment.onChildClick):
 * the patient's row and its group (0 personal VIP, 1 team VIP, 2 general) from the stand-in's store.
 */
public final class PatientEntry {

    private PatientEntry() {
    }

    public static PatientInfoEntryActivity open(AppHost host, int patientId) throws Exception {
        MainActivity main = host.loggedIn();
        JSONObject row = host.backend.find("patients", "id", patientId);
        Intent intent = new Intent(main, PatientInfoEntryActivity.class);
        intent.putExtra("VIP_PATIENT", row.getIntValue("vipType"));
        intent.putExtra("EXTRA_PATIENT", row.toJavaObject(Patient.class));
        main.startActivity(intent);
        return host.openNext();
    }
}
