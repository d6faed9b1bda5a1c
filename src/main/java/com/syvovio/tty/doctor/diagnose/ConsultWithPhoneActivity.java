/*
 * Lets the doctor turn phone consulting on or off and set its price and time period, then saves
 * all three through ClinicModel.openUpConsultPhone. The starting values come from the launching
 * intent, the price list lives in a dialog built on first use, and the period comes back from
 * PhoneConsultSettingTimeActivity as an activity result. The save button stays hidden while the
 * request is out and reappears in either callback. Both callbacks also call removeRequest so the
 * type no longer stays registered.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.adapter.PriceAdapter;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.example.smarthome_doctor.R;

import java.util.Arrays;
import java.util.List;

public class ConsultWithPhoneActivity extends UserBaseActivity {
    private ClinicModel clinicModel;
    private CheckBox phoneConsultCheckBox;
    private String priceUnit;
    AlertDialog priceDialog;
    PriceAdapter priceAdapter;
    TextView phoneConsultValue;

    /**
     * Values sent on save: "1" in phoneFlag means enabled and -1 in phonePrice means no valid
     * price. onCreate replaces these defaults, and phoneFlag becomes null if the intent has no
     * dhzx_flag extra.
     */
    String phoneFlag = "0";
    int phonePrice = -1;
    private String phonePeriod = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_in_phone);
        priceUnit= getString(R.string.consult_price_unit);
        phoneFlag = getIntent().getStringExtra("dhzx_flag");
        phonePeriod=getIntent().getStringExtra("dhzx_period");
        try{
            // parseInt throws NumberFormatException for a missing extra (null) too, so both a
            // missing and a malformed price end as -1.
            phonePrice = Integer.parseInt(getIntent().getStringExtra("dhzx_price"));
        }catch(NumberFormatException nbe){
            nbe.printStackTrace();
            phonePrice = -1;
        }
        setTitle(R.string.consult_with_tel);
        titleBar.setRightViewText(R.string.save_info);
        titleBar.setOnRightViewClickListener(this);

        phoneConsultCheckBox = (CheckBox) findViewById(R.id.open_up_phone_consult);
        // The listener is attached before setChecked, so a "1" flag changes the checkbox state and
        // fires the listener once during setup.
        phoneConsultCheckBox.setOnCheckedChangeListener(new ConsultPhoneCheckListener(this));
        phoneConsultCheckBox.setChecked("1".equals(phoneFlag));

        findViewById(R.id.make_phone_consult_price).setOnClickListener(this);
        findViewById(R.id.setting_phone_time).setOnClickListener(this);

        phoneConsultValue = (TextView) findViewById(R.id.phone_consult_value);
        // Zero and -1 leave the layout's default text; with a price of 30, the priceUnit pattern
        // is formatted with 30.
        if(phonePrice>0){
            phoneConsultValue.setText(String.format(priceUnit,phonePrice));
        }

        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);

        List<String> currencyList = Arrays.asList(
                getResources().getStringArray(R.array.price_list));
        priceAdapter = new PriceAdapter(this, currencyList, R.layout.price_item);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18: result of the phone consult time setting screen
        if(requestCode==18){
            if(data!=null && resultCode==RESULT_OK){
               // Only an OK result that carries data replaces phonePeriod; a cancel keeps the
               // previous period.
               phonePeriod=data.getStringExtra("phone_time_splite");
            }

        }
    }

    private AdapterView.OnItemClickListener priceItemListener = new ConsultFeeItemClickListener(this);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.make_phone_consult_price:
                // The dialog and its list are built on the first click and reused afterwards;
                // show() comes before setContentView so the custom layout replaces the content
                // AlertDialog installs on its first show.
                if(priceDialog==null){
                    priceDialog = new AlertDialog.Builder(this).create();
                    priceDialog.show();
                    priceDialog.setContentView(R.layout.name_price_dialog);
                    ListView priceList = (ListView) priceDialog.findViewById(R.id.price_choice);
                    priceList.setAdapter(priceAdapter);
                    priceList.setOnItemClickListener(priceItemListener);
                }else{
                    if(!priceDialog.isShowing()){
                        priceDialog.show();
                    }
                }
                break;
            case R.id.setting_phone_time:
                Intent intent=new Intent(this,PhoneConsultSettingTimeActivity.class);
                intent.putExtra("dhzx_period",phonePeriod);
                // The current period is passed to the time screen as dhzx_period, and request code
                // 18 routes its answer back to onActivityResult.
                startActivityForResult(intent,18);
                break;
            case R.id.titlebar_right_layout:

                // The loading text follows phoneFlag at the moment of saving; phonePrice is sent
                // as is, including -1 when nothing has replaced it.
                int messageid = "1".equals(phoneFlag)? R.string
                        .open_up_phone_consult_loading : R.string
                        .close_up_consult_phone_loading;
                showLoadingDialog(messageid);
                clinicModel.openUpConsultPhone(UserCache.getInstance().getUserId()+"",phoneFlag,phonePrice,phonePeriod);
                // Hiding the save button blocks a second tap until a callback shows it again.
                titleBar.setRightViewVisible(false);
                break;
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String responseString, Throwable error) {
        super.onFailure(type, statusCode, responseString, error);
        // Removing the type undoes the addRequest made when the save was sent.
        clinicModel.removeRequest(type);
        dismissLoadingDialog();
        titleBar.setRightViewVisible(true);
        if("1".equals(phoneFlag)){
            showToast(getString(R.string.open_up_phone_consult_failed));
        } else {
            showToast(getString(R.string.close_up_phone_consult_failed));
        }
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String responseString) {
        super.onSuccess(type, statusCode, responseString);
        clinicModel.removeRequest(type);
        dismissLoadingDialog();

        JSONObject rootObj = JSON.parseObject(responseString);
        String message = rootObj.getString("message");
        int code = rootObj.getIntValue("code");

        // Only code 0 for UPDATE_DOCTOR_INFO closes the screen; any other code shows the server's
        // message and leaves the screen open for another try.
        if (code == 0) {
            if (type == RequestType.UPDATE_DOCTOR_INFO) {
                if ("1".equals(phoneFlag)) {
                    showToast(getString(R.string.open_up_consult_phone_success));
                } else {
                    showToast(getString(R.string.close_up_consult_phone_success));
                }
                finish();
            }
        } else {
            showToast(message);
        }
        titleBar.setRightViewVisible(true);
    }

}
