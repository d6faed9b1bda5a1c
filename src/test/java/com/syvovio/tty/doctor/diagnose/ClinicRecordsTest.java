/*
 * Walks the doctor through the clinic tab's screens for medic bags, patients' comments, income,
 * bank account and reply templates, checking what each shows and what it writes to the backend.
 * The navigation and checks come from ClinicSteps: clinicTab opens the tab, open starts a screen
 * by its button, host.openNext takes the next started activity, back returns to a screen, save
 * submits, and rows counts a list's rows. addRows inserts extra rows so the paged lists need a
 * second page, and loadMore taps the list's footer to fetch it. swipeLeft produces the drag that
 * reveals a template row's delete button.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.db.domain.MoneyData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The clinic tab's other rows: medic bags, comments, income, bank account, reply templates. */
@RunWith(RobolectricTestRunner.class)
public class ClinicRecordsTest extends ClinicSteps {

    private static String rowText(ListView list, int position, int id) {
        // getChildAt indexes only the views on screen, so the adapter position is shifted by the
        // first visible position; the row has to be visible.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Adds rows to a table of the stand-in's store, numbered from first, one day apart. */
    private void addRows(String table, String idField, int first, int count, Object... fields) {
        // Ids run from first to first + count - 1, e.g. first 3 and count 9 give ids 3 to 11.
        for (int i = first; i < first + count; i++) {
            JSONObject row = new JSONObject();
            row.put(idField, i);
            row.put("doctorId", 1);
            // Each row's createTime is one day, 86400000 ms, after the previous one.
            row.put("createTime", 1420070400000L + i * 86400000L);
            // The extra fields are read as name and value pairs, so they must come in even
            // numbers.
            for (int f = 0; f < fields.length; f += 2) {
                row.put((String) fields[f], fields[f + 1]);
            }
            host.backend.table(table).add(row);
        }
    }

    /** Taps the "查看更多" footer at the end of an XListView. */
    private static void loadMore(ListView list) {
        // The footer is the adapter's last position; its view is built fresh and its TextView
        // found inside it.
        TextView footer = find(list.getAdapter().getView(list.getCount() - 1, null, list), TextView.class);
        assertEquals("查看更多", footer.getText().toString());
        footer.performClick();
    }

    @Test
    public void medicBagOpensItsDoctorsWhoseAuthorizationIsSaved() throws Exception {
        MainActivity main = clinicTab();
        MedicBagActivity bags = open(main, R.id.authed_doctor);
        final ListView bagList = (ListView) bags.findViewById(R.id.auth_doctor_list);
        // One bag is listed, with one doctor authorized.
        TestHttp.waitFor("the bags", () -> rows(bagList) == 1);
        assertEquals("家庭药箱", rowText(bagList, 0, R.id.medic_bag_name));
        assertEquals("已授权1人", rowText(bagList, 0, R.id.medic_bag_assigned));
        tapRow(bagList, 0);
        AuthorizationDoctorActivity doctors = host.openNext();
        final ListView doctorList = (ListView) doctors.findViewById(R.id.auth_doctor_list);
        // The bag's doctors are two, the second of them not authorized yet.
        TestHttp.waitFor("the bag's doctors", () -> rows(doctorList) == 2);
        assertEquals("未授权", rowText(doctorList, 1, R.id.tv_is_assign));
        // The first tap on the title bar's right button lets the doctor pick rows; the second
        // saves the choice.
        doctors.findViewById(R.id.titlebar_right_layout).performClick();
        doctorList.getChildAt(1).findViewById(R.id.iv_choice).performClick();
        doctors.findViewById(R.id.titlebar_right_layout).performClick();
        // the tap marks the row at once; the saved list is the one fetched again, which closes the loading dialog
        TestHttp.waitFor("the saved list", () -> !ShadowDialog.getLatestDialog().isShowing() && "已授权".equals(rowText(doctorList, 1, R.id.tv_is_assign)));
        // The save sets isAssign to 1 on the backend's row with assignId 2.
        assertEquals(1, host.backend.find("bagAssigns", "assignId", 2).getIntValue("isAssign"));
        assertEquals("已授权", rowText(doctorList, 0, R.id.tv_is_assign));
        back(bags, doctors, false);
        // Going back refreshes the bag list, whose count now reads two doctors.
        TestHttp.waitFor("the bag's count", () -> "已授权2人".equals(rowText(bagList, 0, R.id.medic_bag_assigned)));
    }

    @Test
    public void bagsDoctorsAreShownOnResumeAfterAnEmptyList() throws Exception {
        // The bag's assignments are copied first so they can be put back after the screen has
        // shown its empty state.
        List<Object> assigns = new ArrayList<Object>(host.backend.table("bagAssigns"));
        host.backend.table("bagAssigns").clear();
        MedicBagActivity bags = open(clinicTab(), R.id.authed_doctor);
        final ListView bagList = (ListView) bags.findViewById(R.id.auth_doctor_list);
        TestHttp.waitFor("the bags", () -> rows(bagList) == 1);
        tapRow(bagList, 0);
        final AuthorizationDoctorActivity doctors = host.openNext();
        final ListView doctorList = (ListView) doctors.findViewById(R.id.auth_doctor_list);
        // With no assignments, the screen shows the no_authed_doctors text.
        TestHttp.waitFor("the empty text", () -> doctors.findViewById(R.id.no_authed_doctors).getVisibility() == View.VISIBLE);
        host.backend.table("bagAssigns").addAll(assigns);
        back(doctors, doctors, false); // the user leaves the screen and comes back to it
        // On resume the list is fetched again and now shows both doctors.
        TestHttp.waitFor("the bag's doctors", () -> rows(doctorList) == 2);
        assertEquals(View.VISIBLE, doctorList.getVisibility());
        // Once rows are there, the empty text is hidden again.
        assertEquals(View.GONE, doctors.findViewById(R.id.no_authed_doctors).getVisibility());
    }

    @Test
    public void commentsLoadMoreByPages() throws Exception {
        // Adds 22 comments, ids 3 to 24, to the two the backend already holds.
        addRows("doctorComments", "recordId", 3, 22, "question", "复诊", "content", "很好", "userAccount", "13900000009");
        MainActivity main = clinicTab();
        PatientCommentActivity comments = open(main, R.id.patients_assessment);
        final ListView list = (ListView) comments.findViewById(R.id.list);
        // The first page holds 20 rows.
        TestHttp.waitFor("the first page", () -> rows(list) == 20);
        // The patient's account is shown with its middle four digits replaced by asterisks.
        assertEquals("139****0009", rowText(list, 1, R.id.user));
        loadMore(list);
        // The second page brings the rest, 24 rows in all.
        TestHttp.waitFor("the second page", () -> rows(list) == 24);
    }

    @Test
    public void incomeShowsTheBalanceAndLoadsMoreByPages() throws Exception {
        // Adds 9 income rows, ids 3 to 11, of 10 each, to the two the backend already holds.
        addRows("incomes", "id", 3, 9, "typeName", "图文咨询", "amount", 10);
        MainActivity main = clinicTab();
        GetMoneyActivity income = open(main, R.id.benefits_record);
        final ListView list = (ListView) income.findViewById(R.id.list);
        // The first page holds 10 rows.
        TestHttp.waitFor("the first page", () -> rows(list) == 10);
        assertEquals("170.0", text(income, R.id.tv_money_values));
        // Each income row shows its amount with a plus sign and one decimal.
        assertEquals("+10.0", rowText(list, 1, R.id.tv_money_item));
        loadMore(list);
        // The second page brings the last one, 11 rows in all.
        TestHttp.waitFor("the second page", () -> rows(list) == 11);
        // The item at position 11 has amount 30.
        assertEquals(30, ((MoneyData) list.getItemAtPosition(11)).getAmount(), 0);
    }

    @Test
    public void bankPickedFromTheListAndCardNumberAreSaved() throws Exception {
        MainActivity main = clinicTab();
        BankAccountActivity bank = open(main, R.id.bank_account);
        // The bank already saved for the doctor is shown when the screen opens.
        assertEquals("中国工商银行", text(bank, R.id.tv_bank_name));
        bank.findViewById(R.id.tv_bank_name).performClick();
        TestHttp.waitFor("the bank list", () -> dialogText().contains("中国建设银行"));
        // Index 2 of the bank dialog is the bank with id 3.
        pickInDialog(2);
        ((EditText) bank.findViewById(R.id.et_bank_number)).setText("6217000000000000003");
        save(bank);
        // Saving writes the bank's id, its name and the card number to the doctor's record.
        assertEquals(3, doctor.getIntValue("bank"));
        assertEquals("中国银行", doctor.getString("bankName"));
        assertEquals("6217000000000000003", doctor.getString("bankCardNo"));

        BankAccountActivity again = open(main, R.id.bank_account);
        assertEquals("中国银行", text(again, R.id.tv_bank_name));
        ((EditText) again.findViewById(R.id.et_bank_number)).setText("6217000000000000004");
        save(again);
        // Saving again with only a new card number keeps the bank that was picked before.
        assertEquals(3, doctor.getIntValue("bank"));
        assertEquals("6217000000000000004", doctor.getString("bankCardNo"));
    }

    @Test
    public void missingBankOrCardNumberIsRefused() throws Exception {
        // With bank and bankName removed, the doctor has no bank yet.
        doctor.remove("bank");
        doctor.remove("bankName");
        MainActivity main = clinicTab();
        BankAccountActivity bank = open(main, R.id.bank_account);
        bank.findViewById(R.id.titlebar_right_layout).performClick();
        // Saving without a bank is refused with a toast.
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        bank.findViewById(R.id.tv_bank_name).performClick();
        TestHttp.waitFor("the bank list", () -> dialogText().contains("中国建设银行"));
        pickInDialog(0);
        ((EditText) bank.findViewById(R.id.et_bank_number)).setText("");
        bank.findViewById(R.id.titlebar_right_layout).performClick();
        // A picked bank with an empty card number is refused too.
        assertEquals("请输入您本人对应银行的卡号", ShadowToast.getTextOfLatestToast());
        assertFalse(bank.isFinishing());
        // The screen stays open and nothing has been saved, so the doctor still has no bank.
        assertEquals(null, doctor.get("bank"));
    }

    @Test
    public void replyTemplatesAreListedAddedEditedAndDeletedBySwiping() throws Exception {
        MainActivity main = clinicTab();
        ReplyTemplateActivity templates = open(main, R.id.reply_template);
        final ListView list = (ListView) templates.findViewById(R.id.template_list);
        // The backend holds two templates at first.
        TestHttp.waitFor("the templates", () -> rows(list) == 2);

        ReplyTemplateEditActivity edit = open(templates, R.id.btn_new_template);
        edit.findViewById(R.id.titlebar_right_layout).performClick();
        // Saving an empty template is refused with a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_edit_template)).setText("请一周后复诊。");
        save(edit);
        back(templates, edit, false);
        // After going back the list is fetched again and shows the new template last.
        TestHttp.waitFor("the added template", () -> rows(list) == 3);
        assertEquals("请一周后复诊。", rowText(list, 2, R.id.item_left_txt));

        tapRow(list, 0);
        // Tapping a row opens the edit screen with that template's text.
        edit = host.openNext();
        EditText content = (EditText) edit.findViewById(R.id.et_edit_template);
        assertEquals("您好，请按时服药，注意休息。", content.getText().toString());
        content.setText("您好，请按时服药。");
        save(edit);
        back(templates, edit, false);
        // The edited text replaces the first row after the list is fetched again.
        TestHttp.waitFor("the edited template", () -> "您好，请按时服药。".equals(rowText(list, 0, R.id.item_left_txt)));

        View row = list.getChildAt(1);
        swipeLeft(list, row);
        // A positive horizontal scroll shows the row has slid left and revealed its delete button.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.item_right).performClick();
        awaitToast("删除模板成功");
        assertEquals(2, rows(list));
        // The second row was the template with id 2, which the delete removes from the backend.
        assertEquals(null, host.backend.find("replyTemplates", "id", 2));
    }

    /** Drags a row of the list to the left, as a finger does. */
    private static void swipeLeft(ListView list, View row) {
        long down = SystemClock.uptimeMillis();
        // The drag runs along the row's vertical middle, starting 10 px inside the list's right
        // edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 60 px each, 10 ms apart, carry the finger 300 px to the left.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        // The finger lifts at the last position, 60 ms after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}
