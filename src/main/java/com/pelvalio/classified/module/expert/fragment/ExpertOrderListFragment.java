/*
 * Paged order list whose URL is chosen by the "page" argument: 0 for all orders, 1 for orders
 * awaiting confirmation and 2 for finished ones. Page 1 rebuilds the rows and adapter, and later
 * pages append. Any change to an order, whether from an adapter action or from the detail screen,
 * reloads from page 1 and marks the host activity's result as RESULT_OK.
 */
package com.pelvalio.classified.module.expert.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter.OrderListAdapter;
import com.pelvalio.classified.course.model.OrderInfo;
import com.pelvalio.classified.moudle.iexpert.activity.ExpertZbmOrderDetailActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;

import java.util.Objects;

import org.json.JSONObject;

public class ExpertOrderListFragment extends PagedListFragment {
    private OrderListAdapter adapter;

    @Override
    public void onDataParsed(JSONObject data) {
        if (page == 1) {
            items = ResponseParser.parseOrderDetails(data);
            adapter = new OrderListAdapter(getActivity(), items);
            // The adapter calls this after an order action; resetting page to 1 makes the reload
            // replace the rows instead of appending.
            adapter.setListener(new OrderListAdapter.OrderListener() {
                @Override
                public void onAction() {
                    page = 1;
                    loadData(false, true, 0);
                    // The host returns its own launching Intent with RESULT_OK, so whoever opened
                    // it knows the orders changed.
                    Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, getActivity().getIntent());
                }
            });
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseOrderDetails(data));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent means the detail screen reported no change, so nothing is reloaded.
        if (data != null) {
            page = 1;
            loadData();
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, getActivity().getIntent());
        }
    }

    @Override
    public void setupAdapter() {
        if (getArguments() != null) {
            // The index defaults to 0 (all orders) when the key is missing; values other than 0, 1
            // or 2 leave url unchanged.
            int type = getArguments().getInt("page", 0);
            switch (type) {
                case 0:
                    url = AppConfig.expertOrderAllListUrl;
                    break;
                case 1:
                    url = AppConfig.expertOrderWaitConfirmPageUrl;
                    break;
                case 2:
                    url = AppConfig.expertOrderFinishedPageUrl;
                    break;
            }
        }
    }

    @Override
    public void onListItemClick(AdapterView parent, int position) {
        // position - 1 skips the list header. The row is cast to OrderInfo, and only its order
        // number is passed, under "order_no" with request code 0.
        ActivityLauncher.startFragmentForResultWithExtra(this, ExpertZbmOrderDetailActivity.class, "order_no", ((OrderInfo) items.get(position - 1)).getOrderNo(), 0);
    }
}
