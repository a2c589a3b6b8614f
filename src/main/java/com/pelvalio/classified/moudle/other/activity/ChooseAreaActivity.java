/*
 * Lets the user pick a province, or a province and then a city, and returns the choice to the
 * caller as RESULT_OK extras on the launching intent. The "area" bundle read in findViews sets the
 * mode and the preselected ids, which setupLocation uses to fill and scroll the province list and,
 * in two-level mode, the city list. A header row shows the located province stored in preferences;
 * tapping it either retries location or returns that province. onItemClick either finishes with a
 * province, opens a province's city list, or finishes with a city.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.List;
import com.pelvalio.classified.data.DataProvider;

public class ChooseAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView provinceList;
    private ListView cityList;
    private TextView locationText;
    private List<Province> provinces ;
    private List<City> cities;
    private FilterItemAdapter provinceAdapter, cityAdapter;
    private Intent intent;
    /**
     * Read from the bundle's "areas" int. With 1, a province click finishes the screen. With 2 and
     * a province id, the city list is shown at start. Any value other than 1 opens cities on a
     * province click. It stays 0 when no bundle is passed: clicks then act like two-level mode,
     * but no cities are shown at start.
     */
    private int areaType;
    /**
     * Ids of the current selection passed in by the caller; a city click overwrites both just
     * before finishing.
     */
    private String provinceId, cityId;
    private LinearLayout locationLayout;

    /**
     * Must run after findViews, since it reads the views and the mode and id fields set there.
     */
    private void setupLocation(){
        // An empty stored name means no location has been saved yet.
        locationText.setText(prefs.getString("locationProvinceName", ""));
        if (locationText.getText().toString().equals("")) {
            locationText.setText("暂无定位");
            // The permission is requested first, then LocationHelper checks location access. Only
            // then is the saved location restored against the province list and the label re-read
            // from preferences. If the stored name is still empty, the label ends up blank instead
            // of showing the placeholder.
            requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult pluginResult) {
                    LocationHelper.checkLocationPermission(ChooseAreaActivity.this, dialogBuilder, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult pluginResult) {
                            locationHelper.restoreSavedLocation(provinces);
                            locationText.setText(prefs.getString("locationProvinceName", ""));
                        }
                    });
                }
            });
        }
        try {
            provinces = DataProvider.getProvinces();
            // A negative index means the id was not found; the list is then not scrolled.
            int pPosition = locationHelper.selectProvinceById(provinces, provinceId);
            provinceAdapter = new FilterItemAdapter(this, provinces, -1, R.drawable.ic_check_57, 1);
            provinceList.setAdapter(provinceAdapter);
            if (pPosition>=0) {
                provinceList.setSelection(pPosition);
            }
            // The city column is shown at start only in two-level mode with a non-empty province
            // id; otherwise it stays hidden until a province is clicked.
            if (areaType == 2 && provinceId!=null&&!provinceId.equals("")) {
                cities = locationHelper.getCitiesByProvince(provinces, provinceId);

                // If pPosition is negative, this get throws IndexOutOfBoundsException. The catch
                // below absorbs it, leaving the city list without an adapter and with its
                // visibility unchanged. The isAdd flag marks a province whose own entry has
                // already been put at index 0 of its city list, so that entry is inserted only
                // once.
                if (!provinces.get(pPosition).isAdd()) {
                    cities.add(0, DataProvider.provinceAsCity(provinces.get(pPosition)));
                    provinces.get(pPosition).setAdd(true);
                }
                int cPosition = locationHelper.findCityIndex(cities, cityId, provinceId);

                cityAdapter = new FilterItemAdapter(this, cities, ContextCompat.getColor(this, R.color.theme), 0, 3);
                cityList.setAdapter(cityAdapter);
                if (cPosition >=0) {
                    cityList.setSelection(cPosition);
                }
                cityList.setVisibility(View.VISIBLE);
            } else {
                cityList.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Listeners are attached after the try block, so they are set even when list setup failed.
        locationLayout.setOnClickListener(new SafeClickListener(this));
        provinceList.setOnItemClickListener(new SafeItemClickListener(this));
        cityList.setOnItemClickListener(new SafeItemClickListener(this));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_choose_area);
        findViews();

        setupLocation();

    }
    public void findViews() {
        provinceList = findViewById(R.id.provinceList);
        cityList = findViewById(R.id.cityList);
        locationText = findViewById(R.id.locationText);
        locationLayout = findViewById(R.id.locationLayout);
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("area");
        if (bundle != null) {
            areaType = bundle.getInt("areas");
            provinceId = bundle.getString("provinceId");
            cityId = bundle.getString("cityId");
        }
    }

    /**
     * Both placeholder texts mean there is no usable location, so the tap retries locating instead
     * of returning a result. The label changes to the city name only when a location with a city
     * comes back; otherwise it keeps the placeholder.
     */
    @Override
    public void onClick(View view) {
        if (locationText.getText().toString().equals("定位中") || locationText.getText().toString().equals("暂无定位")) {
            requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult pluginResult) {
                    LocationHelper.checkLocationPermission(ChooseAreaActivity.this, dialogBuilder, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult pluginResult) {
                            Location location = locationHelper.restoreSavedLocation(provinces);
                            if (location != null && location.getCity() != null) {
                                locationText.setText(location.getCity().getCityName());
                            }
                        }
                    });
                }
            });
        } else {
            // Only the located province's name and id are returned; no city extras are added on
            // this path.
            intent.putExtra("chooseProvinceName", prefs.getString("locationProvinceName", ""));
            intent.putExtra("chooseProvince", prefs.getString("locationProvince", ""));
            // Outside two-level mode, the choice is also written to preferences under the choose
            // keys. commit is synchronous, so the values are stored before finish runs.
            if (areaType != 2) {
                prefsEditor.putString("chooseProvince", prefs.getString("locationProvince", ""));
                prefsEditor.putString("chooseProvinceName", prefs.getString("locationProvinceName", ""));
                prefsEditor.commit();
            }
            // The result is the launching intent itself, so the caller also gets back the original
            // "area" bundle along with the new extras.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both lists share this listener, so dispatch is by the list's view id.
        switch (adapterView.getId()) {
            case R.id.provinceList:
                Province province = locationHelper.selectProvinceAt(provinces, position);
                provinceAdapter.notifyDataSetChanged();
                // In mode 1 the province is final: it is returned and also saved under the choose
                // keys in preferences. Any other mode opens that province's cities instead.
                if (areaType == 1) {
                    // 如果选择province
                    intent.putExtra("chooseProvinceName", province.getProvinceName());
                    intent.putExtra("chooseProvince", province.getProvinceId());
                    prefsEditor.putString("chooseProvince", province.getProvinceId());
                    prefsEditor.putString("chooseProvinceName", province.getProvinceName());
                    prefsEditor.commit();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    cityList.setVisibility(View.VISIBLE);
                    cities = locationHelper.getCitiesByProvince(provinces, province.getProvinceId());
                    // Same one-time insertion as in setupLocation, indexed by the clicked
                    // position.
                    if (!provinces.get(position).isAdd()) {
                        cities.add(0, DataProvider.provinceAsCity(provinces.get(position)));
                        provinces.get(position).setAdd(true);
                    }
                    // The search still uses the caller's cityId and provinceId, not the clicked
                    // province; the list is scrolled only when a non-negative index comes back.
                    int cPosition = locationHelper.findCityIndex(cities, cityId, provinceId);
                    cityAdapter = new FilterItemAdapter(this, cities, ContextCompat.getColor(this, R.color.theme), 0, 3);
                    cityList.setAdapter(cityAdapter);
                    if (cPosition >=0) {
                        cityList.setSelection(cPosition);
                    }
                }
                break;
            case R.id.cityList:
                // A city click always ends the screen. It returns the province and city names and
                // ids but, unlike mode 1, writes nothing to preferences.
                City city = locationHelper.selectCityAt(cities, position);
                cityAdapter.notifyDataSetChanged();
                cityId = city.getCityId();
                provinceId = city.getProvinceId();
                intent.putExtra("chooseProvinceName", city.getProvinceName());
                intent.putExtra("chooseProvince", city.getProvinceId());
                intent.putExtra("chooseCityName", city.getCityName());
                intent.putExtra("chooseCity", city.getCityId());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
