/*
 * Displays the rejection reason passed in the "reason" extra, or a fixed message when there is
 * none.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseActivity;

/**
 * Describe: 未通过原因展示页面
 */
public class RefuseCauseActivity extends BaseActivity {
    @Override
    public void initViews() {
        // The layout must be set before showReason looks up reason_text.
        setContentView(R.layout.activity_refuse_cause);

        showReason();
    }
    public void showReason(){
        TextView reasonText=(TextView)findViewById(R.id.reason_text);
        String reason=getIntent().getStringExtra("reason");
        // A missing extra and an empty string both fall back to the default "信息未通过" text.
        if(reason!=null){
            if(!reason.equals("")){
                reasonText.setText(reason);
            }else{
                reasonText.setText("信息未通过");
            }
        }else{
            reasonText.setText("信息未通过");
        }
    }
}
