/*
 * Plugin result listener that ignores what the result holds and makes NewsDetailsActivity request
 * its news detail again each time onResult fires.
 */
package com.pelvalio.classified.moudle.info.activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;

class NewsDetailsRefreshListener implements PluginResultCallback {

    final NewsDetailsActivity activity;

    NewsDetailsRefreshListener(NewsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(PluginResult result) {
        activity.requestNewsDetail();
    }
}
