/*
 * Shows the consultation screen: when visible with no tabs loaded, it asks ConsultModel for the
 * information tags, then builds one radio button and one InforFragment per tag. onActivityCreated
 * must run first, since it creates consultModel and the RadioGroup that the reply callback fills.
 * Replies arrive in onSuccess or onFailure, and each one removes the pending request and dismisses
 * the loading dialog. The layout and check-change listeners are handed this fragment itself.
 */
package com.syvovio.tty.doctor.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.InforTabs;
import com.syvovio.tty.doctor.information.InforFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DensityUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultFragment extends BaseFragment {

	private TextView titleView;
	/**
	 * Fixed indicator bar height: 4 dp converted to pixels once, when the class loads.
	 */
	static final int indicatorHeight = DensityUtils.dip2px(4);

	ImageView indicator;
	RadioGroup tabGroup;
	LinearLayout tabContainer;

	private List<InforTabs> tabs;
	/**
	 * Kept parallel to tabs: the fragment at index j shows the tag at index j.
	 */
	List<InforFragment> fragments = new ArrayList<InforFragment>();
	int selectedIndex = 0;
	float scrollPosition;

	public ConsultModel consultModel;

	HorizontalScrollView tabScrollView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化数据
		titleView = (TextView) getActivity().findViewById(
				R.id.consult_title_bar_name);
		titleView.setText(R.string.consultation);

		// Registering this fragment as the listener routes every reply of consultModel back to
		// onSuccess or onFailure.
		consultModel = new ConsultModel(getActivity());
		consultModel.setHttpListener(this);
		showLoadingData();
		tabScrollView = (HorizontalScrollView) getActivity().findViewById(
				R.id.horizontal_scrollView);
		tabContainer = (LinearLayout) getActivity().findViewById(R.id.layout);
		indicator = (ImageView) getActivity().findViewById(R.id.img);
		// The RadioGroup is built in code and added to the container, so the buttons added later
		// in onSuccess line up horizontally inside it.
		tabGroup = new RadioGroup(getActivity());
		tabGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tabGroup.setOrientation(RadioGroup.HORIZONTAL);
		tabContainer.addView(tabGroup);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.consult_fragment, container, false);
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode,
			String response) {
		super.onSuccess(requestType, statusCode, response);
		// The request type stops being recorded as pending before the reply is parsed.
		consultModel.removeRequest(requestType);
		dismissLoadingDialog();
		// Only HTTP 200 with a body code of 0 counts as success; both other cases go to onFailure.
		if (statusCode == 200) {
			int parseCodeValue = JsonUtils.parseCodeValue(response);
			if (parseCodeValue == 0) {
				switch (requestType) {
				case GET_INFOR_TAGS:
					// Assigning tabs makes it non-null, which stops onResume and onHiddenChanged
					// from requesting the tags again.
					tabs = JsonUtils.parseDataArrayValue(response,
							InforTabs.class);
					fragments.clear();
					for (int j = 0; j < tabs.size(); j++) {
						RadioButton rButton = new RadioButton(getActivity());
						rButton.setButtonDrawable(android.R.color.transparent);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
						rButton.setLayoutParams(layoutParams);
						rButton.setGravity(Gravity.CENTER);
						rButton.setPadding(60, 20, 60, 20);
						// Button ids equal the tab index 0 to n-1, so a checked id picks the same
						// position in tabs and fragments.
						rButton.setId(j);
						rButton.setText(tabs.get(j).getName());
						rButton.setTextSize(14);
						rButton.setTextColor(getResources().getColorStateList(
								R.color.infor_tab_selector));
						rButton.setTag(tabs.get(j));
						// The first tab starts checked, and the indicator is sized to its label: a
						// label 56 px wide plus 60 px padding on each side gives an indicator 176
						// px wide and indicatorHeight tall.
						if (j == 0) {
							rButton.setChecked(true);
							float textWidth = rButton.getPaint().measureText(
									tabs.get(j).getName());
							indicator
									.setLayoutParams(new LinearLayout.LayoutParams(
											(int) textWidth
													+ rButton
															.getPaddingLeft()
													+ rButton
															.getPaddingRight(),
											indicatorHeight));
						}

						tabGroup.addView(rButton);
						fragments.add(InforFragment.newInstance(tabs.get(j)
								.getId()));
					}
					// Registered after every button is added, so the layout passes it observes
					// include all the tabs.
					tabContainer
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ConsultLayoutListener(this)

					);
					tabGroup.setOnCheckedChangeListener(new ConsultTabCheckListener(
							this));
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					// The first tab's list is shown only when there is a tab; an empty list
					// shows none.
					if (!fragments.isEmpty()) {
						transaction.add(R.id.fragment_container_info, fragments.get(0));
						transaction.show(fragments.get(0)).commit();
					}
					break;

				default:
					break;
				}
			} else {
				onFailure(requestType, statusCode, response, null);

			}
		} else {
			onFailure(requestType, statusCode, response, null);
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode,
			String response, Throwable e) {
		super.onFailure(requestType, statusCode, response, e);
		consultModel.removeRequest(requestType);
		dismissLoadingDialog();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Requests the tags when the fragment becomes visible and none have been loaded yet.
		if(!hidden&&tabs==null)
		consultModel.inforTags(RequestType.GET_INFOR_TAGS);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		//尚未添加tab时请求标签
		if(!isHidden()&&tabs==null)
		consultModel.inforTags(RequestType.GET_INFOR_TAGS);
	}
}
