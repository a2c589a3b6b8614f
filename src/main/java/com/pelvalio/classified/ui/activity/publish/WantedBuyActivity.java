/*
 * Variant of the shared publish form that sets its own title, hides the price and photo sections,
 * and sends add and update requests to the buy endpoints.
 */
package com.pelvalio.classified.ui.activity.publish;

import com.pelvalio.classified.config2.AppConfig;
import android.view.View;

import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.ui.abstracted.PubSupAndBuyActivity;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Description : 求购
 */

public class WantedBuyActivity extends PubSupAndBuyActivity{


    @Override
    public void setupTitleBar() {
        titleBar.setTitle_text("求购");
        priceLayout.setVisibility(View.GONE);
        photoGrid.setVisibility(View.GONE);
    }

    @Override
    public void buildAddRequest() {

        // Both requests start from ParamSigner's base parameters plus the token field; the signed
        // query string is appended to the URL, and the result is stored in requestParams for the
        // base class.
        Map<String, String> params = ParamSigner.baseParams();
        params.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/buy/add?" + ParamSigner.buildQuery(params));
    }

    @Override
    public void buildUpdateRequest() {
        Map<String, String> params = ParamSigner.baseParams();
        params.put("token", token);
        requestParams = new RequestParams(AppConfig.baseUrl + "v2/buy/update?" + ParamSigner.buildQuery(params));
    }

    @Override
    public void initView() {
        this.activityName = "WantedBuyActivity";
    }


}
