/*
 * Shows the user's rejected posts from the RejectedList endpoint. In the shared parser, the list
 * type "refuse" also saves the ids of the loaded page to preferences.
 */
package com.pelvalio.classified.ui.fragment.publish;

import com.pelvalio.classified.config2.AppConfig;

/**
 * 已拒绝.
 */
public class RefuseFragment extends PublishedStateFragment {

    @Override
    public void loadFirstPage() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/RejectedList?", true, true, 0);
    }

    @Override
    public void enterState() {
        this.listType = "refuse";
        this.pageIndex = 1;
        this.requestList(AppConfig.baseUrl + "v2/userpublish/RejectedList?", true, true, 0);
    }

    @Override
    public void onListChanged() {

        this.requestList(AppConfig.baseUrl + "v2/userpublish/RejectedList?", true, true, 0);
    }

    @Override
    public void onServiceClick(String key) {

    }

    @Override
    public void loadNextPage() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/RejectedList?", false, false, 2);
    }

    @Override
    public void refreshList() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/RejectedList?", false, true, 1);
    }

    @Override
    public void loadAfterError() {
        // Called when an item edit reports a non-zero flag. It reloads with the connection-error
        // view for failures, using the current pageIndex without resetting it.
        this.requestList(AppConfig.baseUrl + "v2/userpublish/RejectedList?", true, true, 0);
    }
}
