/*
 * Click handler bound to one row of the authorized-doctor list: it flips that row's entry in the
 * activity's shared selection list and mirrors the new value onto the row's choice view.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;

final class AuthorizationToggleListener implements View.OnClickListener {
	private final AuthorizationDoctorActivity.DoctorViewHolder holder;
	final AuthorizationDoctorActivity.AuthorizedDoctorAdapter owner;
	private final int position;

	AuthorizationToggleListener(AuthorizationDoctorActivity.AuthorizedDoctorAdapter owner, int position,
			AuthorizationDoctorActivity.DoctorViewHolder doctorViewHolder) {
		this.owner = owner;
		this.position = position;
		this.holder = doctorViewHolder;
	}

	@Override
	public final void onClick(View v) {
		// toggle the selection at this position and reflect it on the choice view
		this.owner.activity.selections.set(this.position,!this.owner.activity.selections.get(this.position));
		// The value is read back after the set, so the view always shows whatever the list now
		// holds for this position.
		this.holder.choiceView.setSelected(this.owner.activity.selections.get(this.position));
	}
}
