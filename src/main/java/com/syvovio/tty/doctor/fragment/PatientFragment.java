/*
 * Shows the logged-in doctor's patients in an expandable list with three groups: personal VIP,
 * team VIP and general patients. loadPatients sends a request through patientRequest each time the
 * fragment is resumed or shown. onSuccess rebuilds groupPatients from the GET_PATIENT response and
 * hands it to the adapter. groupTitles and groupPatients are shared by index, and searchPatients
 * filters them without changing them. onActivityCreated must run first, because it creates the
 * adapter and the request helper that the other methods use.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.adapter.PatientExpandableAdapter;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;
import com.syvovio.tty.doctor.patient.PatientInfoRequest;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

import java.util.LinkedList;
import java.util.List;

public class PatientFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
    InputMethodManager inputMethodManager;

    /**
     * Titles are indexed in parallel with groupPatients, so title i labels list i.
     */
    List<String> groupTitles = new LinkedList<String>();
    /**
     * Empty until the first successful GET_PATIENT response. Index 0 is personal VIP, 1 is team
     * VIP and 2 is general patients.
     */
    List<List<Patient>> groupPatients = new LinkedList<List<Patient>>();

    EditText searchInput;
    ExpandableListView patientList;
    PatientExpandableAdapter adapter;

    private PatientInfoRequest patientRequest;

    // Shows only patients whose name contains the keyword, keeping the group structure
    void searchPatients(String keyword) {
        // One list is kept per group, even when it is empty, so the indices still match
        // groupTitles. For example, keyword "Li" on [[Li Wei, Zhang Min], [], [Li Na]] gives [[Li
        // Wei], [], [Li Na]].
        List<List<Patient>> filtered = new LinkedList<List<Patient>>();
        for (List<Patient> group : groupPatients) {
            List<Patient> matches = new LinkedList<Patient>();
            for (Patient patient : group) {
                String name = patient.getName();
                // The match is a case-sensitive substring test. Patients with a null or empty name
                // never match, and an empty keyword matches every named patient.
                if (!TextUtils.isEmpty(name) && name.indexOf(keyword) != -1) {
                    matches.add(patient);
                }
            }
            filtered.add(matches);
        }
        // Only the adapter gets the filtered lists. groupPatients stays complete, so the next
        // successful load shows the full list again.
        adapter.setData(groupTitles, filtered);
        patientList.setAdapter(adapter);
        patientList.setOnChildClickListener(this);
    }

    void loadPatients() {
        // Results arrive later in onSuccess or onFailure, and both close the loading indicator.
        if (isUserLogin()) {
            showLoadingData();
            patientRequest.getMyPatients(UserCache.getInstance().getUserId());
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    void expandAllGroups() {
        // Counts groups by title, not by loaded lists, so it covers all three groups even before
        // data arrives.
        int size = groupTitles.size();
        for (int i = 0; i < size; i++) {
            patientList.expandGroup(i);
        }
    }

    void collapseAllGroups() {
        int size = groupTitles.size();
        for (int i = 0; i < size; i++) {
            patientList.collapseGroup(i);
        }
    }

    void expandFirstGroup() {
        if (groupTitles.size() > 0) {
            patientList.expandGroup(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput = (EditText) getView().findViewById(R.id.search_input_et);
        searchInput.setOnEditorActionListener(new PatientEditorActionListener(this));

        patientList = (ExpandableListView) getView().findViewById(R.id.all_my_patient);
        patientList.setEmptyView(getView().findViewById(R.id.no_patient));

        // The titles are added in the same order that onSuccess adds the lists, which keeps each
        // title on its own group.
        groupTitles.add(getString(R.string.personal_vip));
        groupTitles.add(getString(R.string.team_vip));
        groupTitles.add(getString(R.string.general_patient));

        adapter = new PatientExpandableAdapter(getActivity(), groupTitles, groupPatients);
        patientList.setAdapter(adapter);
        patientList.setOnChildClickListener(this);

        // 初始化成员助手
        patientRequest = new PatientInfoRequest(getActivity(), this);
        patientRequest.setHttpListener(this);

        // View.post runs the reload task on the UI thread after this callback returns.
        getActivity().getWindow().getDecorView().post(new PatientReloadTask(this));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The child comes from the adapter's current data, so a tap on a search result opens the
        // patient that is shown.
        Patient patient = (Patient) adapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent(getActivity(), PatientInfoEntryActivity.class);
        // The group index tells the receiver which group was tapped: 0 personal VIP, 1 team VIP, 2
        // general.
        intent.putExtra("VIP_PATIENT", groupPosition);
        intent.putExtra("EXTRA_PATIENT", patient);

        startActivity(intent);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.patient_fragment, container, false);
    }

    @Override
    public void onFailure(RequestType request, int code, String msg, Throwable cause) {
        super.onFailure(request, code, msg, cause);
        // Failure ends the same way as success: the request is removed from the helper, the
        // loading dialog is dismissed, and a toast replaces the list update.
        patientRequest.removeRequest(request);
        dismissLoadingDialog();
        showToast(R.string.request_error);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again, such as on a tab switch.
        if (!hidden) {
            loadPatients();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips loading while the fragment is hidden; onHiddenChanged loads it once it is shown.
        if (!isHidden()) {
            loadPatients();
        }
    }

    @Override
    public void onSuccess(RequestType request, int resultCode, String rspData) {
        super.onSuccess(request, resultCode, rspData);
        patientRequest.removeRequest(request);
        dismissLoadingDialog();
        // If isSuccess rejects the response, the previously loaded list stays on screen.
        if (isSuccess(resultCode, rspData)) {
            JSONObject jsonObj = JSONObject.parseObject(rspData);
            String data = jsonObj.getString("data");

            switch (request) {
                case GET_PATIENT:
                    // The lists are cleared before the three new ones are added, so repeated loads
                    // never stack more than three groups.
                    groupPatients.clear();
                    List<Patient> vipPatients = JsonUtils.toList(data, "myVIPPatients", Patient.class);
                    List<Patient> protectionTeamPatients = JsonUtils.toList(data, "teamVIPPatients", Patient.class);
                    List<Patient> generalPatients = JsonUtils.toList(data, "generalPatients", Patient.class);
                    groupPatients.add(vipPatients);
                    groupPatients.add(protectionTeamPatients);
                    groupPatients.add(generalPatients);
                    // Passing the full lists to the adapter drops any search filter that was on
                    // screen.
                    adapter.setData(groupTitles, groupPatients);
                    break;
                default:
                    break;
            }
        }
    }
}
