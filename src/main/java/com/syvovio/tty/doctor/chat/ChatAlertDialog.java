/*
 * Activity that exists only to show a message dialog: it reads the extras, shows a one- or
 * two-button dialog and finishes when that dialog is dismissed.
 */
package com.syvovio.tty.doctor.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.syvovio.tty.doctor.BaseActivity;
import com.example.smarthome_doctor.R;

/**
 * 聊天界面的确认框。extras："msg" 提示内容，"titleIsCancel" 为 true 时不显示标题，
 * "cancel" 为 true 时带取消按钮。点确定返回 RESULT_OK，框关闭时界面随之关闭。
 */
public class ChatAlertDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the flag, the activity's own title is shown.
        CharSequence title = intent.getBooleanExtra("titleIsCancel", false) ? null : getTitle();
        String msg = intent.getStringExtra("msg");

        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button sets a result; any other way of closing leaves the
                // Android default, RESULT_CANCELED.
                setResult(RESULT_OK);
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        };

        if (intent.getBooleanExtra("cancel", false)) {
            // The cancel button has no listener, so pressing it sets no result.
            showTwoButtonMessageDialog(title, msg, getString(R.string.str_sure), confirmListener,
                    getString(R.string.str_cancel), null);
            twoButtonDialog.setOnDismissListener(dismissListener);
        } else {
            showOneButtonMessageDialog(title, msg, true, confirmListener);
            oneButtonDialog.setOnDismissListener(dismissListener);
        }
    }
}
