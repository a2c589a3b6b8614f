/*
 * Lists the provinces parsed from the bundled data_area.json and returns the chosen name to the
 * caller through setResult, also writing the choice to shared preferences. On start, the entry
 * whose value equals the province_name extra (浙江 when the extra is missing or empty) is marked,
 * and the list scrolls to the saved choosePosition. The screen can be left in two ways, and both
 * write Pro, main_province and choosePosition before finishing. Tapping the location row returns
 * the located name stored under pName. Tapping a list row returns that row's value and also sets
 * clickState to 1.
 */
package com.pelvalio.classified.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseProvinceActivity extends BaseActivity {
    // 控件
    private ListView provinceList;
    // 数据
    private List<KeyValueBean> provinces;
    // 适配器
    private KeyValueAdapter provinceAdapter;
    // 选中的省
    private KeyValueBean selectedProvince;
    // 省份名称
    private TextView provinceNameView;
    // 定位图标
    private RelativeLayout locationLayout;
    // 省份名称-选中时
    private String selectedName;
    // intent
    private Intent resultIntent;
    private String intentProvince;

    @Override
    public void initView() {
        activityName = "ChooseProvinceActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_choose_province);
        initViews();
        initData();
    }

    public void initViews() {
        provinceList = (ListView) findView(R.id.province_lv);
        provinces = new ArrayList<KeyValueBean>();
        provinceNameView = (TextView) findView(R.id.province_name);
        locationLayout = (RelativeLayout) findView(R.id.location);
    }

    private void initData() {

        // The saved located name is shown, or the 定位失败 text when none was stored; the location
        // click handler compares against this same text to decide whether it may return a result.
        provinceNameView.setText(preferences.getString("pName", "定位失败"));
        // 解析省市区
        provinces = RegionUtil.readRegions(this, "data_area.json");
        for (KeyValueBean bean : provinces) {
            bean.setType("province");
        }
        // 标记选中
        clearSelection();
        markSelectedProvince();
        // 显示省市区
        provinceAdapter = new KeyValueAdapter(this, provinces);
        provinceList.setAdapter(provinceAdapter);
        // Restores the scroll position; choosePosition is 0 after a location pick and the tapped
        // index after a list pick.
        provinceList.setSelection(preferences.getInt("choosePosition", 0));

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the label still shows the failure text, the tap is ignored and the screen
                // stays open.
                if (!provinceNameView.getText().toString().equals("定位失败")) {
                    resultIntent = getIntent();
                    resultIntent.putExtra("provinceName", preferences.getString("pName", "定位失败"));
                    setResult(Activity.RESULT_OK, resultIntent);
                    // The fallbacks here differ from the displayed text: Pro falls back to 浙江 and
                    // main_province to "8" when the stored keys are absent.
                    preferencesEditor.putString("Pro", preferences.getString("pName", "浙江"));
                    preferencesEditor.putString("main_province", preferences.getString("locationProvince", "8"));
                    preferencesEditor.putInt("choosePosition", 0);
                    // commit writes synchronously, so the preferences are already updated when
                    // finish returns control to the caller.
                    preferencesEditor.commit();
                    finish();
                }
            }
        });
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's key goes to main_province and its display value to Pro; clickState is
                // written only on this path, not on the location path.
                preferencesEditor.putString("main_province", provinces.get(position).getKey());
                preferencesEditor.putInt("clickState", 1);
                preferencesEditor.putString("Pro", provinces.get(position).getValue());
                preferencesEditor.putInt("choosePosition", position);
                preferencesEditor.commit();
                clearSelection();
                selectedProvince = provinces.get(position);
                selectedProvince.setState(true);
                provinceAdapter.setData(provinces);
                provinceAdapter.notifyDataSetChanged();
                // The result reuses the launching intent, so the caller gets back its own extras
                // plus provinceName.
                resultIntent = getIntent();
                selectedName = selectedProvince.getValue();
                resultIntent.putExtra("provinceName", selectedName);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

    }

    /**
     * take off selected
     */
    private void clearSelection() {
        for (KeyValueBean bean : provinces) {
            bean.setState(false);
        }
    }

    /**
     * to mark chosen province
     */
    private void markSelectedProvince() {
        // A missing or empty extra falls back to 浙江. With no extra, only the entry whose value is
        // 浙江 gets state true, and if no value matches, every entry ends up false.
        intentProvince = getIntent().getStringExtra("province_name");
        if (intentProvince == null) {
            intentProvince = "浙江";
        } else if (intentProvince.equals("")) {
            intentProvince = "浙江";
        }
        for (KeyValueBean bean : provinces) {
            if (intentProvince.equals(bean.getValue())) {
                bean.setState(true);
            } else {
                bean.setState(false);
            }
        }
    }
}
