/*
 * Runnable that AvatarClickListener posts for each avatar tap; it keeps that listener for its run
 * method.
 */
package com.syvovio.tty.doctor.chat;

final class AvatarClickRunnable implements Runnable {

	final AvatarClickListener listener;

	AvatarClickRunnable(AvatarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {

	}
}
