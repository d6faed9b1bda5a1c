/*
 * Hands each finished HTTP exchange to the executor's listener, tagged with the request type it
 * was built for. On a successful LOGIN it first stores the Set-Cookie value as the session, which
 * RequestExecutor.execute then sends back as the Cookie header on later requests.
 */
package com.syvovio.tty.doctor.net;

import com.syvovio.tty.doctor.cache.UserCache;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class RequestResponseHandler extends TextHttpResponseHandler {
	
	final RequestExecutor requester;
	private final RequestType requestType;

	/**
	 * 构造函数
	 * @param requester 请求执行者
	 * @param requestType 请求类型
	 */
	RequestResponseHandler(RequestExecutor requester, RequestType requestType) {
		this.requester = requester;
		this.requestType = requestType;
	}
	
	/**
	 * 网络请求失败
	 */
	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The listener is read when the callback fires, so a later setHttpListener redirects the
		// result, and a null listener drops it.
		if(requester.listener != null){
			// 回调直接到请求监听
			requester.listener.onFailure(requestType, statusCode, responseString, throwable);
		}
	}

	/**
	 * 网络请求成功
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseString) {
		// 缓存Session信息
		if (requestType == RequestType.LOGIN) {
			// If there are several Set-Cookie headers, each one overwrites the stored session, so
			// the last one wins. The name match is case-sensitive.
			for(Header header : headers){
				if ("Set-Cookie".equals(header.getName())){
					UserCache.setSession(header.getValue());
				}
			}
		}
		// 回调直接到请求监听
		if (requester.listener != null)
			requester.listener.onSuccess(requestType, statusCode, responseString);
	}
}
