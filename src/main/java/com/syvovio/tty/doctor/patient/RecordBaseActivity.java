/*
 * Displays a read-only record built from a MarriageAndFertility extra: a text field with the first
 * detail entry's content, then one row per detail entry showing its selected options. onCreate
 * reads "record_info", an optional title id "record_title" and a hint id "record_hint". It binds
 * detailText before calling initEditText and only then builds the rows into surgeryContainer.
 * getDetailContent reads back whatever detailText holds.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.db.domain.DetailList;
import com.syvovio.tty.doctor.db.domain.MarriageAndFertility;
import com.syvovio.tty.doctor.db.domain.OptionList;
import com.syvovio.tty.doctor.util.DensityUtils;
import com.syvovio.tty.doctor.view.HotLabelView;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

public class RecordBaseActivity extends BaseActivity {
    private MarriageAndFertility recordInfo;
    private LinearLayout surgeryContainer;
    protected TextView detailText;
    
    /**
     * Returns an empty string until onCreate has bound detailText, so it does not fail on the null
     * view.
     */
    public final String getDetailContent() {
        return detailText == null? "" : detailText.getText().toString();
    }
    
    /**
     * Uses the first detail entry only, and hides detailText when that entry's name equals the
     * marriage_status string. With no record or an empty list it returns "" and leaves visibility
     * alone. detailText must already be bound whenever the list is non-empty.
     */
    public String initEditText() {
        String detailContent = "";

        if (recordInfo == null) {
            return detailContent;
        }
        List<DetailList> detailList = recordInfo.getDetailList();
        if(detailList != null && detailList.size()>0){
            DetailList dList = detailList.get(0);
            String detailName = dList.getDetailName();
            if(getString(R.string.marriage_status).equals(detailName)){
                detailText.setVisibility(View.GONE);
            }else{
                detailText.setVisibility(View.VISIBLE);
            }
            detailContent = dList.getDetailContent();
        }
        return detailContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.family_sick_activity);
        
        recordInfo = (MarriageAndFertility) getIntent().getSerializableExtra("record_info");
        
        int title_id = getIntent().getIntExtra("record_title", -1);
        // Resource ids are positive, so the -1 default means no title is set.
        if(title_id > 0){
            setTitle(title_id);
        }
        
        detailText = (TextView)findViewById(R.id.family_et);
        String text = initEditText();
        // TextUtils.isEmpty also covers null content; in that case the hint id fills the field,
        // and a missing hint leaves the field as the layout has it.
        if(!TextUtils.isEmpty(text)){
            detailText.setText(text);
        }else{
            int hint_id = getIntent().getIntExtra("record_hint", -1);
            if(hint_id > 0){
                detailText.setText(hint_id);
            }
        }
            
        surgeryContainer = (LinearLayout)findViewById(R.id.surgery_container);
        
        if (recordInfo != null) {
            List<DetailList> detailList = recordInfo.getDetailList();
            if (detailList != null && detailList.size() > 0) {
                int index = 0;
                for (DetailList itemDetailInfo : detailList) {
                    View baseInfoItemView = getLayoutInflater().inflate(R.layout.base_info_item, null);
                    TextView infoTitleView = (TextView)baseInfoItemView.findViewById(R.id.info_title);
                    infoTitleView.setText(itemDetailInfo.getDetailName());

                    List<OptionList> options = itemDetailInfo.getOptionList();
                    if (options != null && options.size() > 0) {
                        HotLabelView infoChoiceView = (HotLabelView)baseInfoItemView.findViewById(R.id.info_choice);
                        // Disabled so the labels only display the stored choices.
                        infoChoiceView.setEnabled(false);
                        infoChoiceView.setChildViewStyle(R.drawable.marriage_unselected_bg, R.drawable.marriage_radiobutton_checked_selector,
                                "#a5666666", "#ff666666");

                        List<TextView> choiceList = new ArrayList<TextView>();
                        TextView choiceView = null;
                        for (OptionList option : options) {
                            // Inflated with attachToRoot false, so nothing is added to the label
                            // view here; only selected options reach it later through
                            // setContainerChildViews.
                            choiceView = (TextView)LayoutInflater.from(this).inflate(R.layout.item_comment_label, infoChoiceView, false);
                            choiceView.setWidth(DensityUtils.dip2px(86.0F));
                            choiceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                            choiceView.setTextColor(getResources().getColor(R.color.text_color_black));
                            choiceView.setText(option.getOptionName());
                            // Only options with isSelect 1 are kept: options A(0), B(1), C(1) show
                            // B and C, and the view built for A is dropped.
                            if(option.getIsSelect() == 1){
                                infoChoiceView.setChildViewStyle(choiceView, true);
                                choiceList.add(choiceView);
                            }
                        }
                        if (choiceList.size() > 0) {
                            infoChoiceView.setContainerChildViews(choiceList.toArray(new TextView[choiceList.size()]));
                        } else {
                            infoChoiceView.setContainerChildViews(null);
                            View viewById = baseInfoItemView.findViewById(R.id.empty_info_item);
                            viewById.setVisibility(View.VISIBLE);
                        }
                    }
                    // index counts up from 0, so rows are inserted in detail-list order ahead of
                    // any children the container already has. An entry without options still gets
                    // a row with just its title.
                    surgeryContainer.addView(baseInfoItemView, index++);
                }
            }
        }
    }


}
