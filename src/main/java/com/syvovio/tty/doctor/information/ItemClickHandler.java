/*
 * Opens the detail activity for a tapped list row, passing the row item's id as INFOR_ID.
 */
package com.syvovio.tty.doctor.information;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.db.domain.InforList;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
	ItemClickHandler(InforFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Adapter adapter = parent.getAdapter();
		// With a header view added, the parent's adapter is a header wrapper that returns null for
		// the header position, so carousel taps fall through.
		InforList inforList = (InforList) adapter.getItem(position);
		if (inforList != null) {
			Intent intent = new Intent(fragment.getActivity(),
					InforContentActivity.class);
			intent.putExtra("INFOR_ID", inforList.getId());
			fragment.startActivity(intent);
			return;
		}
	}

	final InforFragment fragment;
}
