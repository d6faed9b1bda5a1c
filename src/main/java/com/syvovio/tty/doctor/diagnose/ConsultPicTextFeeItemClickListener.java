/*
 * Parses a tapped entry of the picture-and-text price list into the activity's integer fee, shows
 * that entry's text, and closes the price dialog if it is open.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

final class ConsultPicTextFeeItemClickListener implements AdapterView.OnItemClickListener {
	final ConsultWithPicAndTextActivity activity;

	ConsultPicTextFeeItemClickListener(ConsultWithPicAndTextActivity consultWithPicAndTextActivity) {
		this.activity = consultWithPicAndTextActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String price = this.activity.priceAdapter.getItem(position);
		try {
			String value = price.replace("元/次", "");
			this.activity.picTextPrice = Integer.parseInt(value.trim());
			this.activity.picConsultValue.setText(price);
		} catch (NumberFormatException e) {

			// On a parse failure the fee becomes -1, but the raw entry is still displayed, unlike
			// the phone fee handler, which clears its label.
			this.activity.picTextPrice = -1;
			e.printStackTrace();
			this.activity.picConsultValue.setText(price);
		}
		if (this.activity.priceDialog.isShowing())
			this.activity.priceDialog.dismiss();
	}
}
