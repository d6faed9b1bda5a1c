/*
 * Runnable that calls loadPatients on its PatientFragment, so that a reload can be posted or
 * scheduled like any other task.
 */
package com.syvovio.tty.doctor.fragment;

final class PatientReloadTask implements Runnable
{
    final PatientFragment patientFragment;

    PatientReloadTask(PatientFragment patientFragment)
    {
        this.patientFragment = patientFragment;
    }

    @Override
    public final void run()
    {
        patientFragment.loadPatients();
    }
}
