package com.pelvalio.classified.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter3.OrderSummaryAdapter;
import com.pelvalio.classified.moudle.mall.activity.MallOrderDetailActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Lists orders awaiting settlement, with no per-card actions. Opening one passes isSettle true to
 * the detail screen.
 */
public class SettledOrderListFragment extends PagedListFragment {
    private OrderSummaryAdapter adapter;

    @Override
    public void onDataParsed(JSONObject data) {
        // Page 1 rebuilds the list and adapter, and later pages append to them, so page 1 must be
        // parsed first.
        if (page == 1) {
            items = ResponseParser.parseMallOrderList(data);
            adapter = new OrderSummaryAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseMallOrderList(data));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled as in the mall list: no intent means nothing happens, code 0 reloads
        // on OK or finishes on cancel, and code 1 always reloads.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        page = 1;
                        loadData(false, true, 0);
                        break;
                    case Activity.RESULT_CANCELED:
                        Objects.requireNonNull(getActivity()).finish();
                        break;
                }
                break;
            case 1:
                page = 1;
                loadData(false, true, 0);
        }
    }

    @Override
    public void loadIfReady() {
        super.loadIfReady();
        loadingLayout2.setLoadNullImage(R.drawable.order_null);
        loadingLayout2.setLoadNullText("您还没有待结算的订单");
    }

    @Override
    public void setupAdapter() {
        url = getArguments().getString("url");
    }


    @Override
    public void onListItemClick(AdapterView parent, int position) {
        // Position 1 maps to items[0], so the list position runs one ahead.
        ActivityLauncher.start(this, MallOrderDetailActivity.class, "order", items.get(position - 1), "isSettle", true, 0);
    }

}
