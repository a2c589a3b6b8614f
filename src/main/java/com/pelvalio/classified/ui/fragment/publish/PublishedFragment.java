/*
 * Shows the user's approved posts from the PassList endpoint and adds a withdraw entry and a
 * service shortcut to the shared list screen. Entering the state reveals the withdraw layout and
 * loads page one. When a started screen returns result code 1 or 1001 with non-null data, page one
 * is reloaded. This happens after the shared handler has removed any withdrawn or deleted row.
 */
package com.pelvalio.classified.ui.fragment.publish;

import com.pelvalio.classified.config2.AppConfig;
import android.content.Intent;
import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.ui.activity.publish.WithdrawActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;

/**
 * 已发布.
 */
public class PublishedFragment extends PublishedStateFragment {

    @Override
    public void loadFirstPage() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/PassList?", true, true, 0);
    }

    @Override
    public void enterState() {
        this.listType = "published";
        this.withdrawLayout.setVisibility(View.VISIBLE);
        this.pageIndex = 1;
        this.requestList(AppConfig.baseUrl + "v2/userpublish/PassList?", true, true, 0);

    }

    @Override
    public void onListChanged() {
        this.pageIndex = 1;
        this.requestList(AppConfig.baseUrl + "v2/userpublish/PassList?", true, true, 0);
    }

    @Override
    public void refreshList() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/PassList?", false, true, 1);
    }

    @Override
    public void onServiceClick(String key) {

        // Opens the service list for a result with request code 0 and passes along the clicked
        // key.
        ActivityNavigator.startForResult(this, ServiceListActivity.class, "subcate",
                12, "bizInfo", key, 0);
    }
    @Override
    public void loadNextPage() {
        this.requestList(AppConfig.baseUrl + "v2/userpublish/PassList?", false, false, 2);
    }

    @Override
    public void loadAfterError() {

    }

    @Override
    public void handleClick(View view) {
        super.handleClick(view);
        // R.id.view is the withdraw layout's id, so tapping that layout opens WithdrawActivity
        // with request code 2.
        if (view.getId() == R.id.view)
            ActivityNavigator.startForResult(this, WithdrawActivity.class, 2);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (resultCode == 1) {
                // pageIndex goes back to 1 so showItems builds a fresh adapter instead of updating
                // the old one.
                pageIndex = 1;
                requestList(AppConfig.baseUrl + "v2/userpublish/PassList?", true, true, 0);
            }

            if (resultCode == 1001) {
                pageIndex = 1;
                requestList(AppConfig.baseUrl + "v2/userpublish/PassList?", true, true, 0);
            }

        }
    }

}
