/*
 * Turns a tapped entry of the phone-consultation price list into the activity's integer fee, shows
 * the chosen text, and closes the price dialog if it is open.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

final class ConsultFeeItemClickListener implements AdapterView.OnItemClickListener {
	final ConsultWithPhoneActivity activity;

	ConsultFeeItemClickListener(ConsultWithPhoneActivity consultWithPhoneActivity) {
		this.activity = consultWithPhoneActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String price = this.activity.priceAdapter.getItem(position);
		try {

			// Strips the per-consultation suffix, so "50元/次" becomes "50" and phonePrice 50; only
			// a positive fee updates the label, and text that still fails to parse sets -1 and
			// clears it.
			String value = price.replace("元/次", "");
			this.activity.phonePrice = Integer.parseInt(value.trim());
			if (this.activity.phonePrice > 0) {
				this.activity.phoneConsultValue.setText(price);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.activity.phonePrice = -1;
			this.activity.phoneConsultValue.setText("");
		}

		if (this.activity.priceDialog.isShowing())
			this.activity.priceDialog.dismiss();
	}
}
