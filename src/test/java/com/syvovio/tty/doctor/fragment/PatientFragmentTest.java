/*
 * Drives the patient tab from login. A copy of patient 102 is added to the backend under doctor 2,
 * and the grouped list must still show three groups holding only two names, so that copy is left
 * out. The name search is then run through the IME search action, once to narrow the groups and
 * once with an empty query to restore them. Finally a click on the first child of group 2 must
 * open the patient entry screen with that patient in its intent. The groups helper flattens the
 * adapter into one string, so each list state is checked in a single comparison.
 */
package com.syvovio.tty.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;
import com.syvovio.tty.doctor.workspace.WorkspaceSteps;

import org.junit.Test;

/** The patient tab: the doctor's patients in groups, the name search, the patient entry screen. */
public class PatientFragmentTest extends WorkspaceSteps {

    /** The names in each group, e.g. "[王芳][][赵强]". */
    private static String groups(ExpandableListView list) {
        // Reads the adapter rather than the visible rows, so the children of collapsed groups
        // still count. An empty group gives "[]" and names within a group are joined by commas,
        // e.g. groups holding one name, none and two names give "[A][][B,C]".
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder names = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            names.append('[');
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                names.append(child > 0 ? "," : "").append(((Patient) adapter.getChild(group, child)).getName());
            }
            names.append(']');
        }
        return names.toString();
    }

    @Test
    public void theDoctorsPatientsInGroupsSearchedByNameOpenTheEntryScreen() throws Exception {
        // Patient 102's row is cloned and only its id and doctorId are changed, so the copy keeps
        // every other field and the stored row stays as it was.
        JSONObject other = (JSONObject) host.backend.find("patients", "id", 102).clone();
        other.put("id", 103);
        other.put("doctorId", 2);
        host.backend.table("patients").add(other);
        MainActivity main = host.loggedIn();
        main.findViewById(R.id.btn_patient).performClick();
        host.runFor(0);
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.all_my_patient);
        // The copy carries patient 102's name, so if it were listed that name would appear twice
        // in the last group.
        TestHttp.waitFor("the patients", () -> "[王芳][][赵强]".equals(groups(list)));

        EditText search = (EditText) main.findViewById(R.id.search_input_et);
        search.setText("赵");
        // The search runs on the editor action, not on typing, so the text is set first and the
        // action sent after it. The assertion follows with no wait, so the filtering has to finish
        // within the action call.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[][][赵强]", groups(list));
        // An empty query must bring every group back.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[王芳][][赵强]", groups(list));

        // A flat position counts group headers as well as expanded children, so the packed
        // position for group 2, child 0 is converted before the row is clicked.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        PatientInfoEntryActivity entry = host.openNext();
        // VIP_PATIENT must be 2 for a patient in group 2, and the serialized patient in the same
        // intent must be 102.
        assertEquals(2, entry.getIntent().getIntExtra("VIP_PATIENT", -1));
        assertEquals(102, ((Patient) entry.getIntent().getSerializableExtra("EXTRA_PATIENT")).getId());
        assertFalse(entry.isFinishing());
    }
}
