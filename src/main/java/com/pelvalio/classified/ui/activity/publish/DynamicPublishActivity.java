/*
 * Puts the shared publish screen into dynamic mode, submitting through publishDynamic and
 * reporting getDynamicPublishData as the publish type.
 */
package com.pelvalio.classified.ui.activity.publish;

import com.pelvalio.classified.ui.abstracted.CommonPublishActivity;

/**
 * 发表动态页面
 */
public class DynamicPublishActivity extends CommonPublishActivity {

    @Override
    public void initData() {
        initDynamicMode();
    }

    @Override
    public void submitPublish() {
        publishDynamic();
    }

    @Override
    public String getPublishType() {
        return getDynamicPublishData();
    }

}
