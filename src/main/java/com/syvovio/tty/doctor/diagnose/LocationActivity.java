/*
 * Shows a two-list province and city picker whose data comes from LocationModel requests. Each
 * resume asks the model for provinces, and shows a loading dialog only when a request actually
 * went out. The success callback fills the province list, selects its first entry and chains a
 * city request for that province's code, while a city response fills the city list. Both callbacks
 * clear the request type from the model and dismiss the dialog, and failures end in an error
 * toast.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.adapter.CityAdapter;
import com.syvovio.tty.doctor.adapter.ProvinceAdapter;
import com.syvovio.tty.doctor.db.domain.City;
import com.syvovio.tty.doctor.db.domain.Province;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.List;

public class LocationActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		chosenLocation = getString(R.string.choosen_location);
		titleBar.setTitle(R.string.choosen_area);
		locationText = (TextView) findViewById(R.id.tv_location);
		provinceList = (XListView) findViewById(R.id.lv_province);
		// Pull-to-load and pull-to-refresh are turned off on both lists, so they are filled only
		// by the adapters' setData calls in onSuccess.
		provinceList.setPullLoadEnable(false);
		provinceList.setPullRefreshEnable(false);
		cityList = (XListView) findViewById(R.id.lv_city);
		cityList.setPullLoadEnable(false);
		cityList.setPullRefreshEnable(false);

		provinceList.setEmptyView(findViewById(R.id.empty_list_view_province));
		cityList.setEmptyView(findViewById(R.id.empty_list_view_city));

		// Both adapters start with null data until the first matching response arrives.
		provinceAdapter = new ProvinceAdapter(this, null);
		provinceList.setAdapter(provinceAdapter);

		cityAdapter = new CityAdapter(this, null);
		cityList.setAdapter(cityAdapter);

		model = new LocationModel(this);
		// The model reports to this activity, so its responses come back to onSuccess and
		// onFailure below.
		model.setHttpListener(this);

		provinceList.setOnItemClickListener(new LocationProvinceClickListener(this));
		cityList.setOnItemClickListener(new LocationCityClickListener(this));
	}

	private XListView provinceList;
	ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	LocationModel model;

	private XListView cityList;
	TextView locationText;

	/**
	 * Code of the province whose cities were last requested, set to the first province once
	 * provinces load.
	 */
	String provinceCode;

	String chosenLocation = "";

	@Override
	public void onFailure(RequestType type, int statusCode, String response, Throwable error) {
		super.onFailure(type, statusCode, response, error);
		// Clears the type the model recorded with addRequest when it sent this request.
		model.removeRequest(type);
		dismissLoadingDialog();
		showToast(R.string.acquire_location_failed);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getProvices returns false without sending anything when canShootRequest is true for its
		// type, so the dialog appears only for a request actually sent.
		if (model.getProvices()) {
			showLoadingDialog(R.string.acquiring_provinces);
		}
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		model.removeRequest(type);
		dismissLoadingDialog();

		if (isResponseOk(statusCode, content)) {
			// A raw List is used because each case parses a different element class.
			List list = null;
			switch (type) {
			case GET_PROVINCE:
				list = JsonUtils.parseDataArrayValue(content, Province.class);
				provinceAdapter.setData(list);

				// select the first province and load its cities
				if (list != null && list.size() > 0) {
					provinceList.setSelection(0);
					provinceAdapter.setSelection(0L);

					showLoadingDialog(R.string.acquiring_cities);
					provinceCode = ((Province) list.get(0)).getProvinceCode();
					model.getCities(provinceCode);
				}
				break;

			case GET_CITY:
				list = JsonUtils.parseDataArrayValue(content, City.class);
				cityAdapter.setData(list);
				break;

			default:
				break;
			}
		} else {
			// For a response that fails isResponseOk, the parsed message is toasted, and a parse
			// exception is only printed.
			try {
				showToast(parseMessage(content));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
