/*
 * Walks one patient's records starting from the entry screen reached through PatientEntry. It
 * covers the latest examination summary, the random call offered only for patient 101, the basic
 * info with its history and physical screens, and the merged examination and sickness histories
 * with their detail screens. It also covers refusals once a patient belongs to another doctor.
 * Screens are compared as text: texts flattens a view tree into its visible texts joined by
 * spaces, and rows flattens each list row built through the adapter. Failures come either from
 * pointing the base URL at a dead port or from changing the backend's rows after a screen has
 * opened.
 */
package com.syvovio.tty.doctor.patient;

import static com.syvovio.tty.doctor.TestHttp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.voip.PhoneCallActivity;
import com.syvovio.tty.doctor.OnAppHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A patient's records from the start: entry, random call, basic info, examinations, sickness history. */
public class PatientRecordsTest extends OnAppHost {

    /** The texts of the visible text views under the view, depth first, joined by spaces. */
    static String texts(View view) {
        // An invisible view contributes nothing, and neither does its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> parts = new ArrayList<String>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Empty texts are dropped so that blank views leave no double spaces, e.g.
                // children showing "A", nothing and "B" give "A B".
                if (!text.isEmpty()) {
                    parts.add(text);
                }
            }
        }
        // Joining an empty list gives "", so a group with no visible text counts as empty for its
        // parent.
        return String.join(" ", parts);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of a list with a header, as its adapter makes them, once it holds that many. */
    private static List<String> rows(final ListView list, final int count) throws InterruptedException {
        // Waits until the data rows, excluding header and footer, number exactly count. It then
        // flattens positions 1 to count, skipping the header at 0, and passes no view for reuse.
        waitFor(count + " rows", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** A date and time as the app shows it, in the device's time zone. */
    private static String dateTime(long millis) {
        // The expected strings use this same pattern and zone, so the tests hold in whatever zone
        // they run in.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    /** Patient 101's entry, then the history screen behind the row: its list. */
    private ListView historyList(int row) throws Exception {
        // Both history rows open a screen whose list is sick_his_list, which the next started
        // activity supplies.
        PatientEntry.open(host, 101).findViewById(row).performClick();
        Activity history = host.openNext();
        return (ListView) history.findViewById(R.id.sick_his_list);
    }

    /** Patient 101's entry, then the basic info, once loaded. */
    private HealthBasicInfoActivity basicInfo() throws Exception {
        PatientEntry.open(host, 101).findViewById(R.id.basic_info).performClick();
        HealthBasicInfoActivity info = host.openNext();
        // The gender field showing the stored value is taken as the sign that the basic info has
        // loaded; age and the sub-screens are read after it.
        waitFor("gender", () -> text(info, R.id.health_info_gender).equals("女"));
        return info;
    }

    private static void clickRow(ListView list, int row) {
        // Clicks by position with no view, so the item click listener runs without a laid-out row.
        // Positions include the header, so row 1 is the first record.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
    }

    @Test
    public void entryShowsTheLatestExamination() throws Exception {
        PatientInfoEntryActivity entry = PatientEntry.open(host, 101);
        // The summary line becomes visible only once it has loaded, so the wait is on its
        // visibility.
        waitFor("the summary", () -> entry.findViewById(R.id.latest_detect_info).getVisibility() == View.VISIBLE);
        assertEquals("王芳", text(entry, R.id.patient_name));
        assertEquals("12", text(entry, R.id.exam_count));
        // The latest record is found by its systolic value of 152, and its time is formatted the
        // way the app formats it.
        long latest = host.backend.find("monitor_records", "retSystolic", 152).getLongValue("detectTime");
        assertEquals("最近检测：" + dateTime(latest) + " 血压 152/96mmHg", text(entry, R.id.latest_detect_info));
    }

    @Test
    public void generalPatientHasNoRandomCall() throws Exception {
        PatientInfoEntryActivity entry = PatientEntry.open(host, 102);
        // Patient 102 gets no call: the title bar's right text is invisible, and a click on it
        // shows no new dialog, counted before and after.
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.titlebar_right_view).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        entry.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void randomCallAsksThenOpensThePhoneCallForThatPatient() throws Exception {
        PatientInfoEntryActivity entry = PatientEntry.open(host, 101);
        assertEquals("拨打电话", text(entry, R.id.titlebar_right_view));
        entry.findViewById(R.id.titlebar_right_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话吗？", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Cancel closes the dialog and starts nothing. A second click followed by ok starts the
        // phone call screen with the patient's id in Phone_Random_Patient_Id.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host.app).getNextStartedActivity());

        entry.findViewById(R.id.titlebar_right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        PhoneCallActivity call = host.openNext();
        assertEquals(101, call.getIntent().getIntExtra("Phone_Random_Patient_Id", -1));
        assertEquals("王芳", text(call, R.id.tv_name_user));
    }

    @Test
    public void basicInfoShowsEachHistorySectionWithItsChips() throws Exception {
        HealthBasicInfoActivity info = basicInfo();
        assertEquals("58", text(info, R.id.health_info_age));

        // Each row opens a record screen in turn. Its free text comes from family_et, and each
        // child of surgery_container that holds an info_choice group adds one bracketed chip
        // group. Every label in that group must be selected, and the group itself must be
        // disabled.
        int[] rows = {R.id.sickness_history, R.id.marriage_and_sickness, R.id.surgery, R.id.family_sickness,
                R.id.medcine_allery, R.id.food_allery, R.id.personal_habbit};
        List<String> shown = new ArrayList<String>();
        for (int row : rows) {
            info.findViewById(row).performClick();
            RecordBaseActivity record = host.openNext();
            String chips = "";
            ViewGroup container = (ViewGroup) record.findViewById(R.id.surgery_container);
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child.findViewById(R.id.info_choice) != null) {
                    ViewGroup labels = (ViewGroup) child.findViewById(R.id.info_choice);
                    assertFalse(labels.isEnabled());
                    for (int j = 0; j < labels.getChildCount(); j++) {
                        assertTrue(labels.getChildAt(j).isSelected());
                    }
                    chips += " [" + texts(child) + "]";
                }
            }
            shown.add(text(record, R.id.titlebar_title_view) + ": " + texts(record.findViewById(R.id.family_et)) + chips);
        }
        // An empty free text leaves two spaces after the colon, as in the second entry, because
        // the chips string begins with its own space.
        assertEquals(Arrays.asList(
                "既往病史: 高血压十年，规律服药 [疾病 高血压 糖尿病]",
                "婚育史:  [婚姻状况 已婚]",
                "手术史: 有无手术史？ [手术外伤 未填写]",
                "家族病史: 父亲高血压 [家族病史 高血压]",
                "药物过敏: 青霉素皮试阳性 [药物过敏 青霉素]",
                "食物过敏: 有无食物过敏？ [食物过敏 未填写]",
                "个人习惯: 有无吸烟、饮酒等习惯？ [吸烟 从不] [饮酒 偶尔]"), shown);
    }

    @Test
    public void physicalInfoListsTheBodyItems() throws Exception {
        HealthBasicInfoActivity info = basicInfo();
        info.findViewById(R.id.phsical_info).performClick();
        PhysicalInfoActivity physical = host.openNext();
        // physical_list gives four rows, and the last has no value, so only its label shows.
        assertEquals(Arrays.asList("身高 162cm", "体重 58kg", "血型 A", "腰围"),
                rows((ListView) physical.findViewById(R.id.physical_list), 4));
    }

    @Test
    public void examinationHistoryMergesBothKindsByDateAndOpensEachDetail() throws Exception {
        ListView list = historyList(R.id.health_diagnose_his);
        // The two kinds of examination share one list, interleaved newest first by date.
        assertEquals(Arrays.asList(
                "家庭检测 2024-03-01 幸福里健康小屋 共2项",
                "医院体检 2024-02-15 市第一人民医院 共3项",
                "家庭检测 2024-01-10 幸福里健康小屋 共1项",
                "医院体检 2023-12-05 市中医院 共1项"), rows(list, 4));

        List<String> details = new ArrayList<String>();
        // Each of the four rows opens its detail screen. content_view becoming visible marks a
        // finished load, and the details are collected in list order.
        for (int row = 1; row <= 4; row++) {
            clickRow(list, row);
            ExaminationDetailActivity detail = host.openNext();
            waitFor("the detail", () -> detail.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
            details.add(texts(detail.findViewById(R.id.content_view)));
        }
        assertEquals(Arrays.asList(
                "检测类型 家庭检测 检测时间 2024-03-01 检测机构 幸福里健康小屋 姓名 王芳 性别 女 年龄 58"
                        + " 身高体重 2024-03-01 162cm/58kg BMI 22.1 血糖 结果：正常 空腹血糖 5.6 3.9-6.1",
                "检测类型 医院体检 检测时间 2024-02-15 检测机构 市第一人民医院 姓名 王芳 性别 女 年龄 58"
                        + " 血压 2024-02-15 132/86mmHg 正常高值 血脂四项 结果：总胆固醇偏高 总胆固醇 6.2 2.8-5.2 甘油三酯 1.5 0.56-1.7",
                "检测类型 家庭检测 检测时间 2024-01-10 检测机构 幸福里健康小屋 姓名 王芳 性别 女 年龄 58"
                        + " 血压 2024-01-10 128/80mmHg 正常",
                "检测类型 医院体检 检测时间 2023-12-05 检测机构 市中医院 姓名 王芳 性别 女 年龄 58"
                        + " 肝功能 结果：暂无数据 谷丙转氨酶 25 0-40"), details);
    }

    @Test
    public void sicknessHistoryMergesVisitsAndStaysAndOpensTheirDetails() throws Exception {
        ListView list = historyList(R.id.ilness_his);
        // Visits and stays are merged into one list, newest first by date.
        assertEquals(Arrays.asList(
                "门诊 2024-03-12 医院：市中医院 科室：内分泌科 医生：陈静 空腹血糖受损",
                "住院 2024-03-01 医院：市中医院 医生：王磊 头晕待查",
                "门诊 2024-02-20 医院：市第一人民医院 科室：心内科 医生：张华 原发性高血压",
                "住院 2023-11-08 医院：市第一人民医院 医生：刘洋 高血压3级"), rows(list, 4));

        // Row 3 is a visit and opens OutpatientDetailActivity, while row 2 is a stay and opens
        // HospitalizationDetailActivity, so the kind of row decides the screen.
        clickRow(list, 3);
        OutpatientDetailActivity visit = host.openNext();
        waitFor("the visit", () -> visit.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
        assertEquals("2024-02-20 医院：市第一人民医院 科室：心内科 医生：张华 就诊号：MZ20240220001 诊断 原发性高血压"
                + " 主诉 头晕一周 现病史 血压控制欠佳 体格检查 血压150/95mmHg，心率78次/分 医嘱 低盐饮食，按时服药"
                + " 血压 2024-02-20 150/95mmHg 偏高 血常规 结果：正常 白细胞 6.1 4-10"
                + " 用药 硝苯地平缓释片 用法：口服，每日一次 数量：2盒 阿司匹林肠溶片 用法：口服，每日一次 数量：1盒",
                texts(visit.findViewById(R.id.content_view)));

        clickRow(list, 2);
        HospitalizationDetailActivity stay = host.openNext();
        // The stay's dates are formatted from the stored row. The whole decor view is flattened,
        // including the title bar's texts.
        JSONObject row = host.backend.find("hospitalization_records", "id", 502);
        assertEquals("返回 住院详情 医院：市中医院 医生：王磊 就诊号：ZY2024030105 入院时间：" + dateTime(row.getLongValue("checkinDate"))
                + " 出院时间：" + dateTime(row.getLongValue("checkoutDate"))
                + " 入院诊断 头晕待查 诊疗经过 复位治疗后好转 出院诊断 良性位置性眩晕", texts(stay.getWindow().getDecorView()));
    }

    @Test
    public void visitsAreListedWhenTheStaysCannotBeFetched() throws Exception {
        PatientInfoEntryActivity entry = PatientEntry.open(host, 101);
        ListView list;
        // the backend answers the visits only after the app sends elsewhere, where nothing listens
        synchronized (host.backend) {
            // Opening the screen, taking its list and switching the URL all happen inside the
            // block, so the switch comes before any answer. Only the two visits may then be
            // listed.
            entry.findViewById(R.id.ilness_his).performClick();
            list = (ListView) host.openNext().findViewById(R.id.sick_his_list);
            System.setProperty("tty.api.base", "http://127.0.0.1:1");
        }
        assertEquals(Arrays.asList(
                "门诊 2024-03-12 医院：市中医院 科室：内分泌科 医生：陈静 空腹血糖受损",
                "门诊 2024-02-20 医院：市第一人民医院 科室：心内科 医生：张华 原发性高血压"), rows(list, 2));
    }

    @Test
    public void aVisitRefusedMeanwhileClosesWithTheError() throws Exception {
        ListView list = historyList(R.id.ilness_his);
        // Called only to wait for the full list before the patient changes doctor.
        rows(list, 4);
        // meanwhile the patient moved to another doctor
        host.backend.find("patients", "id", 101).put("doctorId", 2);
        // The refused visit closes its own detail screen and shows the error toast.
        clickRow(list, 3);
        OutpatientDetailActivity visit = host.openNext();
        waitFor("the visit to close", visit::isFinishing);
        assertEquals("获取病历失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsOfAnotherDoctorsPatientAreRefused() throws Exception {
        PatientInfoEntryActivity entry = PatientEntry.open(host, 102);
        // meanwhile the patient moved to another doctor
        host.backend.find("patients", "id", 102).put("doctorId", 2);

        // Patient 102 is reassigned after its entry has opened. The examination and sickness
        // histories each close with their own toast, and basic info shows the server's refusal.
        entry.findViewById(R.id.health_diagnose_his).performClick();
        Activity examinations = host.openNext();
        waitFor("the examinations to close", examinations::isFinishing);
        assertEquals("获取体检记录失败", ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.ilness_his).performClick();
        Activity sickness = host.openNext();
        waitFor("the sickness history to close", sickness::isFinishing);
        assertEquals("获取病历失败", ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.basic_info).performClick();
        HealthBasicInfoActivity info = host.openNext();
        waitFor("the refusal", () -> "没有该患者".equals(ShadowToast.getTextOfLatestToast()));
        // Basic info stays open after the refusal. Its physical row then only toasts and starts no
        // screen.
        info.findViewById(R.id.phsical_info).performClick();
        assertEquals("获取基本信息失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
