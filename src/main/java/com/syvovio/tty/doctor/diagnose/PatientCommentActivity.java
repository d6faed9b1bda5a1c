/*
 * Lists the logged-in doctor's patient comments 20 per page, paging only through pull-to-load-more
 * because onRefresh does nothing. onCreate requests page 1 and onLoadMore requests the next page.
 * Each reply reaches onSuccess or onFailure, which first clear the model's pending entry for the
 * request type and stop the load-more spinner before the list is updated.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;

import com.syvovio.tty.doctor.adapter.UserCommentAdapter;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.UserComment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者评价列表界面，分页加载医生收到的评价
 * 
 */
public class PatientCommentActivity extends UserBaseActivity implements
		XListView.XListViewListener {

	private XListView listView;
	private UserCommentAdapter adapter;
	private PatientCommentModel model;
	
	/**
	 * Pages merged so far; the adapter shows this list only once a merged total reaches 20.
	 */
	private List<UserComment> comments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_comment);

		setTitle(R.string.patient_comment);

		model = new PatientCommentModel(this);
		model.setHttpListener(this);

		listView = (XListView) findViewById(R.id.list);

		adapter = new UserCommentAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);

		showLoadingDialog();
		comments.clear();
		model.getUserComment(UserCache.getInstance().getUser().getId(), 1);
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode, String json) {
		super.onSuccess(requestType, statusCode, json);
		model.removeRequest(requestType);
		dismissLoadingDialog();
		if (isResponseOk(statusCode, json)) {
			switch (requestType) {
			case GET_USER_COMMENT:
				listView.stopLoadMore();
				
				List<UserComment> res = JsonUtils.parseDataArrayValue(json, UserComment.class);
				// Example: 0 held plus 7 received is under 20, so those 7 are shown directly; a
				// full page of 20 goes to the merge branch instead.
				if (comments.size()+res.size() < 20) {
					comments.clear();
					adapter.setData(res);
				}
				else {
					// 按创建时间去重后追加到已加载的评价中
					for (int i = 0; i < res.size(); i++) {
						boolean cloned = false;
						for (int j = 0; j < comments.size(); j++) {
							// Comments are matched on creation time alone, so two comments with
							// equal times count as one.
							if (res.get(i).getCreateTime() == comments.get(j).getCreateTime()) {
								cloned = true;
								break;
							}
						}
						
						if (!cloned) {
							comments.add(res.get(i));
						}
					}
					
					adapter.setData(comments);
				}
				break;
			default:
				break;
			}
		}
		else {
			// A non-OK response runs the failure path with a null throwable, so the toast and
			// spinner cleanup happen there.
			onFailure(requestType, statusCode, json, null);
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode,
			String responseString, Throwable throwable) {
		super.onFailure(requestType, statusCode, responseString, throwable);
		dismissLoadingDialog();
		model.removeRequest(requestType);

		showToast("加载评价失败");
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Integer division picks the next page: 40 shown items give page 3, while 7 give page 1
		// again.
		model.getUserComment(UserCache.getInstance().getUser().getId(), adapter.getCount()/20 + 1);
	}

}
