/*
 * Screen shown after sign-up. onCreate reads the phone number, user id and password from the
 * launching intent. The two choices either pass those three values on to CompleteUserInfoActivity
 * or go to the login screen.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.smarthome_doctor.R;

/**
 * 注册成功页面，可以选择立刻完善个人信息，也可以选择暂时不完善个人信息。
 * 
 */
public class RegisterSuccessActivity extends UserBaseActivity
{
    // “立刻完善”按钮。
    private Button completeInfoButton;
    // ”暂时不完善“文字。
    private TextView notNowText;
    // 用户手机号码，注册用户账号。
    private String phoneNumber;
    // 用户注册成功后返回的ID，用户完善信息。
    private int userId;
    // 用户设置的密码
    private String password;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_register_success);
        setTitle(R.string.register_success);
        
        // 初始化控件
        notNowText = (TextView) findViewById(R.id.tv_data_notnow);
        completeInfoButton = (Button) findViewById(R.id.btn_complete_person_info);
        
        // 注册控件事件
        completeInfoButton.setOnClickListener(this);
        notNowText.setOnClickListener(this);
        
        phoneNumber = getIntent().getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
        // A missing id reads as -1 and is passed on to the next screen unchanged.
        userId = getIntent().getIntExtra("INTENT_USER_ID", -1);
        password = getIntent().getStringExtra("INTENT_USER_PASSWORD");
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        // 点击了立刻完善
            case R.id.btn_complete_person_info:
                Intent intent = new Intent(this, CompleteUserInfoActivity.class);
                intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phoneNumber);
                intent.putExtra("INTENT_USER_ID", userId);
                intent.putExtra("INTENT_USER_PASSWORD", password);
                startActivity(intent);
                // Finished so that back from the profile form does not return here.
                finish();
                break;
            // 点击了暂时不完善
            case R.id.tv_data_notnow:
                // This branch starts the login screen without finishing, so this screen stays in
                // the back stack.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }
    
}
