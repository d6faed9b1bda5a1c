/*
 * Lists the detail items of a PhysicalInfo passed under "physical_info" through
 * PhysicalItemAdapter, and closes the screen when that extra is missing.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.adapter.PhysicalItemAdapter;
import com.syvovio.tty.doctor.db.domain.PhysicalInfo;
import com.syvovio.tty.doctor.db.domain.PhysicalItem;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.List;

public class PhysicalInfoActivity extends BaseActivity {

    private PhysicalItemAdapter detailAdapter;
    private XListView physicalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.physical_info_activity);
        
        setTitle(this.getString(R.string.phsical_info));
        
        physicalList = (XListView)findViewById(R.id.physical_list);
        // All rows come from the intent, so pull-to-load-more and pull-to-refresh are both off.
        physicalList.setPullLoadEnable(false);
        physicalList.setPullRefreshEnable(false);
        
        PhysicalInfo physical_info = (PhysicalInfo)getIntent().getSerializableExtra("physical_info");
        if(physical_info!=null){
            List<PhysicalItem> detailList = physical_info.getDetailList();
            detailAdapter = new PhysicalItemAdapter(this, detailList);
            physicalList.setAdapter(detailAdapter);
        }else{
            // Without the extra no adapter is set, so the activity finishes instead of showing an
            // empty list.
            finish();
        }
    }

}
