/*
 * Handles a tap on a province by highlighting it in the activity's province adapter and showing a
 * loading dialog. It then stores the province code on the activity and requests that province's
 * cities through the activity's model.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;

import com.syvovio.tty.doctor.db.domain.Province;
import com.example.smarthome_doctor.R;

/**
 * 选择所在地省级区域点击监听器
 */
final class LocationProvinceClickListener implements android.widget.AdapterView.OnItemClickListener {

    final LocationActivity activity;

    LocationProvinceClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // 被点击的省级区域
        Province province = (Province) parent.getAdapter().getItem(position);
        //改变省级区域列表的样式
        activity.provinceAdapter.setSelection(parent.getAdapter().getItemId(position));
        // provinceCode stays on the activity so that a later city click can put it in the result
        // intent next to the city code.
        activity.showLoadingDialog(R.string.acquiring_cities);
        //将被点击省级区域的地区码赋值给provinceCode变量
        activity.provinceCode = province.getProvinceCode();
        //根据被点击省级区域的地区码请求相应的市级区域列表
        activity.model.getCities(activity.provinceCode);
    }
}
