package com.syvovio.tty.doctor;

/**
 * 刷新Runnable
 */
final class MainRefreshRunnable implements Runnable
{

	final MainActivity activity;

	MainRefreshRunnable(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Runs MainActivity.refreshData on the held activity, always passing false.
		MainActivity.refreshData(activity, false);
	}
}
