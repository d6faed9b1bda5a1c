package com.syvovio.tty.doctor.net;

import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求相关管理类
 *
 */
public class RequestManager {
	/** Http请求回调接口 */
	protected HttpListener listener;				
	
	/** 请求列表中的请求类型 */
	protected static final Set<RequestType> pendingRequests = new HashSet<RequestType>();
	
	/**
	 * 取消某种请求
	 * @param types	请求类型
	 */
	public void cancel(RequestType... types) {
		RequestExecutor.cancel(types);
	}
	
	/**
	 * 指定类型的请求是否在请求列表中
	 * @param type 请求类型
	 */
	public synchronized boolean canShootRequest(RequestType type) {
		// Returns true while a request of this type is recorded as pending.
		return pendingRequests.contains(type);
	}
	
	/**
	 * 添加请求
	 * @param type 请求类型
	 */
	public synchronized void addRequest(RequestType type) {
		// The set is static, so a type added through any manager is seen by all of them; adding a
		// type twice still stores it once.
		pendingRequests.add(type);
	}

	/**
	 * 移除指定类型的请求
	 * @param type 请求类型
	 */
	public synchronized void removeRequest(RequestType type) {
		if (pendingRequests.contains(type))
			pendingRequests.remove(type);
	}
	
	/**
	 * 设置回调监听
	 * @param l 回调监听器
	 */
	public void setHttpListener(HttpListener l) {
		this.listener = l;
	}
}
