/*
 * Subclass of the shared publish form that overrides only the activity name it reports.
 */
package com.pelvalio.classified.ui.activity.publish;

import com.pelvalio.classified.ui.abstracted.PubSupAndBuyActivity;

/**
 * Description : 供应
 */
public class SupplyActivity extends PubSupAndBuyActivity {

    @Override
    public void initView() {
        this.activityName = "SupplyActivity";
    }
}
