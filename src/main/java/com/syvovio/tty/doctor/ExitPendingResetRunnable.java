/*
 * Wraps a MainActivity reference so that clearing its exit-pending flag can be handed around as a
 * Runnable and run later.
 */
package com.syvovio.tty.doctor;

/**
 * 结束“再按一次退出”的等待
 */
final class ExitPendingResetRunnable implements Runnable
{

	final MainActivity activity;

	ExitPendingResetRunnable(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Runs MainActivity.setExitPending on the held activity, always passing false.
		MainActivity.setExitPending(activity, false);
	}
}
