/*
 * Handles the search key on the patient search box. Non-empty text is filtered through
 * searchPatients, while empty text puts the full groupTitles and groupPatients back into the
 * adapter. In both cases all groups are expanded and the soft keyboard is hidden.
 */
package com.syvovio.tty.doctor.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PatientEditorActionListener implements TextView.OnEditorActionListener
{
	final PatientFragment patientFragment;
	
	PatientEditorActionListener(PatientFragment patientFragment)
	{
		this.patientFragment = patientFragment;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH) // 判断是不是要显示搜索“搜索”
		{
			final String searchInfo = patientFragment.searchInput.getText()
					.toString();
			if (!TextUtils.isEmpty(searchInfo))
			{
				// With no patient groups there is nothing to filter, so the adapter just gets the
				// full (empty) data.
				if(patientFragment.groupPatients.size() > 0)
				{
					patientFragment.searchPatients(searchInfo);
				}
				else
				{
					patientFragment.adapter.setData(patientFragment.groupTitles, patientFragment.groupPatients);
				}

				patientFragment.expandAllGroups();
			} else
			{
				patientFragment.adapter.setData(patientFragment.groupTitles, patientFragment.groupPatients);
				patientFragment.expandAllGroups();
			}
			// 隐藏键盘
			patientFragment.inputMethodManager.hideSoftInputFromWindow(
					patientFragment.searchInput.getWindowToken(), 0);
		}
		// Returns true for every editor action, not only search, so the event is always consumed.
		return true;
	}

}
