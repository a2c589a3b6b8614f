/*
 * Shows a paged coupon list built on ListActivity, in one of two modes chosen by whether the
 * launching intent carries a "coupon" bundle. Without the bundle the screen browses coupons from
 * one endpoint with fixed filters. With it, the bundle's order details filter a second endpoint,
 * the caller's current coupon is pre-marked, and tapping a row returns that Commodity as the
 * result. The bundle is read once in initWidgets and then decides the query parameters, the
 * endpoint, the adapter type and whether taps do anything.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter.listing.ListingAdapter;
import com.pelvalio.classified.pay.model.Commodity;
import com.pelvalio.classified.moudle.other.activity.ListActivity;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;

import org.json.JSONObject;

/**
 * Describe: 优惠券列表
 */

public class CouponListActivity extends ListActivity<Commodity> {
    /**
     * Created when page 1 is parsed and reused for later pages; the preselection step and
     * onItemSelected rely on it existing.
     */
    private ListingAdapter couponAdapter;
    private Bundle couponBundle;//传递的优惠券bundle

    @Override
    public void initWidgets() {
        super.initWidgets();
        // Null here means browse mode, and every later branch keys off this field.
        couponBundle = getIntent().getBundleExtra("coupon");
    }

    @Override
    public void initEvents() {
        super.initEvents();
        ToastUtil.setStatusBarTranslucent(this, true);
        //沉浸式状态栏适配
        View title = findViewById(R.id.rl_title);
        // Sizes the title placeholder to the status bar height, so content starts below the
        // translucent status bar enabled just above.
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_background_color(ContextCompat.getColor(this, R.color.transparent));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.transparent));
        loadingLayout.setLoadNullText("暂无可用优惠券");
        loadingLayout.setLoadNullImage(R.drawable.icon_empty_coupon);
    }


    @Override
    public String getTitleText() {
        return "优惠券";
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        // Browse mode sends fixed filters. Selection mode forwards the caller's coupon type and
        // order amount, and adds product ids only when the type is "31".
        if (couponBundle == null) {
            queryParams.put("state", "1");
            queryParams.put("coupon_type", "20");
        } else {
            queryParams.put("coupon_type", couponBundle.getString("coupon_type"));
            queryParams.put("order_money", couponBundle.getString("order_money"));
            if ("31".equals(couponBundle.getString("coupon_type")))
                queryParams.put("product_ids", couponBundle.getString("product_ids"));
        }
    }

    @Override
    public String getApiAction() {
        // The endpoint follows the same mode switch as the parameters set in onRequestStart.
        return couponBundle == null ? AppConfig.couponPageUrl : AppConfig.couponPassListUrl;
    }

    @Override
    public void parseData(JSONObject data) {
        String type = couponBundle == null ? "all" : "user";
        // Page 1 replaces items and builds a new adapter. Later pages append and reuse it, so
        // couponAdapter exists only after page 1 has loaded.
        if (page == 1) {
            items = ResponseParser.parseCoupons(data);
            couponAdapter = new ListingAdapter(this, items, type, null);
            listView.setAdapter(couponAdapter);
        } else {
            items.addAll(ResponseParser.parseCoupons(data));
            couponAdapter.setList(items);
            couponAdapter.notifyDataSetChanged();
        }
        // Marks the first loaded coupon whose id matches the caller's current choice and stops
        // there. This runs after every page, so a match that appears on a later page is marked
        // once that page arrives.
        if (couponBundle != null && couponBundle.getString("coupon_id") != null) {
            for (int i = 0; i < items.size(); i++) {
                Commodity commodity = items.get(i);
                if (commodity.getId().equals(couponBundle.getString("coupon_id"))) {
                    commodity.setSelected(true);
                    couponAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // In browse mode taps are ignored and the screen stays open.
        if (couponBundle == null) {
            return;
        } else {
            // Clearing every item first keeps at most one coupon marked.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
            }
            // The list position is one ahead of the items index, so position 1 selects
            // items.get(0).
            Commodity commodity = items.get(position - 1);
            commodity.setSelected(true);
            couponAdapter.notifyDataSetChanged();
            // The chosen coupon goes back under the same "coupon" key on the launching intent,
            // which is returned with RESULT_OK.
            getIntent().putExtra("coupon", commodity);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }
}
