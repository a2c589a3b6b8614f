/*
 * Sets up the shared report/feedback screen for reporting an item: it changes the title and hint,
 * hides the feedback-only widgets, and reads the reported item's id and type from the launching
 * intent. initExtras adds four reason choices, and submit sends the selected reasons with the
 * typed text.
 */
package com.pelvalio.classified.ui.activity.common;

import android.view.View;

import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.abstracted.ReportOrFeedBackActivity;

import org.json.JSONException;

/**
 * 举报界面
 */
public class ReportActivity extends ReportOrFeedBackActivity implements View.OnClickListener {

    @Override
    public void initData() {
        titleBar.setTitle_text("举报");
        contentEdit.setHint("请简要描述举报原因,以便我们的工作人员更快速地处理。");
        feedBackLayout.setVisibility(View.GONE);
        feedBackButton.setVisibility(View.GONE);
        // The launching intent must carry an ItemBean under report_data; its id and type are used
        // later by submit.
        final ItemBean intentData = (ItemBean) getIntent().getSerializableExtra("report_data");
        reportId = intentData.getId();
        feedbackType = intentData.getType();
    }

    @Override
    public void initExtras() {
        // Appends four choices to the inherited reasons list, each with a short label as key and
        // an example as value.
        KeyValueBean telephone = new KeyValueBean();
        telephone.setKey("电话虚假");
        telephone.setValue("无法拨通、空号");
        reasons.add(telephone);
        KeyValueBean messages = new KeyValueBean();
        messages.setKey("信息虚假");
        messages.setValue("无效发布的信息");
        reasons.add(messages);
        KeyValueBean immorality = new KeyValueBean();
        immorality.setKey("低俗信息");
        immorality.setValue("违禁、涉黄");
        reasons.add(immorality);
        KeyValueBean cheats = new KeyValueBean();
        cheats.setKey("诈骗信息");
        cheats.setValue("价格不合理");
        reasons.add(cheats);
    }

    @Override
    public void submit() {
        try {
            // Blocks the request only when the text is empty and no reason is selected; e.g. empty
            // text with one selected reason still submits.
            if (contentEdit.getText().toString().equals("") && contentEdit.getText().toString().length() == 0 && gridAdapter.getSelected().size() == 0) {
                ToastUtil.show(this, "请填写或选择反馈原因", 1000);
            } else {
                // The text is encoded with StringUtils.encode; a JSONException while building the
                // request is caught and logged.
                CircleApi.submitReport(token, feedbackType, reportId, gridAdapter.getSelected(), StringUtils.encode(contentEdit.getText().toString()), this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        activityName = "ReportActivity";
    }
}
