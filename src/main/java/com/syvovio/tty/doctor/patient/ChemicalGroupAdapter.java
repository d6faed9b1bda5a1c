/*
 * Binds each chemical test group of a disease detail to a list row. The row shows the group's
 * title and result. The group's individual chemical entries are rendered through a nested adapter
 * and added as child views of the row's inner layout, not as a separate list, so every entry is
 * visible within the one row.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;
import com.example.smarthome_doctor.R;

import java.util.List;

public final class ChemicalGroupAdapter extends
        BaseListAdapter<DiseaseDetail.ChemicalGroup> {
    
    public ChemicalGroupAdapter(Context context,
            List<DiseaseDetail.ChemicalGroup> chemicals) {
        super(context, chemicals, R.layout.examination_detail_item);
    }

    @Override
    public final void convert(ViewHolder holder,
            DiseaseDetail.ChemicalGroup group) {
        holder.setText(R.id.name, group.getTitle());
        
        String value;
        // TextUtils.isEmpty treats null and "" alike, so both show the no-data string; either
        // value is then wrapped by the exam_result_value format.
        if (TextUtils.isEmpty(group.getResult())) {
            value = context.getString(R.string.no_data);
        } else {
            value = group.getResult();
        }
        value = context.getString(R.string.exam_result_value, value);
        holder.setText(R.id.result, value);

        LinearLayout layout = (LinearLayout) holder.getView(R.id.data_item_layout);
        
        ChemicalInfoAdapter adapter = new ChemicalInfoAdapter(context, group.getInfoList());
        for (int i = 0; i < adapter.getCount(); ++i) {
            // A null convertView and parent are passed, so each entry gets its own view that is
            // then placed in this row's layout.
            View view = adapter.getView(i, null, null);
            
            layout.addView(view);
            
            // Only the last entry's padding changes: its top padding is copied to all four sides,
            // so a top padding of 8 becomes 8 left, top, right and bottom.
            if (i == adapter.getCount() -1) {
                int padding = view.getPaddingTop();
                view.setPadding(padding, padding, padding, padding);
            }
        }
    }
    
    /**
     * Fills one entry view with the chemical's name, value and range; it is used here only to
     * produce views for convert, never as a list's adapter.
     */
    private final class ChemicalInfoAdapter extends
            BaseListAdapter<DiseaseDetail.ChemicalInfo> {

        public ChemicalInfoAdapter(Context context,
                List<DiseaseDetail.ChemicalInfo> chemicals) {
            super(context, chemicals, R.layout.examination_detail_item_data_item);
        }

        @Override
        public final void convert(ViewHolder holder,
                DiseaseDetail.ChemicalInfo info) {
            holder.setText(R.id.name, info.getChemicalName());
            holder.setText(R.id.result, info.getChemicalValue());
            holder.setText(R.id.range, info.getChemicalRange());
        }
    }
}
