/*
 * Lets a doctor turn a free clinic offer on or off and set its start date and number of
 * consultations. On creation it loads the user's existing offer through ClinicModel. onSuccess
 * then fills the switch, date and count from that offer and records whether one exists. The date
 * and count rows open dialogs whose listeners are separate classes. The title bar save button
 * sends one handleFreeDiagnose request, whose action code depends on whether an offer exists and
 * on sliderOpened. A successful save closes the screen, and both network callbacks remove the
 * request from the model and dismiss the loading dialog.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.Diagnose;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.example.smarthome_doctor.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class DiscountClinicActivity extends UserBaseActivity implements View.OnClickListener {

    private ClinicModel clinicModel;

    private CheckBox discountCheckBox;

    private RelativeLayout dateLayout, timesLayout;
    TextView dateText, timesText;

    HealthAlertDialog timesDialog;
    private HealthAlertDialog dateDialog;
    DatePicker datePicker;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shown in this order as the list of the times dialog.
     */
    String[] timesOptions = new String[] {"5", "10", "15", "20"};
    /**
     * Zero here, or an empty startDate, means nothing is chosen yet. Saving a new offer is refused
     * while either is unset, and both are filled from the server record when one exists.
     */
    int consultTimes = 0;
    String startDate = "";
    /**
     * Read only by the save handler to pick the action code. No method in this class assigns it,
     * so it stays false unless it is changed from outside these methods.
     */
    boolean sliderOpened = false;
    /**
     * Set from the loaded record; on save it chooses between the new-offer branch and the
     * existing-offer branches.
     */
    private boolean hasDiagnose = false;
    private Diagnose freeDiagnose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_doctor_for_free);
        setTitle(R.string.diagnose_for_free);
        titleBar.setRightViewText(R.string.save_info);
        titleBar.setOnRightViewClickListener(this);

        discountCheckBox = (CheckBox) findViewById(R.id.open_up_discount_diagnose);
        discountCheckBox.setOnCheckedChangeListener(new  DiscountCheckListener(this));

        dateLayout = (RelativeLayout) findViewById(R.id.re_date);
        dateLayout.setOnClickListener(this);
        timesLayout = (RelativeLayout) findViewById(R.id.re_times);
        timesLayout.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.tv_date_content);
        timesText = (TextView) findViewById(R.id.tv_times_content);

        // The picker is built in code and wrapped in a dialog, with the calendar pane hidden so
        // only the spinner columns show.
        datePicker = new DatePicker(this);
        datePicker.setCalendarViewShown(false);
        dateDialog = new HealthAlertDialog.Builder(this)
            .setContentView(datePicker)
            .setNegativeButton(R.string.str_cancel, new DiscountDismissListener(this))
            .setPositiveButton(R.string.str_sure, new DiscountDateSetListener(this))
            .create();
        hideNumberPickerDividers(datePicker);
        timesDialog = new HealthAlertDialog.Builder(this)
                .setListData(Arrays.asList(timesOptions), new DiscountClinicItemClickListener(this))
                .setTitle("请选择义诊次数")
                .setNegativeButton(R.string.str_cancel, null)
                .create();

        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);

        // The loading dialog is dismissed in onSuccess or onFailure for this request.
        showLoadingDialog();
        clinicModel.getFreeDiagnose(UserCache.getInstance().getUserId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Makes the selection divider of every NumberPicker inside the DatePicker transparent via reflection
    private void hideNumberPickerDividers(DatePicker datePicker) {
        // Relies on the picker's first child being a LinearLayout whose first child is a
        // LinearLayout holding only NumberPickers; any other structure throws ClassCastException
        // at these casts.
        LinearLayout rootLayout = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout pickerLayout = (LinearLayout) rootLayout.getChildAt(0);
        for (int i = 0; i < pickerLayout.getChildCount(); ++i) {
            NumberPicker picker = (NumberPicker) pickerLayout.getChildAt(i);
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                // mSelectionDivider is a private NumberPicker field, so it is found by name and
                // opened with setAccessible. Reflection errors are only printed, and the loop goes
                // on to the next picker.
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops scanning fields once this picker's divider has been handled.
                    break;
                }
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String response) {
        super.onSuccess(requestType, statusCode, response);
        // The request is removed and the spinner hidden before parsing, so both happen even when
        // the body reports an error.
        clinicModel.removeRequest(requestType);
        dismissLoadingDialog();
        JSONObject json = JSON.parseObject(response);
        String msg = json.getString("message");
        // A code of 0 means success. Otherwise the server message is shown if present, and nothing
        // is shown when it is missing.
        if (json.getIntValue("code") == 0) {
            switch (requestType) {
                case GET_FREE_DIAGNOSE:
                    // An empty or absent data field means the user has no offer, so the switch is
                    // cleared and the date and count keep their defaults.
                    if (TextUtils.isEmpty(json.getString("data"))) {
                        hasDiagnose = false;
                        discountCheckBox.setChecked(false);
                    } else {
                        hasDiagnose = true;
                        discountCheckBox.setChecked(true);
                        freeDiagnose = JsonUtils.fromJson(response, "data", Diagnose.class);
                        // DateUtils2 turns the record's start date in milliseconds into text, and
                        // the count is shown with a suffix, so 10 becomes 10次.
                        startDate = DateUtils2.msecToDate(freeDiagnose.getStartDate());
                        consultTimes = freeDiagnose.getConsultTotal();
                        dateText.setText(startDate);
                        timesText.setText(consultTimes + "次");
                    }
                    break;
                case HANDLE_FREE_DIAGNOSE:
                    showToast("操作成功");
                    // Any successful save, whatever its action code, closes the screen.
                    this.finish();
                    break;
            }
        } else if (msg != null) {
            showToast(msg);
        }
    }

    @Override
    public void onFailure(RequestType requestType, int errorCode, String errorMsg, Throwable e) {
        super.onFailure(requestType, errorCode, errorMsg, e);
        clinicModel.removeRequest(requestType);
        dismissLoadingDialog();
        switch (requestType) {
            case GET_FREE_DIAGNOSE:
                // After a failed load freeDiagnose is null, so the existing-offer save branches
                // below send nothing.
                freeDiagnose = null;
                showToast(R.string.acquiring_free_diagnose_failed);
                break;
            case HANDLE_FREE_DIAGNOSE:
                showToast(R.string.free_diagnose_operation_failed);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.re_date:
            dateDialog.show();
            break;
        case R.id.re_times:
            timesDialog.show();
            break;
        case R.id.titlebar_right_layout:
            // With no existing offer, the switch must be on and both a date and a count chosen.
            // The request then goes out with a null id and action code "1".
            if (!hasDiagnose) {
                if (!sliderOpened) {
                    showToast("请先打开滑动按钮");
                } else {
                    if (startDate.equals("") || consultTimes == 0) {
                        showToast("请选择义诊时间和义诊次数");
                    } else {
                        showLoadingDialog();
                        clinicModel.handleFreeDiagnose(UserCache.getInstance().getUserId(), null, startDate, consultTimes, "1");
                    }
                }
            } else {
                // With an existing offer, its id is sent with the current date and count, using
                // code "0" when the switch is off and "2" when it is on. Nothing is sent while
                // freeDiagnose is null.
                if (!sliderOpened) {
                    if (freeDiagnose != null) {
                        showLoadingDialog();
                        clinicModel.handleFreeDiagnose(UserCache.getInstance().getUserId(), String.valueOf(freeDiagnose.getId()), startDate, consultTimes, "0");
                    }
                } else {
                    if (freeDiagnose != null) {
                        showLoadingDialog();
                        clinicModel.handleFreeDiagnose(UserCache.getInstance().getUserId(), String.valueOf(freeDiagnose.getId()), startDate, consultTimes, "2");
                    }
                }
            }
            break;
        default:
            break;
        }
    }

}
