/*
 * Shows a VIP purchase screen for an organisation. The header image and name come from the
 * launching intent, the phone number comes from stored preferences, and a product list is fetched
 * through CircleApi and shown by VipProductAdapter. Tapping a row makes it the single selected
 * product. The bottom button then fetches pay info, attaches it to that product and opens
 * PayOrderActivity for a result. When that activity returns data, this screen finishes with
 * RESULT_OK.
 */
package com.pelvalio.classified.ui.activity.vip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.ui.activity.wallet.PayOrderActivity;
import com.pelvalio.classified.ui.adapter.VipProductAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.BottomClickButton;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构vip页面
 */
@SuppressLint("Registered")
public class CompanyVipActivity extends BaseActivity {

    private MainTitleBar setPageName;
    private MyListView initContent;
    private VipProductAdapter productAdapter;
    /**
     * Filled by loadProducts and handed by reference to the adapter, so list indexes match the row
     * positions used by the item click listener.
     */
    private List<Wallet> products;
    /**
     * Stays null until a row is tapped, and while it is null the buy button does nothing.
     */
    private Wallet selectedProduct;
    private LoadingLayout loadingLayout;
    private TextView companyNameView;
    private TextView phoneView;
    private ImageView headerView;
    private BottomClickButton buyButton;

    @Override
    public void initView() {
        activityName = "CompanyVipActivity";
    }

    @Override
    public void initListeners() {
        // The layout is set first so the views can be found. bindViews must then run before
        // setupListeners, because setupListeners uses every bound field.
        setContentView(R.layout.activity_company_vip);
        bindViews();
        setupListeners();
    }

    public void bindViews() {
        setPageName = (MainTitleBar) findView(R.id.titleBar);
        initContent = (MyListView) findView(R.id.listView);
        headerView = (ImageView) findView(R.id.iv_header);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        companyNameView = (TextView) findView(R.id.tv_com_name);
        phoneView = (TextView) findView(R.id.tv_phoneNum);
        buyButton = (BottomClickButton) findView(R.id.bottomClickButton);
        //初始化变量
        products = new ArrayList<>();
    }

    /**
     * 加载VIP产品列表
     */
    private void loadProducts() {
        // The callback is called with a status, and each status updates the loading layout
        // differently. Only OK carries the product JSON.
        CircleApi.getProducts(31, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            // The message must be a JSON object with a "Rows" array. If "Rows" is
                            // missing, a JSONException is thrown and only printed, so no adapter
                            // is set and the list stays empty.
                            JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                            JSONArray itemsArray = jsonObject.getJSONArray("Rows");
                            if (itemsArray.length() == 0) {
                                loadingLayout.showNullInfo();
                            } else {
                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject item = itemsArray.getJSONObject(i);
                                    // getString throws when "id" is absent, which ends the loop
                                    // early. Rows parsed before it stay in products, but the
                                    // adapter is never attached.
                                    String productId = item.getString("id");
                                    String product = item.optString("title");
                                    // Prices arrive in cents and are divided by 100 before
                                    // formatting; for example, price_cent 1990 becomes 19.9. A
                                    // missing field gives NaN from optDouble.
                                    double price = item.optDouble("price_cent") / 100;
                                    double original = item.optDouble("original_price") / 100;
                                    Wallet wallet = new Wallet();
                                    wallet.setProductId(productId);
                                    wallet.setProduct(product);
                                    wallet.setPrice(StringUtils.formatPrice(price));
                                    wallet.setOriginal(StringUtils.formatPrice(original));
                                    wallet.setSelected(false);
                                    products.add(wallet);
                                }
                                // A fresh adapter is built over the same products list on each
                                // successful load.
                                productAdapter = new VipProductAdapter(CompanyVipActivity.this, products);
                                initContent.setAdapter(productAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                }
            }
        });
    }

    private void setupListeners() {
        // The flag selects which header drawable is shown and defaults to false when the extra is
        // absent.
        boolean isVip = getIntent().getBooleanExtra("isVip", false);
        if (isVip)
            headerView.setImageResource(R.drawable.vip_header2);
        else
            headerView.setImageResource(R.drawable.vip_header1);

        companyNameView.setText(getIntent().getStringExtra("com_name"));
        // Falls back to an empty string when no mobile number is stored.
        phoneView.setText(StringUtils.formatMobile(preferences.getString("userMobile", "")));

        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The retry action of the loading layout simply calls the product request again.
                loadProducts();
            }
        });

        buyButton.setOnButtonOnClickListener(new BottomClickButton.OnButtonClickListener() {
            @Override
            public void onClick2() {
                // Purchase starts only after a product has been selected.
                if (null != selectedProduct) {
                    CircleApi.getPayInfo(CompanyVipActivity.this, true, new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            switch (result.getStatus()) {
                                case OK:
                                    // The pay info JSON is stored on the chosen product, and that
                                    // product is passed to PayOrderActivity under "wallet_data"
                                    // with request code 0.
                                    selectedProduct.setResult(result.getMessage().toString());
                                    ActivityNavigator.startForResult(CompanyVipActivity.this, PayOrderActivity.class, "wallet_data", selectedProduct, 0);
                                    break;
                                case Finish:
                                    dialogManager.dismiss();
                                    break;
                                case Loading:
                                    dialogManager.showLoadingDialog(CompanyVipActivity.this);
                                    break;
                                case Error:
                                    ToastUtil.show(CompanyVipActivity.this, "网络异常", 1500);
                                    break;
                            }
                        }
                    });
                }
            }
        });

        setPageName.setTitle_back_drawable(Color.parseColor("#22262e"));
        // The first product load starts here, after the refresh and buy listeners are in place.
        loadProducts();


        initContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every product is cleared first so that only one is selected at a time.
                for (Wallet wallet : products) {
                    wallet.setSelected(false);
                }
                selectedProduct = products.get(position);
                // Because the flag was just cleared, toggling it always sets it to true, so
                // tapping an already selected row keeps it selected.
                selectedProduct.setSelected(!selectedProduct.isSelected());
                productAdapter.notifyDataSetChanged();
                // White button text marks the button as usable once a product is chosen.
                buyButton.setButton_text_color(Color.WHITE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data ends this screen, whatever the request or result code. The
        // screen passes its own launch intent back with RESULT_OK.
        if (data != null) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }
}
