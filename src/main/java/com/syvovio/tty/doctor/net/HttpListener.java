package com.syvovio.tty.doctor.net;

/**
 * Http请求回调接口
 */
public interface HttpListener {
	/** 请求成功 */
	void onSuccess(RequestType requestType, int status, String response);

	/** 请求失败 */
	void onFailure(RequestType requestType, int status, String response, Throwable error);
}
