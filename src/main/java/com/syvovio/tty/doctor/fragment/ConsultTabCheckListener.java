/*
 * Reacts to a tab change in the consult screen by sliding the indicator under the newly checked
 * button, swapping the visible child fragment, and scrolling the tab strip. All the state it uses
 * lives on ConsultFragment: scrollPosition, selectedIndex, fragments (looked up by button id),
 * indicator, tabGroup and tabScrollView. selectedIndex must already be a key present in fragments
 * before the first change, because the old fragment is hidden by that key.
 */
package com.syvovio.tty.doctor.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.util.ScreenUtils;
import com.example.smarthome_doctor.R;

/**
 * 问诊对应的tab监听器
 * 
 */
final class ConsultTabCheckListener implements
		RadioGroup.OnCheckedChangeListener
{

	final ConsultFragment consultFragment;
	

	ConsultTabCheckListener(ConsultFragment consultFragment)
	{
		this.consultFragment = consultFragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// 取得被选中的RadioButton之ID
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rdo = (RadioButton) consultFragment.getActivity()
				.findViewById(radioButtonId);

		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				consultFragment.scrollPosition, rdo.getLeft(), 0, 0);
		// When the tab group is narrower than the screen, both ends of the slide are shifted by
		// half the spare width. For example, a 1080 px screen and an 800 px group give an offset
		// of 140, so a move from 0 to 200 becomes 140 to 340.
		if ((consultFragment.tabGroup.getWidth() < ScreenUtils
				.getScreenSize(consultFragment.getActivity())[0]))
		{
			animationSet.addAnimation(new TranslateAnimation(
					consultFragment.scrollPosition
							+ (ScreenUtils.getScreenSize(consultFragment
									.getActivity())[0] - consultFragment.tabGroup
									.getWidth()) / 2, rdo.getLeft()
							+ (ScreenUtils.getScreenSize(consultFragment
									.getActivity())[0] - consultFragment.tabGroup
									.getWidth()) / 2, 0, 0));
		}
		else
		{
			animationSet.addAnimation(translateAnimation);
		}
		// Fill before and after keep the indicator at the target position when the 300 ms slide
		// ends, instead of snapping back.
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);
		consultFragment.indicator.startAnimation(animationSet);
		FragmentTransaction fragmentTransaction = consultFragment
				.getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Hides the fragment of the previous tab, found by the id stored in selectedIndex.
		fragmentTransaction
				.hide(consultFragment.fragments.get(consultFragment.selectedIndex));
		// Each child fragment is added to the container only once; later switches just show or
		// hide it.
		if (!consultFragment.fragments.get(radioButtonId).isAdded())
		{
			fragmentTransaction.add(R.id.fragment_container_info,
					consultFragment.fragments.get(radioButtonId));
		}
		fragmentTransaction.show(consultFragment.fragments.get(radioButtonId))
				.commit();

		// Records the new tab so the next change hides the right fragment and starts its slide
		// from this button's left edge.
		consultFragment.selectedIndex = radioButtonId;
		consultFragment.scrollPosition = rdo.getLeft();
		// Scrolls the strip so the checked tab sits the rdo_scrollto dimension in from the left
		// edge.
		consultFragment.tabScrollView.smoothScrollTo(
				(int) (consultFragment.scrollPosition)
						- (int) consultFragment.getResources().getDimension(
								R.dimen.rdo_scrollto), 0);
		// The indicator's width follows the checked button's width; its height stays at the
		// fragment's fixed indicatorHeight.
		consultFragment.indicator.setLayoutParams(new LinearLayout.LayoutParams(
				rdo.getRight() - rdo.getLeft(), ConsultFragment.indicatorHeight));
	}

}
