package com.pelvalio.classified.ui.activity.circle;

import com.pelvalio.classified.ui.abstracted.CommonPublishActivity;

/**
 * Circle posts: circle setup, plain submit, and a group post body from getCirclePublishData.
 */
public class CirclePublishActivity extends CommonPublishActivity {

    @Override
    public void initData() {
        initCircleMode();
    }

    @Override
    public void submitPublish() {
        publishCircle();
    }

    @Override
    public String getPublishType() {
        return getCirclePublishData();
    }
}
