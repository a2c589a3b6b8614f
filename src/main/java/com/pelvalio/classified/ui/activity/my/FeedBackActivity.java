/*
 * Feedback screen built on the shared report/feedback base class, which provides the content and
 * phone fields, the reason grid, the title bar and the token. It fills in the title, hint, phone
 * number and six fixed reasons, and submit sends the phone, the encoded text and the selected
 * reasons.
 */
package com.pelvalio.classified.ui.activity.my;

import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.abstracted.ReportOrFeedBackActivity;

public class FeedBackActivity extends ReportOrFeedBackActivity {
    @Override
    public void initView() {
        activityName = "FeedBackActivity";
    }

    // 提交反馈内容
    @Override
    public void submit() {
        // Submitting needs either some text or at least one selected reason; if both are empty, a
        // toast appears and nothing is sent.
        if ((contentEdit.getText().toString().equals("") || contentEdit.getText().toString().length() == 0) && gridAdapter.getSelectedItems().size() == 0) {
            ToastUtil.show(this, "请填写或选择反馈原因", 1000L);
        } else {
            // The content is encoded before sending, and the selected reasons are joined with ",",
            // so two picks go as one string like "a,b".
            CircleApi.submitFeedback(FeedBackActivity.this, token, phoneEdit.getText().toString(),
                    StringUtils.encode(contentEdit.getText().toString()),
                    StringUtils.join(gridAdapter.getSelectedItems(), ","));
        }
    }

    // 初始化数据
    @Override
    public void initData(){
        titleBar.setTitle_text("意见反馈");
        contentEdit.setHint("请简要描述反馈原因.");
        // The phone field starts with the stored mobile number, or empty when none is saved.
        phoneEdit.setText(preferences.getString("userMobile", ""));
    }

    // 初始化反馈原因列表
    @Override
    public void initExtras(){
        // Each of the six reasons sets only a key and is appended to the base class's reasons
        // list.
        KeyValueBean reason1  = new KeyValueBean();
        reason1.setKey("帮助很大");
        reasons.add(reason1);
        KeyValueBean reason2  = new KeyValueBean();
        reason2.setKey("信息全面");
        reasons.add(reason2);
        KeyValueBean reason3  = new KeyValueBean();
        reason3.setKey("页面黑屏、卡顿");
        reasons.add(reason3);
        KeyValueBean reason4  = new KeyValueBean();
        reason4.setKey("引导不清晰、太复杂");
        reasons.add(reason4);
        KeyValueBean reason5  = new KeyValueBean();
        reason5.setKey("过多无效信息");
        reasons.add(reason5);
        KeyValueBean reason6  = new KeyValueBean();
        reason6.setKey("无法打开页面");
        reasons.add(reason6);
    }
}
