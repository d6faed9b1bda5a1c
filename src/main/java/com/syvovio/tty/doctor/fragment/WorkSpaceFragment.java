/*
 * Hosts three child fragments behind a radio group (the service list, the question list and the
 * confirmed-consult list) and swaps them in one container. Each fragment is created lazily on its
 * first click and then reused. currentIndex records which fragment is showing so the next switch
 * can hide it. The service fragment is shown from onCreateView, so fragments[currentIndex] always
 * exists before any click.
 */
package com.syvovio.tty.doctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.workspace.WorkSpaceServiceFragment;
import com.example.smarthome_doctor.R;

public class WorkSpaceFragment extends BaseFragment implements View.OnClickListener {

	private RadioGroup listRadio;
	private RadioButton listRadioButton;
	private RadioButton questionRadio;
	private RadioButton handleRadio;

	/**
	 * Index 0 is the service fragment, 1 the question list and 2 the confirmed list. Each slot
	 * stays null until first selected.
	 */
	private Fragment[] fragments = new Fragment[3];

	private int currentIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.main_fragment, container, false);
		listRadio = (RadioGroup) view.findViewById(R.id.rad_workdesk);
		listRadioButton = (RadioButton) view.findViewById(R.id.workdesk_list);
		questionRadio = (RadioButton) view
				.findViewById(R.id.workdesk_question);
		handleRadio = (RadioButton) view
				.findViewById(R.id.workdesk_tohandle);
		listRadioButton.setOnClickListener(this);
		questionRadio.setOnClickListener(this);
		handleRadio.setOnClickListener(this);
		showServiceFragment();
		return view;
	}

	private void showFragment(Fragment fragment, int position) {
		if (fragment == null) {
			return;
		}
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding and showing happen in one transaction. Clicking the current tab hides and then
		// shows the same fragment, leaving it visible.
		transaction.hide(fragments[currentIndex]);
		// The fragment is added to the container only once. Later switches just show or hide it,
		// so its state and list position survive.
		if (!fragment.isAdded()) {
			transaction.add(R.id.workdesk_mainfragment, fragment);
		}
		transaction.show(fragment).commit();
		// currentIndex changes right after commit, even though commit runs the transaction later
		// on the main thread.
		currentIndex = position;
	}

	private void showServiceFragment() {
		if (fragments[0] == null) {
			fragments[0] = new WorkSpaceServiceFragment();
		}
		showFragment(fragments[0], 0);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.workdesk_list:
			showServiceFragment();
			break;
		case R.id.workdesk_question:
			if (fragments[1] == null) {
				fragments[1] = new WorkSpaceQuesFragment();
			}
			showFragment(fragments[1], 1);
			break;
		case R.id.workdesk_tohandle:
			if (fragments[2] == null) {
				fragments[2] = new WokSpaceConfirmedFragment();
			}
			showFragment(fragments[2], 2);
			break;
		}
	}
}
