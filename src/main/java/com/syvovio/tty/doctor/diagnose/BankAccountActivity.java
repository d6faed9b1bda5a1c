/*
 * Lets the user view and save the bank and card number held for the cached user. onCreate fills
 * the fields from UserCache and builds a bank list dialog once. Tapping the bank name fetches the
 * list through BankAccountModel on first use and then shows it. Saving checks both fields and
 * sends the card number with bankId. The network callbacks clear the pending request type; after a
 * successful save they copy the values into UserCache and close the screen.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.BankName;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.example.smarthome_doctor.R;

import java.util.List;

public class BankAccountActivity extends UserBaseActivity {

	private TextView personNameView;
	private EditText bankCardNoEdit;
	TextView bankNameView;
	private BankAccountModel bankAccountModel;

	HealthAlertDialog bankListDialog;
	/**
	 * Created in onCreate while bankNames is still null, so data is always set into the adapter
	 * just before the dialog is shown.
	 */
	BankNameAdapter bankAdapter;

	/**
	 * Null until the list request succeeds; once set, later taps on the bank name reuse it instead
	 * of sending another request.
	 */
	private List<BankName> bankNames;

	/**
	 * Starts as the cached user's bank id, is sent as bankId on save, and is written back to the
	 * cache after a successful save.
	 */
	int bankId;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.titlebar_right_layout:{
				// Both fields must be non-empty; each failed check shows a toast and breaks out
				// without sending anything.
				if(bankNameView.getText().toString().equals("")){
					showToast("请选择银行");
					break;
				}
				if(bankCardNoEdit.getText().toString().equals("")){
					showToast("请输入您本人对应银行的卡号");
					break;
				}
				// The loading dialog is dismissed in onSuccess or onFailure once the response
				// arrives.
				showLoadingDialog();
				bankAccountModel.setBankNameInfo(bankCardNoEdit.getText().toString(), bankId);
				break;
			}
			case R.id.tv_bank_name:{
				if(bankNames == null){
					showLoadingDialog();
					bankAccountModel.getBankNameList();
				}else {
					bankAdapter.setData(bankNames);
					bankListDialog.show();
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_account);
		setTitle(R.string.str_my_bank);
		titleBar.setRightViewText(R.string.save_info);
		titleBar.setOnRightViewClickListener(this);


		bankAccountModel = new BankAccountModel(this);
		bankAccountModel.setHttpListener(this);
		personNameView = (TextView) findViewById(R.id.tv_peison_name);
		// Each cached value is copied only when non-null; otherwise the view keeps its layout
		// default.
		if (UserCache.getInstance().getUser().getName()!=null) {
			personNameView.setText(UserCache.getInstance().getUser().getName());
		}
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		if (UserCache.getInstance().getUser().getBankName() != null) {
			bankNameView.setText(UserCache.getInstance().getUser().getBankName());
		}
		bankNameView.setOnClickListener(this);
		bankCardNoEdit = (EditText) findViewById(R.id.et_bank_number);
		if (UserCache.getInstance().getUser().getBankCardNo() != null) {
			bankCardNoEdit.setText(UserCache.getInstance().getUser().getBankCardNo());
		}
		bankId = UserCache.getInstance().getUser().getBank();


		bankAdapter = new BankNameAdapter(BankAccountActivity.this, bankNames);
		bankListDialog = new HealthAlertDialog.Builder(BankAccountActivity.this)
				.setListData(bankAdapter, new BankNameItemClickListener(this))
				.setTitle("请选择银行")
				.setNegativeButton(R.string.str_cancel, null)
				.create();

	}

	@Override
	public void onFailure(RequestType requestType, int statusCode,
						  String rawJsonResponse, Throwable e) {
		super.onFailure(requestType, statusCode, rawJsonResponse, e);
		dismissLoadingDialog();
		// Pairs with the model's addRequest for this type, so the same request can be issued again
		// after a failure.
		bankAccountModel.removeRequest(requestType);

		showToast(R.string.str_request_error);
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode,
						  String rawJsonResponse) {
		super.onSuccess(requestType, statusCode, rawJsonResponse);
		dismissLoadingDialog();

		bankAccountModel.removeRequest(requestType);

		// A result counts as success only with HTTP 200 and a parsed code of 0; any other result
		// shows the server's message instead.
		if (statusCode == 200 && JsonUtils.parseCodeValue(rawJsonResponse) == 0) {
			switch(requestType){
				case GET_BANK_NAME_LIST:{
					bankNames = JsonUtils.toList(rawJsonResponse,"data", BankName.class);
					// If the list is null or empty, no dialog is shown.
					if(bankNames!=null && bankNames.size()!=0){
						bankAdapter.setData(bankNames);
						bankListDialog.show();
					}
					break;
				}
				case SET_BANK_NAME_INFO:{
					showToast("操作成功");
					// The cache is updated from the on-screen values, not from the response, so it
					// matches what was submitted.
					UserCache.getInstance().getUser().setBankName(bankNameView.getText().toString());
					UserCache.getInstance().getUser().setBankCardNo(bankCardNoEdit.getText().toString());
					UserCache.getInstance().getUser().setBank(bankId);
					finish();
					break;
				}
			}

		} else {
			showToast(JsonUtils.parseMessageValue(rawJsonResponse));
		}
	}

	final class BankNameAdapter extends BaseListAdapter<BankName> {

		public BankNameAdapter(Context context, List<BankName> data) {
			super(context, data, R.layout.one_line_list_item);
		}

		@Override
		public final void convert(ViewHolder helper, BankName item) {
			helper.setText(R.id.text, item.getName());
		}

	}

}
