/*
 * Shows the signed-in user's medicine bags in a list and opens a doctor-authorization screen for
 * the tapped bag. onCreate wires the list, an empty-state text and a ClinicModel whose HTTP
 * callbacks come back to this activity. Each onResume re-requests the bags for the cached user id,
 * or closes the screen when the user is not authed. The success callback parses the "data" array
 * into medicBags, which both the adapter and item clicks read. Both callbacks dismiss the loading
 * dialog and drop the finished request from the model.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.adapter.MedicBagAdapter;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.MedicBag;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

import java.util.List;

public class MedicBagActivity extends UserBaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private TextView emptyView;
    private List<MedicBag> medicBags;
    private MedicBagAdapter adapter;
    private ClinicModel clinicModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_doctor);
        setTitle(R.string.my_medic_bag);

        listView = (ListView) findViewById(R.id.auth_doctor_list);
        emptyView = (TextView) findViewById(R.id.no_authed_doctors);
        listView.setOnItemClickListener(this);

        // The adapter starts with whatever medicBags holds before any response, which is null on
        // first creation, and gets real data later through setData.
        adapter = new MedicBagAdapter(this, medicBags);
        listView.setAdapter(adapter);

        clinicModel = new ClinicModel(this);
        // Registering this activity as the listener routes both onSuccess and onFailure here.
        clinicModel.setHttpListener(this);
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String message, Throwable cause) {
        super.onFailure(type, statusCode, message, cause);
        dismissLoadingDialog();
        clinicModel.removeRequest(type);

        showToast(R.string.str_request_error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AuthorizationDoctorActivity.class);
        // position indexes medicBags, the list from the last successful GET_MEDIC_BAG response,
        // which is the same list handed to the adapter.
        intent.putExtra("medic_bag_id", medicBags.get(position).getMedicBagId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list refreshes after coming back from the
        // authorization screen.
        if (UserCache.getInstance().isAuthed()) {
            showLoadingDialog(R.string.acquiring_medic_bag);
            clinicModel.getMedicBag(UserCache.getInstance().getUserId());
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        dismissLoadingDialog();
        clinicModel.removeRequest(type);

        // A response counts as success only with HTTP 200 and a parsed code of 0. For example, 200
        // with code 1 shows the server message as a toast.
        if (statusCode != 200 || JsonUtils.parseCodeValue(content) != 0) {
            showToast(parseMessage(content));
        } else {
            switch (type) {
                case GET_MEDIC_BAG:
                    // 查询药箱成功
                    medicBags = JsonUtils.toList(content, "data", MedicBag.class);
                    adapter.setData(medicBags);
                    // A null or empty result hides the list and shows the empty text instead; a
                    // later result with bags shows the list again.
                    if (medicBags == null || medicBags.size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
