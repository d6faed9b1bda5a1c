/*
 * Shows the doctor's balance and a paged income list. onCreate makes this activity the listener of
 * GetMoneyModel and loads the first page at offset 0. Each pull-to-load asks for the next page at
 * the adapter's current count. Both callbacks clear the request type with removeRequest so the
 * model will accept the next call, and both stop the list's load-more footer.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.adapter.MoneyAdapter;
import com.syvovio.tty.doctor.db.domain.MoneyData;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.List;

public class GetMoneyActivity extends UserBaseActivity implements XListView.XListViewListener{

    private GetMoneyModel model;

    private XListView listView;
    private List<MoneyData> moneyList;
    private MoneyAdapter adapter;
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);

        this.setTitle(R.string.str_get_money);

        model = new GetMoneyModel(this);
        model.setHttpListener(this);
        listView = (XListView) findViewById(R.id.list);
        adapter = new MoneyAdapter(this, moneyList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        // Only paging from the bottom is enabled, which is why onRefresh does nothing.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        balanceText = (TextView)findViewById(R.id.tv_money_values);

        // Closed again in onSuccess or onFailure, whichever arrives.
        showLoadingDialog();
        model.getGetMoney(0);
    }

    @Override
    public void onFailure(RequestType type, int httpCode, String errorMsg, Throwable e) {
        super.onFailure(type, httpCode, errorMsg, e);
        dismissLoadingDialog();
        // Without this the recorded GET_GET_MONEY type would stay set, and later getGetMoney calls
        // from onLoadMore would send nothing.
        model.removeRequest(type);
        showToast(R.string.str_request_error);
        listView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of rows already shown, so with pages of 10 a first full page
        // makes the next call request offset 10.
        model.getGetMoney(adapter.getCount());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSuccess(RequestType type, int httpCode, String response) {
        super.onSuccess(type, httpCode, response);
        model.removeRequest(type);
        dismissLoadingDialog();
        if (this.isResponseOk(httpCode, response)) {
            switch (type) {
                case GET_GET_MONEY:
                    listView.stopLoadMore();
                    JSONObject dataObject = JSONObject.parseObject(response).getJSONObject("data");
                    // Balance and rows are applied only when both the data object and its
                    // incomeList exist. A missing balance shows as 0.0, since fastjson's
                    // getDoubleValue returns 0 for an absent key.
                    if (dataObject != null && dataObject.getJSONArray("incomeList")!=null) {
                        balanceText.setText(String.valueOf(dataObject.getDoubleValue("balance")));
                        List<MoneyData> incomeList = JsonUtils.toList(dataObject.getJSONArray("incomeList").toJSONString(), MoneyData.class);
                        adapter.setData(incomeList);
                    }
                    break;
            }
        }else{
            // The footer is stopped here too, so a rejected response does not leave the list stuck
            // loading.
            listView.stopLoadMore();
            showToast(parseMessage(response));
        }

    }
}
