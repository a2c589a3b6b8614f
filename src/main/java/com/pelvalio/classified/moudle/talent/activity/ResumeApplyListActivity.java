/*
 * Lists the user's job applications through the shared ListActivity paging, which supplies the
 * page, items and listView. The first page creates the adapter, later pages append to it, and a
 * tap opens the recruit details for the tapped record.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.resume.adapter.DeliveryRecordAdapter;
import com.pelvalio.classified.moudle.other.activity.ListActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;

import org.json.JSONObject;

@SuppressLint("Registered")
public class ResumeApplyListActivity extends ListActivity<ItemDetail> {
    private DeliveryRecordAdapter applyAdapter;

    @Override
    public String getApiAction() {
        return AppConfig.resumePostPageUrl;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void parseData(JSONObject result) {
        // Page 1 replaces the items and attaches a new adapter. Any later page appends the parsed
        // rows and refreshes the same adapter.
        if (page == 1) {
            items = ResponseParser.parseRecruitItems(result);
            applyAdapter = new DeliveryRecordAdapter(this, items);
            listView.setAdapter(applyAdapter);
        } else {
            items.addAll(ResponseParser.parseRecruitItems(result));
            applyAdapter.setItems(items);
            applyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The position is one past the item index.
        ActivityLauncher.startActivityWithExtras(this, RecruitDetailsActivity.class, "detail_id", items.get(position - 1).getRecruitId(),
                "detail_type", items.get(position - 1).getOrderId());
    }

    @Override
    public String getTitleText() {
        return "申请记录";
    }
}
