/*
 * Builds and sends the paged doctor-comment list request, tagging it with GET_USER_COMMENT so the
 * caller's listener can tell which reply arrived.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 患者评价界面数据model，执行评价列表的请求操作
 * 
 */
public class PatientCommentModel extends RequestManager {

	private Context context;

	public PatientCommentModel(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 分页获取医生收到的用户评价
	 * @return 请求已发出返回true
	 */
	public boolean getUserComment(int id, int page) {
		// When canShootRequest reports true for this type, nothing is sent and false is returned;
		// otherwise the type is recorded with addRequest, which the activity clears with
		// removeRequest on either reply.
		if (canShootRequest(RequestType.GET_USER_COMMENT)) {
			return false;
		}

		addRequest(RequestType.GET_USER_COMMENT);
		RequestExecutor executor = new RequestExecutor(listener);
		String url = "http://api.example/app-service/rest/user/comment/get_doctor_comment_list";
		RequestParams params = new RequestParams();
		params.put("doctorId", id);
		params.put("page", page);
		// Page size 20 matches the activity's own page arithmetic.
		params.put("size", 20);
		executor.execute(context, url, params, RequestType.GET_USER_COMMENT);
		return true;
	}
}
