/*
 * Lets the doctor turn picture-and-text consulting on or off and pick its price, then saves both
 * through ClinicModel.openUpConsultPicText. It mirrors the phone consult screen without a time
 * period. The flag and price arrive as intent extras, and the price list dialog is built on first
 * use. The save button stays hidden until the success or failure callback restores it and removes
 * the request type.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.AlertDialog;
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

public class ConsultWithPicAndTextActivity extends UserBaseActivity {
    private ClinicModel clinicModel;
    private CheckBox picConsultCheckBox;
    private String priceUnit;
    AlertDialog priceDialog;
    PriceAdapter priceAdapter;
    TextView picConsultValue;

    /**
     * Values sent on save: "1" means enabled and -1 means no valid price. onCreate replaces both,
     * and picTextFlag becomes null if the twzx_flag extra is missing.
     */
    String picTextFlag = "0";
    int picTextPrice = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_in_picture);
        priceUnit= getString(R.string.consult_price_unit);
        picTextFlag = getIntent().getStringExtra("twzx_flag");

        try{
            // A missing or non-numeric twzx_price makes parseInt throw NumberFormatException,
            // which resets the price to -1.
            picTextPrice = Integer.parseInt(getIntent().getStringExtra("twzx_price"));
        }catch(NumberFormatException nbe){
            nbe.printStackTrace();
            picTextPrice = -1;
        }
        setTitle(R.string.consult_with_pic_text);
        titleBar.setRightViewText(R.string.save_info);
        titleBar.setOnRightViewClickListener(this);

        picConsultCheckBox = (CheckBox) findViewById(R.id.open_up_pic_consult);
        // Attached before setChecked, so a "1" flag fires the listener once while the screen is
        // set up.
        picConsultCheckBox.setOnCheckedChangeListener(new ConsultPicTextCheckListener(this));
        picConsultCheckBox.setChecked("1".equals(picTextFlag));

        findViewById(R.id.make_consult_price).setOnClickListener(this);

        picConsultValue = (TextView) findViewById(R.id.pic_consult_value);
        // Only positive prices are shown; 0 or -1 leave the layout's default text.
        if(picTextPrice>0){
            picConsultValue.setText(String.format(priceUnit,picTextPrice));
        }

        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);

        List<String> currencyList = Arrays.asList(
                getResources().getStringArray(R.array.price_list));
        priceAdapter = new PriceAdapter(this, currencyList, R.layout.price_item);

    }

    private AdapterView.OnItemClickListener priceItemListener = new ConsultPicTextFeeItemClickListener(this);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.make_consult_price:
                // Built once and then reused; show() comes before setContentView so the dialog's
                // own content, installed on its first show, does not replace the custom list
                // layout.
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
            case R.id.titlebar_right_layout:
                // The loading message and the later toasts all follow picTextFlag as it stands
                // when saving; the price goes out unchanged, even when it is -1.
                int messageid = "1".equals(picTextFlag)? R.string
                        .open_up_consult_pic_text_loading : R.string
                        .close_up_consult_pic_text_loading;
                showLoadingDialog(messageid);
                clinicModel.openUpConsultPicText(UserCache.getInstance().getUserId()+"",picTextFlag,picTextPrice);
                // Hidden until onSuccess or onFailure, so the save cannot be sent twice while one
                // is out.
                titleBar.setRightViewVisible(false);
                break;
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String responseString, Throwable error) {
        super.onFailure(type, statusCode, responseString, error);
        // Undoes the addRequest from the save so the type is no longer registered.
        clinicModel.removeRequest(type);
        dismissLoadingDialog();
        titleBar.setRightViewVisible(true);
        if("1".equals(picTextFlag)){
            showToast(R.string.open_up_pic_text_consult_failed);
        } else {
            showToast(R.string.close_up_pic_text_consult_failed);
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
        // A zero code on the update closes the screen; otherwise the server's message is shown and
        // the screen stays open for a retry.
        if (code == 0) {
            if (type == RequestType.UPDATE_DOCTOR_INFO) {
                if("1".equals(picTextFlag)){
                    showToast(getString(R.string.open_up_consult_pic_text_success));
                } else {
                    showToast(getString(R.string.close_up_consult_pic_text_success));
                }
                finish();
            }
        } else {
            showToast(message);
        }
        titleBar.setRightViewVisible(true);
    }
}
