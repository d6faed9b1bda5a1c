/*
 * Shows a patient's monitoring history as tabs, with one radio button per measurement kind, paired
 * by index with a fragment in pageFragments. onCreate reads the patient id and the starting tab
 * from the intent. initTitleBar then builds the buttons, registers the layout and tab listeners,
 * and adds only the starting tab's fragment. The patient id is kept in a static field that the
 * fragments read directly.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syvovio.tty.doctor.BaseActivity;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 检测历史 
 */
public class MonitorRecordActivity extends BaseActivity {
	
	//病人表id 通过跳转传递值    页面必须的 id == 病人ID
	public static int patientId = 0;
	
	HorizontalScrollView horizontalScrollView;
	RelativeLayout contentLayout;
	RadioGroup radioGroup;
	List<Fragment> fragments = new ArrayList<>();
	RelativeLayout reGaiSmall;
	RelativeLayout reGaiBig;
	float indicatorOffset;
	/**
	 * titles[i] pairs with pageFragments[i]; the loop runs over titles, so pageFragments needs an
	 * entry for every title, in the same order.
	 */
	private String[] titles = {"血压","血糖","血尿酸","血脂"};
	private Fragment[] pageFragments = {new BPMonitorRecordFragment(),
												       new GLUMonitorRecordFragment(),
                                                       new UAMonitorRecordFragment(),
                                                       new CHOLMonitorRecordFragment()};
	
	int monitorType = 0;
	
	private void initTitleBar(){
		List<String> titleList = Arrays.asList(titles);
		// Clearing keeps the list aligned with the buttons index for index; each button's id i is
		// also its fragment's index.
		fragments.clear();
		for(int i=0;i<titleList.size();i++) {
			RadioButton rb = new RadioButton(this);
			rb.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
			rb.setLayoutParams(childParam);
			rb.setGravity(Gravity.CENTER);
			// Padding is set in pixels and text size in scaled pixels, as the View and TextView
			// setters define.
			rb.setPadding(60,20,60,20);
			rb.setId(i);
			rb.setSingleLine(true);
			rb.setText(titleList.get(i));
			rb.setTextSize(14);
			rb.setBackgroundResource(R.drawable.monitor_record_title_selector);
			rb.setTextColor(getResources().getColorStateList(R.color.monitor_record_title_color_selector));
			rb.setTag(titleList.get(i));
			if(i==monitorType){
				rb.setChecked(true);
			}
			radioGroup.addView(rb);
			fragments.add(pageFragments[i]);
		}

		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ChartWidthAdjuster(MonitorRecordActivity.this));
		radioGroup.setOnCheckedChangeListener(new FragmentTabListener(MonitorRecordActivity.this));

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the starting tab's fragment is added here; monitorType must be 0–3, or get()
		// throws.
		ft.add(R.id.fragment_container_info,fragments.get(monitorType));
		ft.show(fragments.get(monitorType)).commit();
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_record);// 设置主页（有Tab切换的 那张表）

        setTitle(getString(R.string.monitor_record));//标题
        // A missing extra leaves 0. Because the field is static, the id outlives this activity and
        // keeps the last opened patient until another onCreate overwrites it.
        patientId =  getIntent().getIntExtra("PATIENT_ID",0);
        monitorType =  getIntent().getIntExtra("MONITOR_TYPE",0);
        
        horizontalScrollView= (HorizontalScrollView) findViewById(R.id.horizontal_scrollView);
        contentLayout = (RelativeLayout) findViewById(R.id.layout);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        reGaiSmall = (RelativeLayout) findViewById(R.id.re_gai_small);
        reGaiBig = (RelativeLayout) findViewById(R.id.re_gai_big);
        
        initTitleBar();
    }

	/**
	 * No fragment state is saved, so a recreated screen never has restored fragments under the
	 * ones initTitleBar adds.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 有意不调用父类方法，不保存实例状态
	}
	
}
