/*
 * Loads a patient's consult list from the server page by page, merges the pages into one list and
 * decorates chat consults from the local conversation store. getService sets the refreshing flag
 * and page number before sending the request, and dealResult reads them when the response arrives,
 * so a response must be handled before the next request is sent. hasMoreData drives the list
 * footer. setYellowWarningRead sends a separate mark-read request, and both requests go through
 * the addRequest and canShootRequest bookkeeping of RequestManager.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.db.ConversationDao;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人服务的数据模型
 */
public class IndividualServiceModel extends RequestManager {

	private Context context;
	/**
	 * Next page to request, starting at 1; a refresh resets it and dealResult advances it after a
	 * full page.
	 */
	private int pageIndex = 1;
	private boolean hasMore = true;
	/**
	 * Set by getService and read by dealResult to decide whether the old list is cleared.
	 */
	private boolean refreshing = false;
	private List<CustomermConsult> consults;
	ConversationDao conversationDao;

	public IndividualServiceModel(Context context) {
		super();
		this.context = context;
		conversationDao = new ConversationDao(context);
	}

	/**
	 * 解析数据
	 * @param jsonObject
	 */
	public void dealResult(String jsonObject) {
		List<CustomermConsult>  c = JsonUtils.parseDataArrayValue(jsonObject, CustomermConsult.class);
		if (c != null && c.size() > 0) {
			// A page of exactly 20, the size sent in getService, means more may follow: page 1
			// with 20 records moves pageIndex to 2, while 7 records set hasMore false and leave
			// pageIndex unchanged.
			if (c.size() == 20) {
				hasMore = true;
				//pageIndex自增1
				pageIndex++;
			} else {
				hasMore = false;
			}
			
			if (consults == null) {
				consults = new ArrayList<CustomermConsult>();
			}
			
			if (refreshing) {
				consults.clear();
			}
			consults.addAll(c);
		}else{
			// An empty or unparsable page ends paging, and on a refresh it also empties the list.
			hasMore = false;
			if (refreshing && consults != null) {
				consults.clear();
			}
		}

	}

	/**
	 * 判断是否还有更多数据
	 */
	
	public boolean hasMoreData() {
		return hasMore;
	}

	public List<CustomermConsult> getData() {
		if (consults != null) {
			for (CustomermConsult consult : consults) {
				// Only chat types 1, 2, 3 and 5 are decorated, and the list is changed in place on
				// every call.
				int consultTypeId = consult.getConsultType().getId();
				if (consultTypeId == 1
						|| consultTypeId == 2
						|| consultTypeId == 3
						|| consultTypeId == 5) {
					EMMessage msg = conversationDao.getLastMsg(consult
							.getSession(),consult.getUser().getTwAccount());
					if(msg==null){
						continue;
					}
					// Kept for bodies that are not text, image or voice.
					String string="其他类型";
					MessageBody body = msg.getBody();
					if (body instanceof TextMessageBody) {
						string=((TextMessageBody) body).getMessage();
					}else if( body instanceof ImageMessageBody  ){
						string="【图片】";
					}else if( body instanceof VoiceMessageBody  ){
						string="【声音】";
					}
					CustomermConsult.ConsultRecordItem consultRecordItem = consult.getConsultRecordItem();
					if (consultRecordItem != null) {
						consultRecordItem.setChatMsg(string);
						consultRecordItem.setCreateTime(msg.getMsgTime());
					}
					// 状态更新
					if (consult.getConsultState() == 0
							&& msg.direct == EMMessage.Direct.SEND) {
						consult.setConsultState(1);
						// 自己发出
					} else if (consult.getConsultState() == 1
							&& msg.direct == EMMessage.Direct.RECEIVE) {
						consult.setConsultState(0);
						// 对方发出
					}
				}
				

			}
		}
		return consults;
	}

	/**
	 * 获取个人服务的网络数据
	 * @param doctorId
	 * @param userId
	 * @param refresh
	 */
	public boolean getService(Integer doctorId, Integer userId,
			boolean refresh) {
		boolean isRequestFired = false;
		// When canShootRequest reports true for this type, nothing is sent and false is returned.
		if (canShootRequest(RequestType.GET_INDIVIDUAL_SERVICE)) {
			return isRequestFired;
		}
		this.refreshing = refresh;
		if (refresh) {
			pageIndex = 1;
		} else {
			// A load-more after the last page sends nothing.
			if (!hasMore) {
				return isRequestFired;
			}
		}
		//添加请求
		addRequest(RequestType.GET_INDIVIDUAL_SERVICE);
		//执行请求
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("doctorId", doctorId);
		params.put("userId", userId);
		// Must equal the full-page count tested in dealResult.
		params.put("size", 20);
		params.put("page", pageIndex);
		executor.execute(context,
				"http://api.clinic.example/tty-service/rest/doctor/consult/get_user_consult_list",
				params, RequestType.GET_INDIVIDUAL_SERVICE);
		isRequestFired = true;
		return isRequestFired;
	}
	
	public boolean setYellowWarningRead(int warningRecordId){
		boolean alertRequest = false;
		// Same guard as getService; the activity opens the warning page only when this request
		// succeeds.
		if (canShootRequest(RequestType.SET_YELLOW_WARNING_READ)) {
			return alertRequest;
		}
		
		addRequest(RequestType.SET_YELLOW_WARNING_READ);
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("recordId", warningRecordId);
		executor.execute(context,
				"http://api.clinic.example/tty-service/rest/doctor/consult/read_yellow_warning",
				params, RequestType.SET_YELLOW_WARNING_READ);
		alertRequest = true;
		return alertRequest;
	}
}
