package com.syvovio.tty.doctor.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvovio.tty.doctor.db.domain.City;

/**
 * 被点击的市级区域
 */
final class LocationCityClickListener implements android.widget.AdapterView.OnItemClickListener {

    final LocationActivity activity;

    LocationCityClickListener(LocationActivity locationActivity) {
        activity = locationActivity;
    }

    public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        //被点击市级区域地址
        City city = (City) parent.getAdapter().getItem(position);
        // chosenLocation is used as a format string, and its single placeholder gets the city
        // name.
        activity.locationText.setText(String.format(activity.chosenLocation, city.getCityName()));
        Intent intent = new Intent(activity, HospitalActivity.class);
        intent.putExtra("extra_city_name", city.getCityName());
        intent.putExtra("extra_province_code", activity.provinceCode);
        intent.putExtra("extra_city_code", city.getCityCode());
        // The province code is the one stored by the last province click, so a province must be
        // chosen before a city.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
