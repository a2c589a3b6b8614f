/*
 * Shows the posts from the relatelist endpoint under the list type "relate", so detail screens
 * opened from it use request code 6.
 */
package com.pelvalio.classified.ui.fragment.publish;

import com.pelvalio.classified.config2.AppConfig;

public class RelateFragment extends PublishedStateFragment {

    @Override
    public void loadFirstPage() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/relatelist?", true, true, 0);
    }

    @Override
    public void enterState() {
        this.listType = "relate";
        this.pageIndex = 1;
        this.requestList(AppConfig.baseUrl + "v2/userpublish/relatelist?", true, true, 0);
    }

    @Override
    public void onListChanged() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/relatelist?", true, true, 0);
    }
    @Override
    public void onServiceClick(String key) {

    }
    @Override
    public void refreshList() {

        // Cache is off and error type is 1, so a failed swipe refresh only shows a toast and keeps
        // the current rows.
        this.requestList(AppConfig.baseUrl + "v2/userpublish/relatelist?", false, true, 1);
    }

    @Override
    public void loadNextPage() {

        this.requestList(AppConfig.baseUrl + "v2/userpublish/relatelist?", false, false, 2);
    }

    @Override
    public void loadAfterError() {

    }
}
