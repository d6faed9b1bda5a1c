/*
 * Opens the patient tab and waits until the wanted id appears anywhere in the expandable list's
 * adapter, noting the group and child where it was found. It then expands that group if it is
 * collapsed, taps the child through its flat position, and returns the next started activity as
 * the entry screen.
 */
package com.syvovio.tty.doctor.patient;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.workspace.WorkspaceSteps;

/**
 * From the start to a patient's entry screen: the splash logs in to the main screen, the patient
 * tab lists the doctor's patients, and a tap on the patient opens the entry.
 */
public final class PatientEntry {

    private PatientEntry() {
    }

    public static PatientInfoEntryActivity open(AppHost host, final int patientId) throws Exception {
        MainActivity main = host.loggedIn();
        main.findViewById(R.id.btn_patient).performClick();
        host.runFor(0);
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.all_my_patient);
        // Holds the group and child index of the match. It is an array because the lambda can only
        // write through an effectively final reference. The return happens before the loop
        // increments, so the indexes are left on the match.
        final int[] at = new int[2];
        TestHttp.waitFor("the patient", () -> {
            ExpandableListAdapter groups = list.getExpandableListAdapter();
            // A null adapter, before the list is filled, counts as not found yet.
            for (at[0] = 0; groups != null && at[0] < groups.getGroupCount(); at[0]++)
                for (at[1] = 0; at[1] < groups.getChildrenCount(at[0]); at[1]++)
                    if (((Patient) groups.getChild(at[0], at[1])).getId() == patientId)
                        return true;
            return false;
        });
        // Only the children of an expanded group have flat positions, so a collapsed group is
        // tapped open first. The child's position is worked out after that, so it counts the
        // expanded children.
        if (!list.isGroupExpanded(at[0]))
            WorkspaceSteps.tap(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(at[0])));
        WorkspaceSteps.tap(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1])));
        return host.openNext();
    }
}
