/*
 * Lists the user's delivery addresses and lets the user add, delete or make one the default. When
 * the screen is opened with the boolean extra from set, a tapped address is returned to the
 * caller. loadAddresses fills the shared addresses list and creates the adapter. The long-press
 * dialog's two buttons send delete or set-default requests, then change addresses in place and
 * refresh that same adapter. Adding opens NewAddressActivity for a result, and any returned Intent
 * clears the list and reloads it without the loading view. The add button is hidden while ten
 * addresses are held.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter3.AddressListAdapter;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.CancelListener;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TakeDeliveryAddressActivity extends BaseActivity implements View.OnClickListener, LoadingLayout.OnRetryListener {

    /**
     * 空地址提示
     */
    private RelativeLayout emptyView;
    /**
     * 新增地址按钮
     */
    private LinearLayout addAddressButton;
    /**
     * 新增地址文本
     */
    private TextView addAddressText;
    /**
     * 地址列表
     */
    private ListView addressList;
    /**
     * Created in loadAddresses only when a load returns a non-empty list, so it stays null until
     * then; onActivityResult checks for that before using it.
     */
    private AddressListAdapter addressAdapter;
    /**
     * 地址列表数据
     */
    private List<ShopInfo> addresses;
    /**
     * Its retry button is wired to onRetry in initListeners.
     */
    private LoadingLayout loadingLayout;

    /**
     * 初始化事件
     */
    private void initListeners() {
        // 加载提示监听
        loadingLayout.setOnRefreshListener(this);
        // 新增地址点击事件
        addAddressButton.setOnClickListener(new SafeClickListener(this));
        // The add button and its text both go through onClick to the same action.
        addAddressText.setOnClickListener(new SafeClickListener(this));
        addressList.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // Only when the caller passed from = true does a tap pick an address. The chosen
            // ShopInfo is put on this activity's own Intent as mall_address and returned with
            // RESULT_OK; otherwise taps do nothing.
            if (getIntent().getBooleanExtra("from", false)) {
                getIntent().putExtra("mall_address", addresses.get(position));
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        }));
        addressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The second button reads 取消 for the current default address and 设置默认 otherwise;
                // the cancel listener below only sends a request in the second case.
                String verified = (addresses.get(position).getVerified() ? "取消" : "设置默认");
                // dialogBuilder comes from BaseActivity and is reused, so position, content,
                // divider and both listeners are set again on every long press.
                ChoiceDialog.Builder dialog = dialogBuilder;
                dialog.setPosition("main");
                dialog.setContentView(DialogUtils.createMessageView(TakeDeliveryAddressActivity.this, "您可以选择", null, "删除地址", verified));
                dialog.setDividerHidden(true);
                // Confirm deletes the pressed address. The id parameter is taken from getShopName
                // of that row, and position is captured at press time, so the row removed after
                // success is the one at that index then.
                dialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 删除地址
                        RequestBuilder request = httpClient.newJsonRequest();
                        request.setUrl(AppConfig.userAddrDeleteUrl);
                        PostRequest postRequest = (JsonRequest) request;
                        postRequest.addParam("id", addresses.get(position).getShopName());
                        ((JsonRequest) postRequest).execute(new BaseResponseHandler(TakeDeliveryAddressActivity.this) {
                                    @Override
                                    public void onData(JSONObject obj) {
                                        ToastUtil.show(TakeDeliveryAddressActivity.this, "删除成功", 1500);
                                        addresses.remove(position);
                                        // After a removal from a full list of ten the size is
                                        // nine, so the add button reappears; the adapter gets the
                                        // list again and redraws, and an emptied list shows the
                                        // empty view.
                                        addAddressButton.setVisibility(addresses.size() == 10 ? View.GONE : View.VISIBLE);
                                        addressAdapter.setItems(addresses);
                                        addressAdapter.notifyDataSetChanged();
                                        if (addresses.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onInvalidToken() {
                                        // Token expiry here opens UserActivity but leaves this
                                        // screen open, unlike in loadAddresses.
                                        ActivityLauncher.startActivity(TakeDeliveryAddressActivity.this, UserActivity.class);
                                    }
                                });
                    }
                });
                // The cancel button sets the default; on the current default address (button 取消)
                // the check below skips the request, so pressing it sends nothing.
                dialog.setCancelListener(new CancelListener() {
                    @Override
                    public void onCancel() {
                        // 如果不是默认地址则设为默认地址
                        if (!addresses.get(position).getVerified()) {
                            // 设为默认地址
                            RequestBuilder request = httpClient.newJsonRequest();
                            request.setUrl(AppConfig.userAddrSetDefaultUrl);
                            PostRequest postRequest = (JsonRequest) request;
                            postRequest.addParam("id", addresses.get(position).getShopName());
                            PostRequest defaultRequest = (JsonRequest) postRequest;
                            // The same request object carries both id and is_default = 1.
                            defaultRequest.addParam("is_default", "1");
                            ((JsonRequest) defaultRequest).execute(new BaseResponseHandler(TakeDeliveryAddressActivity.this) {
                                        @Override
                                        public void onData(JSONObject obj) {
                                            ToastUtil.show(TakeDeliveryAddressActivity.this, "设置成功", 1500);
                                            // Clearing every flag before setting the pressed row
                                            // leaves exactly one address marked as default in the
                                            // local list.
                                            for (ShopInfo shop : addresses) {
                                                shop.setVerified(false);
                                            }
                                            addresses.get(position).setVerified(true);
                                            addressAdapter.setItems(addresses);
                                            addressAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onInvalidToken() {
                                            ActivityLauncher.startActivity(TakeDeliveryAddressActivity.this, UserActivity.class);
                                        }
                                    });
                        }
                    }
                });
                dialog.create().show();

                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_take_delivery_address);

        // 初始化view
        findViews();

        // 初始化事件
        initListeners();

        // 加载地址列表
        loadAddresses(true);
    }

    public void findViews() {
        addAddressButton = (LinearLayout) findViewById(R.id.add_address_button);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        emptyView = (RelativeLayout) findViewById(R.id.address_null);
        addAddressText = (TextView) findViewById(R.id.add_address);
        addressList = (ListView) findViewById(R.id.list_view);
        // The list is created here, before initListeners and the first load, so every handler sees
        // a non-null list.
        addresses = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent, whatever requestCode or resultCode, clears the list, redraws an
        // existing adapter and then reloads without the loading view; a null Intent leaves the
        // list as it is.
        if (data != null) {
            addresses.clear();
            if (addressAdapter != null) {
                addressAdapter.notifyDataSetChanged();
            }
            loadAddresses(false);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_address_button:
            case R.id.add_address:
                // 新增地址, 跳转到添加地址的页面
                ActivityLauncher.startActivityForResult(this, NewAddressActivity.class, 0);
                break;
        }
    }

    /**
     * 加载地址列表
     */
    private void loadAddresses(final boolean showLoading) {
        RequestBuilder request = httpClient.newFormRequest();
        request.setUrl(AppConfig.userAddrListUrl);
        ((FormRequest) request).execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String tag, boolean cancel) {
                super.onRequest(tag, cancel);
                if (showLoading) loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject obj) {
                loadingLayout.hideNullLayout();
                // The shared list is handed to ResponseParser.fillAddresses, and its size
                // afterwards picks the view: zero shows emptyView, otherwise a new adapter is set
                // over the same list.
                ResponseParser.fillAddresses(obj, addresses);

                if (addresses.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    addressAdapter = new AddressListAdapter(TakeDeliveryAddressActivity.this, addresses);
                    addressList.setAdapter(addressAdapter);
                    // The check is equality, so sizes 1 to 9 show the add button and exactly 10
                    // hides it.
                    if (addresses.size() == 10) {
                        // 最多添加十个地址
                        addAddressButton.setVisibility(View.GONE);
                    } else {
                        addAddressButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // A network failure switches to the error view, whose retry calls onRetry.
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(TakeDeliveryAddressActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onRetry() {
        // Retry reloads with the loading view shown.
        loadAddresses(true);
    }
}
