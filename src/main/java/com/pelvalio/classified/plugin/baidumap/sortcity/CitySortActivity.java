/*
 * City picker listing every city from appData's provinces in pinyin order, with a side letter bar,
 * a live search box and a located-city row. Choosing a row returns the Location as the
 * "choose_city" extra with RESULT_OK, but only while the network is up. Tapping the located city
 * returns result code 1, unless it still shows the placeholder; in that case a location permission
 * request starts and LocationPermissionListener fills in the name. Typing rebuilds the adapter
 * from a freshly filtered list, and a press outside the search box hides the keyboard.
 */
package com.pelvalio.classified.plugin.baidumap.sortcity;

import android.Manifest;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * function: 选择城市
 */
public class CitySortActivity extends BaseActivity {

    private SlideBar slideBar;
    /**
     * Package-private because LocationPermissionListener reads provinceList and writes the located
     * city name into this view.
     */
    TextView locationCityView;
    List<Province> provinceList;

    private CityAdapter cityAdapter;
    private TextView letterHintView;
    /**
     * Backs item clicks, so it must match the order of the adapter's list; filterCities reassigns
     * it.
     */
    private List<Location> locationList;
    private EditText searchEditText;
    private ListView listView;
    private LinearLayout locationLayout;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_choose_city);

        setupViews();
    }

    public void setupViews() {
        slideBar = findViewById(R.id.sidersidebar);
        locationLayout = findViewById(R.id.location_layout);
        locationCityView = findViewById(R.id.location_city_tv);
        listView = findViewById(R.id.listview);
        letterHintView = findViewById(R.id.catalog_tv);
        searchEditText = findViewById(R.id.city_search_edittext);
        slideBar.setTextView(letterHintView);

        // The placeholder text doubles as the "not located yet" marker checked in the click
        // handler below.
        locationCityView.setText(prefs.getString("locationCityName", "定位中"));

        // 设置右侧字母栏滑动监听
        slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Jumps to the first city with the touched letter; a letter with no cities leaves
                // the list where it is.
                int position = cityAdapter.findPositionForLetter(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        provinceList = appData.getProvinces();
        locationList = locationHelper.buildLocationList(provinceList);
        // Headers and letter jumps both assume that cities with the same initial are adjacent, so
        // the list must be sorted first.
        Collections.sort(locationList, new PinYinComparator());
        cityAdapter = new CityAdapter(this, locationList);

        listView.setAdapter(cityAdapter);

        locationLayout.setOnClickListener(new SafeClickListener(view -> {
            if (locationCityView.getText().toString().equals("定位中")) {
                requestPermissionsThen(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    new LocationPermissionListener(this));
                return;
            }
            // Result code 1, not RESULT_OK (-1), marks this path, and no city extra is attached.
            setResult(1, getIntent());
            finish();
        }));

        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            if (NetworkUtils.isNetworkAvailable(CitySortActivity.this)) {
                // locationList matches the displayed list whenever the last filter found at least
                // one city.
                getIntent().putExtra("choose_city", locationList.get(position));
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                ToastUtil.show(this, "网络无连接", 1500L);
            }
        }));

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                filterCities(searchEditText.getText().toString());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, and the event is always passed on, so the tap still
        // reaches the view it landed on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(searchEditText, event)) {
                hideKeyboard(searchEditText);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * function: 按城市名或拼音检索城市
     */
    private void filterCities(String zh) {
        // Rebuilds from provinceList on each call, so a narrower query never filters an already
        // filtered list.
        locationList = locationHelper.buildLocationList(provinceList);
        List<Location> result = new ArrayList<>();
        if (!zh.equals("")) {
            result.clear();
            for (Location s : locationList) {
                String cityName = s.getCity().getCityName();
                String letter = s.getCity().getSpell();
                // The match is case-insensitive: the name may contain the query anywhere, but the
                // spell only matches by prefix.
                if (cityName.toUpperCase().contains(zh.toUpperCase())
                    || letter.toUpperCase().startsWith(zh.toUpperCase())) {
                    result.add(s);
                }
            }
        } else {
            result = locationHelper.buildLocationList(provinceList);
        }
        Collections.sort(result, new PinYinComparator());
        cityAdapter = new CityAdapter(this, result);
        listView.setAdapter(cityAdapter);
        // With no matches the list shows empty, while locationList keeps the full list rebuilt at
        // the top of this method.
        if (result.size() != 0) {
            locationList = result;
        }
    }

    /* 判断点击位置是否在EditText外 */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // All four comparisons are strict, so a press exactly on an edge counts as outside.
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top)
                && (event.getY() < bottom));
        }
        // A view that is not an EditText is never treated as touched outside, so the keyboard
        // stays open.
        return false;
    }

    // 收起软键盘
    private void hideKeyboard(EditText mEtKeyword2) {
        Objects.requireNonNull((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(mEtKeyword2.getWindowToken(), 0);
    }
}
