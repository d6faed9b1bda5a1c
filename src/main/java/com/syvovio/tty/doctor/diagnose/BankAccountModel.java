/*
 * Builds and sends the two bank-account requests for the bank screen, each to a fixed URL, and
 * reports results to the listener set through setHttpListener. Each method first checks
 * canShootRequest for its type. When that returns true, nothing is sent and false is returned.
 * Otherwise the method records the type with addRequest, starts a RequestExecutor and returns
 * true. The caller removes the type once a response arrives.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class BankAccountModel extends RequestManager {

	private Context context;
	public BankAccountModel(Context context) {
		this.context = context;
	}



	public boolean getBankNameList() {
		boolean ret = false;
		if (this.canShootRequest(RequestType.GET_BANK_NAME_LIST)) {
			ret = false;
		} else {
			this.addRequest(RequestType.GET_BANK_NAME_LIST);
			RequestExecutor executor = new RequestExecutor(this.listener);
			RequestParams params = new RequestParams();
			String url = "https://doctor-api.example/app-service/rest/common/bank_list";
			executor.execute(context, url, params, RequestType.GET_BANK_NAME_LIST);
			ret = true;
		}
		return ret;
	}

	public boolean setBankNameInfo(String number,int bankid){
		boolean ret = false;
		if(this.canShootRequest(RequestType.SET_BANK_NAME_INFO)){
			ret = false;
		}else{
			this.addRequest(RequestType.SET_BANK_NAME_INFO);
			RequestExecutor executor = new RequestExecutor(this.listener);
			RequestParams params = new RequestParams();
			// The card number goes out exactly as entered, alongside the bank id under the key
			// bankId.
			params.put("cardNo",number);
			params.put("bankId",bankid);
			String url = "https://doctor-api.example/app-service/rest/doctor/update_bank_info";
			executor.execute(context,url,params,RequestType.SET_BANK_NAME_INFO);
			ret = true;
		}
		return ret;
	}




}
