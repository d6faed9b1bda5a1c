/*
 * Forwards a click on a reply-template row's right-hand area to the adapter's listener, with the
 * position captured when the row was bound, and does nothing while no listener is set.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;

final class ItemRightClickListener implements View.OnClickListener {
	final ReplyTemplateAdapter adapter;
	private final int position;

	ItemRightClickListener(ReplyTemplateAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onRightClick(v, position);
		}
	}
}
