/*
 * Lists the people attached to one company. The "comp_id" extra filters every page request and
 * names the company when a member is added. Paging comes from the ListActivity base: parseData
 * builds a new adapter on page 1 and appends rows on later pages. A result from the add screen
 * resets paging to page 1 and requests again.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.adapter4.ResumeItemAdapter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.activity.ListActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;

import org.json.JSONObject;

public class YellowPageMemberManageActivity extends ListActivity<ResumeBean> {

    private ResumeItemAdapter memberAdapter;

    @Override
    public void initEvents() {
        super.initEvents();

        loadingLayout.setLoadNullText("暂无相关人员信息");
        loadingLayout.setLoadNullImage(R.drawable.icon_resume_null_2);

        // The empty-view text serves as an always-visible add button, which opens the add-member
        // screen with request code 0.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("添加人员");
        emptyView.setOnClickListener(new SafeClickListener(v -> {
            ActivityLauncher.startActivityForResultWithExtra(YellowPageMemberManageActivity.this, YellowPageAddMemberActivity.class, "comp_id", getIntent().getStringExtra("comp_id"), 0);
        }));
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        // Added after the base setup, so every page request, including reloads, is limited to this
        // company.
        queryParams.put("comp_id", getIntent().getStringExtra("comp_id"));
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public String getApiAction() {
        return AppConfig.companyEmployeePageUrl;
    }

    @Override
    public void parseData(JSONObject obj) {
        // Page 1 swaps in a new list and adapter, so a reload drops the old rows; later pages
        // append to the same list and only refresh the adapter.
        if (this.page == 1) {
            this.items = ResponseParser.parseContactList(obj);
            memberAdapter = new ResumeItemAdapter(this, items);
            listView.setAdapter(memberAdapter);
        } else {
            this.items.addAll(ResponseParser.parseContactList(obj));
            memberAdapter.setItems(items);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent means the member list may have changed, so paging restarts at page
        // 1.
        if (data == null)
            return;
        this.page = 1;
        requestData(false, true, 0);
    }

    @Override
    public String getTitleText() {
        return "人员管理";
    }
}
