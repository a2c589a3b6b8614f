/*
 * Lists the user's posts that are waiting for review, using the shared list screen with the
 * WaitList endpoint under the list type "auditing".
 */
package com.pelvalio.classified.ui.fragment.publish;

import com.pelvalio.classified.config2.AppConfig;

public class AuditingFragment extends PublishedStateFragment {

    @Override
    public void loadFirstPage() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/WaitList?", true, true, 0);
    }

    @Override
    public void enterState() {
        this.listType = "auditing";
        this.requestList(AppConfig.baseUrl + "v2/userpublish/WaitList?", true, true, 0);
    }

    @Override
    public void onListChanged() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/WaitList?", true, true, 0);
    }

    @Override
    public void refreshList() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/WaitList?", false, true, 1);
    }

    @Override
    public void onServiceClick(String key) {

    }

    @Override
    public void loadNextPage() {
        // Cache is off and error type is 2, so a failed page rolls pageIndex back and marks the
        // load-more as failed.
        this.requestList(AppConfig.baseUrl + "v2/userpublish/WaitList?", false, false, 2);
    }

    @Override
    public void loadAfterError() {

    }

}
