package com.pelvalio.classified.ui.activity.circle;

import com.pelvalio.classified.ui.abstracted.CommonPublishActivity;

/**
 * Circle posts: circle setup, plain submit, and a group post body from buildGroupPostJson.
 */
public class CirclePublishActivity extends CommonPublishActivity {

    @Override
    public void initData() {
        setupCircleMode();
    }

    @Override
    public void submitPublish() {
        submitNormal();
    }

    @Override
    public String getPublishType() {
        return buildGroupPostJson();
    }
}
