/*
 * Shows a paged list of resume download records under the title "谁下载了我", with the endpoint
 * supplied through getApiAction. parseData rebuilds the list on page 1 and appends on later pages.
 * Selecting a row opens CompanyDetailsActivity for that record.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;

import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.resume.adapter.DownloadedResumeAdapter;
import com.pelvalio.classified.moudle.other.activity.ListActivity;
import com.pelvalio.classified.moudle.recruit.activity.CompanyDetailsActivity;

import org.json.JSONObject;

public class ResumeCompanyDownActivity extends ListActivity {
    /**
     * Created when page 1 is parsed and reused for every later page.
     */
    private DownloadedResumeAdapter adapter;

    @Override
    public String getApiAction() {
        return AppConfig.enterpriseDownPageUrl;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void parseData(JSONObject jsonObject) {
        // Page 1 replaces items and builds a new adapter. Any later page appends to the same items
        // list and refreshes the existing adapter, so page 1 must have been parsed first.
        if (page == 1) {
            items = ResponseParser.parseResumeList(jsonObject);
            adapter = new DownloadedResumeAdapter(this, items);
            listView.setAdapter(adapter);
        }else {
            items.addAll(ResponseParser.parseResumeList(jsonObject));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * List positions are one ahead of items, so position 1 opens items[0]. The item's getId()
     * value is passed as company_id.
     */
    @Override
    public void onItemSelected(int position) {
        //跳转到公司详情
        ActivityLauncher.startActivityWithExtras(this, CompanyDetailsActivity.class, "company_id", ((ClassifiedDetail) items.get(position - 1)).getId(), "user_id", 0);

    }

    @Override
    public String getTitleText() {
        return "谁下载了我";
    }
}
