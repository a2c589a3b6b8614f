/*
 * Shows why a post was rejected, taking the text from the "reason" extra.
 */
package com.pelvalio.classified.ui.activity.publish;

import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.base.BaseActivity;

/**
 * Description : 信息拒绝，后台审核不通过。
 */
public class RefuseCauseActivity extends BaseActivity {

    private TextView causeText;
    @Override
    public void initView() {
        this.activityName = "RefuseCauseActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_refuse_cause);
        initViews();
    }

    public void initViews() {
        causeText = (TextView) findView(R.id.tv_refuse_cause);
        String reason = getIntent().getStringExtra("reason");
        // A missing extra and an empty string both show the same fixed default message instead of
        // a blank view.
        if(reason != null) {
            if(!reason.equals("")){
                causeText.setText(reason);
            }else {
                causeText.setText("信息未通过");
            }
        }else {
            causeText.setText("信息未通过");
        }
    }
}
