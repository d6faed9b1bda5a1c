/*
 * Shows the user's reply templates in a swipeable list, reloading them from the server each time
 * the screen resumes and opening the edit screen for a new or tapped template. Requests go through
 * a ClinicModel whose callbacks arrive in onSuccess and onFailure; both clear the loading dialog,
 * drop the finished request and react by request type. Deletion starts from the right-side
 * listener set on the adapter, and a successful delete removes the entry at selectedPosition from
 * the local list.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.syvovio.tty.doctor.adapter.ReplyTemplateAdapter;
import com.syvovio.tty.doctor.db.domain.ReplyTemplate;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.dlistview.SwipeListView;
import com.example.smarthome_doctor.R;

import java.util.List;

public class ReplyTemplateActivity extends UserBaseActivity implements AdapterView.OnItemClickListener {
	private Button newTemplateButton;
	private SwipeListView templateList;

	ClinicModel clinicModel;
	private ReplyTemplateAdapter templateAdapter;
	List<ReplyTemplate> templates;
	/**
	 * Index removed from templates when a delete succeeds; the list is not refetched afterwards,
	 * so it must still point at the deleted entry.
	 */
	int selectedPosition;

	/* 删除模板 */
	ReplyTemplateAdapter.OnItemRightClickListener rightClickListener = new ReplyTemplateDeleteListener(this);

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_new_template:// 新建模板
			Intent intent = new Intent(this, ReplyTemplateEditActivity.class);
            // Passing -100 instead of a real template id, as onItemClick does, opens the edit
            // screen for a new template.
            intent.putExtra("TEMPLATE_ID", -100);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_template_activity);
		setTitle(R.string.my_template_bag);

		newTemplateButton = (Button) findViewById(R.id.btn_new_template);
		newTemplateButton.setOnClickListener(this);

		templateList = (SwipeListView) findViewById(R.id.template_list);
		templateList.setOnItemClickListener(this);
		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);

		// templates has not been loaded yet at this point; the adapter gets its rows through
		// setData once GET_REPLY_TEMPLATE succeeds.
		templateAdapter = new ReplyTemplateAdapter(this, templateList.getRightViewWidth(), templates);
		templateList.setAdapter(templateAdapter);
		templateAdapter.setIOnItemRightClickListener(rightClickListener);
	}

	@Override
	public void onFailure(RequestType type, int statusCode, String response, Throwable tr) {
		super.onFailure(type, statusCode, response, tr);
		dismissLoadingDialog();
		clinicModel.removeRequest(type);
		switch (type) {
        case GET_REPLY_TEMPLATE:
            showToast("获取模板失败");
            break;

       case DELETE_REPLY_TEMPLATE:
            showToast("删除模板失败");
            break;
        default:break;
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ReplyTemplateEditActivity.class);
		// The tapped position indexes templates directly, so it relies on the adapter showing that
		// same list in the same order.
		intent.putExtra("TEMPLATE_ID", templates.get(position).getId());
		intent.putExtra("TEMPLATE_CONTENT", templates.get(position).getContent());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
        showLoadingDialog();
		// Fetching here rather than in onCreate means returning from the edit screen shows the
		// saved changes.
		clinicModel.getReplyTemplate();
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String response) {
		super.onSuccess(type, statusCode, response);
		clinicModel.removeRequest(type);
        dismissLoadingDialog();
		if (isResponseOk(statusCode, response)) {
            switch (type) {
                case GET_REPLY_TEMPLATE:
                    templates = JsonUtils.parseDataArrayValue(response, ReplyTemplate.class);
                    templateAdapter.setData(templates);
                    break;

                case DELETE_REPLY_TEMPLATE:
                    showToast("删除模板成功");
                    templates.remove(selectedPosition);
                    templateAdapter.setData(templates);
                    break;

                default:
                    break;
            }

        } else {
            // A reply that arrives but fails isResponseOk gets the same toast as a failed request;
            // dismissLoadingDialog and removeRequest run a second time there.
            onFailure(type, statusCode, response, null);
        }
    }
}
