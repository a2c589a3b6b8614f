/*
 * Searches points of interest by typed keyword within a chosen city and returns the tapped result
 * to the caller. Each text change resets the page index and the list, then starts a search through
 * MapHelper; reaching the list end loads the next page into the same list. Every reply goes
 * through one callback that skips replies while newer requests are pending or the keyword is
 * stale. It then appends results as Location entries with the current city and province and
 * switches between the list and the empty view. bindViews must run before setListeners, which
 * reads currentLocation and the list.
 */
package com.pelvalio.classified.plugin.baidumap.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelvalio.classified.R;
import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.plugin.baidumap.sortcity.CitySortActivity;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.pelvalio.classified.data.DataProvider;
import com.pelvalio.classified.plugin.baidumap.CityHelper;

@SuppressWarnings("unchecked")
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private EditText        searchInput;
    private XListView       listView;
    private ImageView       clearIcon;
    private Button          backButton;
    private LinearLayout    cityContainer;
    private LinearLayout    emptyView;
    private TextView        cityNameText;

    private LocationAdapter adapter;
    private Location currentLocation;
    private List<Location>  locations;
    /**
     * Province data loaded once, used to fill in a missing city full name and to resolve a city by
     * name after the picker returns.
     */
    private List<Province>  provinces10;

    private PoiSearch       poiSearch;
    private String          keyword;
    /**
     * Zero-based page to request; reset to 0 on every text change and raised by one per load-more.
     */
    private int             pageIndex;
    /**
     * Requests sent but not yet answered; each reply decrements it and is acted on only when it
     * reaches zero.
     */
    private int             pendingSearches;

    private void addSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the clear icon when the text was empty before the edit; afterTextChanged
                // shows it again once the text is non-empty.
                if (s.length() == 0) {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text starts a fresh search from page 0 with an emptied list, so
                // typing one character at a time sends one request per keystroke.
                if (searchInput.getText().toString().length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                    locations.clear();
                    keyword = s.toString();
                    searchPoi(true);
                } else {
                    pageIndex = 0;
                    locations.clear();
                    updateList();
                    clearIcon.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Page 0 binds a new adapter over locations; later pages hand the grown list to the existing
     * adapter and notify it, so appended rows show under those already loaded.
     */
    private void updateList() {
        if (pageIndex == 0) { // 第一页时重新设置adapter
            adapter = new LocationAdapter(SearchLocationActivity.this, locations);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(locations);
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        cityContainer.setOnClickListener(new SafeClickListener(this));
        // Loading starts enabled so reaching the list end calls onLoadMore; pull-to-refresh stays
        // off, matching the empty onRefresh.
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.resetFooter();
        listView.setXListViewListener(this);
        cityNameText.setText(currentLocation.getCity().getCityName());
        addSearchWatcher();
        // Any touch on the list hides the keyboard; returning false leaves the touch to the list
        // for scrolling and item clicks.
        listView.setOnTouchListener((v, event) -> {
            ToastUtil.hideSoftInput(SearchLocationActivity.this);
            return false;
        });
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            try {
                // The clicked position is reduced by one before indexing locations; the chosen
                // Location is returned in this activity's own intent, and an out-of-range index is
                // only logged, leaving the screen open.
                SearchLocationActivity.this.getIntent().putExtra("locationSuggestion", locations.get(position - 1));
                SearchLocationActivity.this.setResult(Activity.RESULT_OK, SearchLocationActivity.this.getIntent());
                SearchLocationActivity.this.finish();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }));
        clearIcon.setOnClickListener(new SafeClickListener(this));
        backButton.setOnClickListener(new SafeClickListener(this));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_provider_search_location_layout);
        bindViews();
        setListeners();
    }

    public void bindViews() {
        searchInput = (EditText) findViewById(R.id.searchInput);
        listView = (XListView) findViewById(R.id.listview);
        clearIcon = (ImageView) findViewById(R.id.clearIcon);
        backButton = (Button) findViewById(R.id.backButton);
        cityContainer = (LinearLayout) findViewById(R.id.cityContainer);
        cityNameText = (TextView) findViewById(R.id.cityName);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        poiSearch = PoiSearch.newInstance();
        locations = new ArrayList<>();
        provinces10 = DataProvider.getProvinces();
        // The "location_data" extra is dereferenced at once, so callers must supply a Location
        // with a city.
        currentLocation = (Location) getIntent().getSerializableExtra("location_data");
        // 城市全称缺失时按城市id补全
        if (currentLocation.getCity().getCityFullName() == null) {
            // The full name is what searchPoi passes as the city to search in.
            currentLocation.getCity().setCityFullName(CityHelper.findFullName(provinces10, currentLocation.getCity().getCityId()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, even for the city picker.
        if (data == null) return;
        switch (requestCode) {
            case 1:
                // Result code 1 replaces currentLocation with the Location found in the province
                // data for the city name stored in prefs; any other code copies city and province
                // from the returned "choose_city" extra onto the existing currentLocation.
                if (resultCode == 1) {
                    cityNameText.setText(prefs.getString("locationCityName", ""));
                    currentLocation = CityHelper.findLocation(provinces10, prefs.getString("locationCityName", ""));
                } else { // 使用返回的所选城市
                    Location location = (Location) data.getSerializableExtra("choose_city");
                    currentLocation.setCity(location.getCity());
                    currentLocation.setProvince(location.getProvince());
                    cityNameText.setText(location.getCity().getCityName());
                }
                // 不管怎样,都要清空列表,展示emptyView
                locations.clear();
                updateList();
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.cityContainer:
                // Clearing the input first runs the text watcher, which empties the list before
                // the city picker opens with request code 1.
                searchInput.setText("");
                ActivityLauncher.startActivityForResult(this, CitySortActivity.class, 1);
                break;
            case R.id.clearIcon:
                searchInput.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        poiSearch.destroy();
    }

    @Override public void onRefresh() {}

    @Override
    public void onLoadMore() {
        // Advances the page before searching; passing false keeps the list visible so new rows
        // append under the loaded ones.
        pageIndex++;
        searchPoi(false);
    }

    private void searchPoi(boolean isNeedClearData) {
        if (isNeedClearData) listView.setVisibility(View.GONE);
        // Captured per request so the reply is compared with the input as it reads at reply time,
        // since later edits overwrite keyword.
        final String requestKeyword = keyword;
        // Typing "a" then "ab" raises the count to 2; the first reply brings it to 1 and returns,
        // the second brings it to 0 and is used only if the input still reads "ab".
        pendingSearches++;
        MapHelper.searchPoi(poiSearch, currentLocation.getCity().getCityFullName(), keyword, pageIndex, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Every reply reaches the latest search's callback, so only the last reply is used,
                // and none for a keyword that is no longer in the input.
                if (--pendingSearches > 0 || !requestKeyword.equals(searchInput.getText().toString())) return;
                switch (result.getStatus()) {
                    case OK: // 根据返回列表决定是否展示emptyView
                        // An empty page keeps what is loaded: with no rows the empty view shows,
                        // otherwise loading is turned off and the no-more-data footer appears.
                        if (((Collection<PoiInfo>) result.getMessage()).size() == 0) {
                            if (locations.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                listView.setAutoLoadEnable(false);
                                listView.setPullLoadEnable(false);
                                listView.showNoMoreData();
                            }
                        } else { // locations放入数据后,根据locations判断是否展示数据
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            List<PoiInfo> list = (List<PoiInfo>) result.getMessage();
                            for (int i = 0; i < list.size(); i++) {
                                // Results without coordinates are skipped, so a page can add fewer
                                // rows than it returned; every kept row takes the current city and
                                // province.
                                if (list.get(i).getLocation() != null) {
                                    Location suggest = new Location();
                                    suggest.setLat(list.get(i).getLocation().latitude);
                                    suggest.setLng(list.get(i).getLocation().longitude);
                                    suggest.setAddress(list.get(i).getAddress());
                                    suggest.setName(list.get(i).getName());
                                    suggest.setCity(currentLocation.getCity());
                                    suggest.setProvince(currentLocation.getProvince());
                                    locations.add(suggest);
                                }
                            }
                            // A non-empty reply can still leave locations empty when no entry had
                            // coordinates, which shows the empty view.
                            if (locations.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else if (list.size() < 20) {
                                listView.setAutoLoadEnable(false);
                                listView.setPullLoadEnable(false);
                                listView.showNoMoreData();
                            } else {
                                listView.setAutoLoadEnable(true);
                                listView.setPullLoadEnable(true);
                                listView.stopLoadMore();
                            }
                        }
                        // Runs after both empty and non-empty pages, binding a fresh adapter when
                        // pageIndex is 0.
                        updateList();
                        break;
                    case Error: // 非第一页时列表中已有内容
                        // A failure on the first page shows the empty view; on later pages the
                        // loaded rows stay visible and further loading is turned off.
                        if (pageIndex == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMoreData();
                        }
                        break;
                }
            }
        });
    }
}
