package com.syvovio.tty.doctor.net;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.cache.UserCache;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络执行者
 */
public class RequestExecutor {
	final static String logTag=RequestExecutor.class.getSimpleName();
	/** Http请求回调接口 */
	HttpListener listener;
	
	/** 异步请求客户端  */
	private static AsyncHttpClient client;
	
	/**
	 * 构造函数
	 */
	public RequestExecutor(HttpListener listener) {
		// All executors share one client, made by the first, so the static methods reach every
		// request.
		if (client == null) {
			// Each request runs in a context of its own: in the client's one shared context,
			// requests running at once read each other's connection.
			client = new AsyncHttpClient() {
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
				}
			};
			// 12-second timeout; at most 3 connections at once.
			client.setTimeout(12 * 1000);
			client.setMaxConnections(3);
		}
		this.listener = listener;
	}
	
	/**
	 * 取消某种请求
	 * @param types	请求类型
	 */
	public static void cancel(RequestType... types) {
		for (RequestType type : types)
			client.cancelRequestsByTAG(type, true);
	}
	
	/**
	 * 移除Session
	 */
	public static void removeSessionHeader() {
		client.removeHeader("Cookie");
		UserCache.setSession(null);
	}
	
	/**
	 * 执行http请求
	 * @param context 上下文信息
	 * @param url 请求地址
	 * @param params 请求参数
	 * @see RequestType
	 */
	public void execute(Context context, String url, RequestParams params, RequestType type) {
		// 系统属性 tty.api.base 设置时，请求改发到该地址（协议与主机被替换）
		String base = System.getProperty("tty.api.base");
		if (!TextUtils.isEmpty(base))
			url = url.replaceFirst("^[a-zA-Z]+://[^/]+", base);
		// 登录时清除Session；有Session时添加会话信息
		if(type==RequestType.LOGIN){
			// Clearing first means no cookie goes with the login request.
			removeSessionHeader();
		}
		if (!TextUtils.isEmpty(UserCache.getSession()))
			client.addHeader("Cookie", UserCache.getSession());
		// Tagging with the type is what lets cancel(type) find this request.
		client.post(context, url, params, new RequestResponseHandler(this, type)).setTag(type);
	}
	
	/**
	 * 设置接口回調
	 * @param l 回調監聽器
	 */
	public void setHttpListener(HttpListener l) {
		this.listener = l;
	}
}
