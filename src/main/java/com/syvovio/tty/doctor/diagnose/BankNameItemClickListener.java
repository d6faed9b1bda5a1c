/*
 * Handles a tap in the bank list dialog by putting the chosen bank's name into the name field and
 * its id into the activity's bankId, then closing the dialog.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.db.domain.BankName;

final class BankNameItemClickListener implements AdapterView.OnItemClickListener {
	final BankAccountActivity activity;

	BankNameItemClickListener(BankAccountActivity bankAccountActivity) {
		this.activity = bankAccountActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 BankName bankName = this.activity.bankAdapter.getItem(position);
		this.activity.bankNameView.setText(bankName.getName());
		this.activity.bankId = bankName.getId();

		this.activity.bankListDialog.dismiss();
	}
}
