/*
 * Lists mall after-sales orders page by page from the refund order URL, with shop_type "2" added
 * to every request. Tapping an item opens MallOrderDetailActivity with that order, and any
 * returned data reloads the list from page 1.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter3.OrderCardAdapter;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.other.activity.ListActivity;

import org.json.JSONObject;

@SuppressLint("Registered")
public class RefundListActivity extends ListActivity {

    private OrderCardAdapter adapter;

    @Override
    public void initEvents() {
        super.initEvents();

        // Sets the image and the text shown when the list is empty.
        loadingLayout.setLoadNullImage(R.drawable.null_wenhao);
        loadingLayout.setLoadNullText(R.string.refund_history);
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();

        queryParams.put("shop_type", "2");
    }

    @Override
    public void onItemSelected(int position) {
        try {
            // List positions are one ahead of items, so position 1 opens items[0]. Position 0
            // gives index -1, which throws and is dropped by the catch below.
            ActivityLauncher.startActivityForResultWithExtra(RefundListActivity.this, MallOrderDetailActivity.class, "order", items.get(position - 1), 0);
        } catch (IndexOutOfBoundsException e) {
            // Clicks outside the loaded items are ignored
        }
    }

    @Override
    public String getApiAction() {
        return AppConfig.mallRefundOrderPageUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither the request code nor the result code is checked. Any non-null data resets to
        // page 1 and requests the list again.
        if (data != null) {
            page = 1;
            requestData(false, true, 0);
        }
    }

    @Override
    public void parseData(JSONObject data) {
        // Page 1 replaces items and builds a new adapter; later pages append and refresh the
        // existing one.
        if (page == 1) {
            items = ResponseParser.parseMallOrderList(data);
            adapter = new OrderCardAdapter(RefundListActivity.this, items);
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseMallOrderList(data));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitleText() {
        return "售后列表";
    }
}
