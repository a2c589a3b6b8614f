/*
 * Lets the user pick one purchasable service for the subcategory passed in the "subcate" extra and
 * pay for it. loadServices fetches the catalogue through CircleApi.getServiceList. For every
 * subcategory except 12 it also asks getServiceSurplus for the remaining uses and shows a warning
 * when that count is not "0". Tapping a row records selectedService and shows its price. The pay
 * button then fetches wallet info, attaches it and the caller's "bizInfo" extra to the selected
 * item, and opens PayOrderActivity for a result; returned data finishes this screen.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.ui.adapter.ServiceAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ServiceListActivity extends BaseActivity {

    private XListView listView;
    private ServiceAdapter serviceAdapter;
    private MainTitleBar titleBar;
    private TextView payButton;
    private TextView priceText;
    private LoadingLayout loadingLayout;
    private List<Wallet> services;
    /**
     * Row chosen in the list; it stays null until an item is tapped, and while it is null the pay
     * button does nothing.
     */
    private Wallet selectedService;
    /**
     * Subcategory code from the "subcate" extra, default 0. Codes 12 to 15 select the title, and
     * codes 13 to 15 the wording of the remaining-count warning.
     */
    private int subCategory;
    private LinearLayout warnLayout;
    private TextView surplusText;

    @Override
    public void initActivityName() {
        activityName = "ServiceListActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_wallet_listview_layout);
        initViews();
        initListeners();
    }

    public void initViews() {
        listView = (XListView) findView(R.id.listView);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        payButton = (TextView) findView(R.id.tv_pay);
        priceText = (TextView) findView(R.id.tv_price);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        surplusText = (TextView) findView(R.id.tv_surplus);
        warnLayout = (LinearLayout) findView(R.id.layout_warn);
        // Created once here; loadServices appends to this list and the item click handler indexes
        // into it.
        services = new ArrayList<Wallet>();
        subCategory = getIntent().getIntExtra("subcate", 0);
    }

    private void loadServices() {
        // Subcategory 12 skips the remaining-count query, so its warning layout keeps the
        // visibility it has from the layout file.
        if (subCategory != 12) {
            CircleApi.getServiceSurplus(this, subCategory, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        try {
                            JSONObject object = new JSONObject(result.getMessage().toString());
                            String count = object.optString("Data");
                            // The count is compared as text; any value other than the string "0"
                            // shows the warning with that count.
                            if (!count.equals("0")) {
                                warnLayout.setVisibility(View.VISIBLE);
                                String type = "";
                                // Only 13, 14 and 15 name a service type; for any other
                                // subcategory type stays empty and the message is built without
                                // it.
                                switch (subCategory) {
                                    case 15:
                                        type = "下载简历次数";
                                        break;
                                    case 14:
                                        type = "发布次数";
                                        break;
                                    case 13:
                                        type = "刷新";
                                        break;
                                }
                                surplusText.setText("现您购买的" + type + "服务仅剩余" + count + "次，如需继续服务请付费");
                            } else {
                                warnLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // The catalogue request is sent for every subcategory, including 12, whatever happened
        // with the remaining-count query.
        CircleApi.getServiceList(subCategory, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;

                    case Error:
                        loadingLayout.showError();
                        break;

                    case OK:
                        loadingLayout.showContent();
                        try {
                            JSONObject object = new JSONObject(result.getMessage().toString());
                            // 获取返回的数据
                            JSONArray array = object.getJSONArray("Rows");
                            if (array.length() == 0) {
                                loadingLayout.showEmpty();
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    // 循环数组获取对象
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // 商品id
                                    String id = jsonObject.getString("id");
                                    // 产品标题
                                    String product = jsonObject.optString("title");
                                    // 产品价格
                                    double price = jsonObject.optDouble("price_cent") / 100.0;
                                    // 产品原价
                                    double original = jsonObject.optDouble("original_price") / 100.0;

                                    // 将对应商品保存
                                    Wallet service = new Wallet();
                                    service.setProductId(id);
                                    service.setProduct(product);
                                    service.setPrice(StringUtils.formatPrice(price));
                                    service.setOriginal(StringUtils.formatPrice(original));
                                    // Every row starts unselected, and the click handler uses the
                                    // flag to mark a single chosen row.
                                    service.setSelected(false);
                                    services.add(service);
                                }

                                // A new adapter over the services list is set each time a
                                // non-empty catalogue arrives.
                                serviceAdapter = new ServiceAdapter(ServiceListActivity.this, services);
                                listView.setAdapter(serviceAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Finish:
                        loadingLayout.hideLoading();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void initListeners() {
        switch (subCategory) {
            case 12:
                titleBar.setTitleText("购买置顶服务");
                break;
            case 13:
                titleBar.setTitleText("购买刷新服务");
                break;
            case 14:
                titleBar.setTitleText("购买发布次数");
                break;
            case 15:
                titleBar.setTitleText("购买简历次数");
                break;
        }

        listView.hideFooter();
        listView.hideHeader();
        listView.setPullRefreshEnable(false);
        // The pay button starts in a pale green and turns white once a row is selected; the click
        // handler itself only checks selectedService.
        payButton.setTextColor(Color.parseColor("#90cfa1"));
        loadServices();

        // ListView条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击后显示所选服务的价格
                selectedService = services.get(position - 1);

                // All rows are cleared first, so at most one stays selected.
                for (int i = 0; i < services.size(); i++) {
                    services.get(i).setSelected(false);
                }

                // 选中状态
                selectedService.setSelected(selectedService.isSelected() ? false : true);
                serviceAdapter.notifyDataSetChanged();

                priceText.setText("¥" + selectedService.getPrice());
                payButton.setTextColor(Color.WHITE);
            }
        });

        // 支付按钮点击事件
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedService != null) {
                    CircleApi.getWalletInfo(ServiceListActivity.this, true, new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            switch (result.getStatus()) {
                                case Loading:
                                    dialogManager.showLoading(ServiceListActivity.this);
                                    break;

                                case OK:
                                    // The wallet info response and the caller's "bizInfo" extra
                                    // travel on the selected Wallet, which goes to
                                    // PayOrderActivity under the "wallet_data" key with request
                                    // code 0.
                                    selectedService.setResult(result.getMessage().toString());
                                    selectedService.setInfo(getIntent().getStringExtra("bizInfo"));
                                    ActivityNavigator.startForResultWithExtra(ServiceListActivity.this, PayOrderActivity.class, "wallet_data",
                                            selectedService, 0);
                                    break;
                                case Error:
                                    ToastUtil.show(ServiceListActivity.this, "网络异常", 1500L);
                                    break;
                                case Finish:
                                    dialogManager.dismiss();
                                    break;
                            }
                        }
                    });

                }
            }
        });

        // 加载失败时
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry from the error view reruns both requests of loadServices.
                loadServices();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries an Intent closes this screen; a return without data leaves
        // the user on the list.
        if (data != null) {
            if (subCategory != 13) {
                // For every subcategory except 13, the payment result code is passed back to the
                // caller along with this activity's own starting intent. For 13 the screen
                // finishes without setting a result.
                setResult(resultCode, getIntent());
            }
            finish();
        }
    }
}
