/*
 * Shows report reasons read from the bundled asset data_customenum.json, lets the user tick any
 * number of them, and closes on back or done. initContentView sets the layout, then initViews
 * creates the views and the empty dataBeans list before loadReasons fills it and attaches the
 * adapter.
 */
package com.pelvalio.classified.ui.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.ui.adapter.DataBeanAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.widget.common.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户举报界面
 */
public class PersonReportActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLayout;
    private MyListView listView;
    private DataBeanAdapter adapter;
    private Button doneButton;

    /**
     * One entry per reason; its flag is the selection state that DataBeanAdapter displays.
     */
    private List<DataBean> dataBeans;

    @Override
    public void initActivityName() {
        activityName="PersonReportActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_report_person);
        initViews();
        loadReasons();
    }

    public void initViews() {
        listView=(MyListView) findView(R.id.listView);
        backLayout=(LinearLayout) findView(R.id.back);
        doneButton=(Button) findView(R.id.actionbar_done_textview);
        dataBeans=new ArrayList<>();
    }

    private void loadReasons() {
        backLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        try {
            JSONObject json = new JSONObject(RegionUtil.readAsset((Context) this,"data_customenum.json"));
            // Reasons come from Rows.person_report, one per item's value string; a parse failure
            // leaves the list empty but still installs the adapter.
            JSONArray array = json.getJSONObject("Rows").getJSONArray("person_report");
            for (int i=0;i<array.length();i++){
                String content = array.getJSONObject(i).optString("value");
                DataBean bean=new DataBean();
                bean.setContent(content);
                bean.setFlag(false);
                dataBeans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter=new DataBeanAdapter(this,dataBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles rather than sets, so a second tap deselects, and several reasons can be
                // selected at once.
                dataBeans.get(position).setFlag(!dataBeans.get(position).isFlag());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            // Done closes the screen just like back; the selected flags are not read.
            case R.id.actionbar_done_textview:
                finish();
                break;
        }
    }
}
