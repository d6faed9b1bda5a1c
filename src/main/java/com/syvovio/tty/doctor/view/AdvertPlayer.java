/*
 * Auto-rotates a ViewPager's pages. The constructor swaps ViewPager's private mScroller for a
 * DurationScroller so the switch animation length can be set, and installs touch and page-change
 * listeners. resumePlay, which startPlay calls, runs AdvertSwitchTask on a Timer every
 * intervalMillis after an equal delay; stopPlay cancels and clears that timer.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import com.syvovio.tty.doctor.information.DurationScroller;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * 广告播放器，轮播广告位，可以根据提供的时间间隔自动进行轮播
 * 
 */
public class AdvertPlayer extends ViewPager {

	/**时间间隔*/
	private int intervalMillis = 3000;
	
	/**
	 * Null while stopped, which lets resumePlay schedule again.
	 */
	private Timer playTimer;

	private DurationScroller scroller;
	
	/**
	 * 通过反射替换 ViewPager 的滚动器
	 * 
	 * @param context
	 *            Context对象
	 * @param attrs
	 *            AttributeSet对象
	 */
	public AdvertPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scroller = new DurationScroller(context, new AccelerateInterpolator());
		Field mField;
		try {
			// If ViewPager has no mScroller field, the default scroller stays and
			// setPagerSwitchDuration changes a scroller that is never used.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mField.set(this, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		setOnTouchListener(new AdvertTouchListener(this));
		setOnPageChangeListener(new AdvertPageListener(this));
	}

	/**
	 * 恢复播放
	 */
	public void resumePlay() {
		PagerAdapter adapter = getAdapter();
		// Without an adapter, or while the timer already runs, nothing is scheduled.
		if (adapter != null && null == playTimer) {
			playTimer = new Timer();
			playTimer.schedule(new AdvertSwitchTask(this, adapter), intervalMillis,
					intervalMillis);
		}
	}
	
	/**
	 * 设置模块轮播切换动画快慢 
	 * 
	 * @param duration
	 *            滑动持续的时间，单位：毫秒
	 */
	public void setPagerSwitchDuration(int duration){
		try {
			scroller.setmDuration(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置时间间隔
	 * 
	 * @param second
	 *            时间间隔（秒）
	 */
	public void setPlayIntervalTime(int second) {
		// Takes seconds: 5 gives 5000 ms, applied the next time the timer is created; zero or less
		// makes Timer.schedule throw in resumePlay.
		this.intervalMillis = second * 1000;
	}

	/**
	 * 开始播放
	 */
	public void startPlay() {
		resumePlay();
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
	}
	
}
