/*
 * Shows read-only shop details fetched from the shop data endpoint. initViews binds the views,
 * bindClick sizes the status bar placeholder and wires the title bar's right text to a
 * confirmation dialog, and loadShopInfo requests the data and drives mLoadingLayout through
 * loading, filled, empty and error states. An invalid-token reply sends the user to UserActivity
 * and closes this screen.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONObject;

/**
 * 店铺信息
 */
public class ShopInfoActivity extends BaseActivity {

  private MainTitleBar mTitleBar;

  private TextView mTvShopId;

  private TextView mTvShopName;

  private TextView mTvShopContact;

  private TextView mTvShopAddress;

  /**
   * Switches between loading, empty and error displays around the single request made in
   * loadShopInfo.
   */
  private LoadingLayout mLoadingLayout;

  private View viewStatusBar;

  @Override
  public void initViews() {
    ToastUtil.setStatusBarLightMode(this, true);
    setContentView(R.layout.yn_classified_activity_shop_info);
    //绑定view
    viewStatusBar = findViewById(R.id.viewStatusBar);

    mTitleBar = findViewById(R.id.mTitleBar);

    mTvShopId = findViewById(R.id.mTvShopId);

    mTvShopName = findViewById(R.id.mTvShopName);

    mTvShopContact = findViewById(2131232348);

    mTvShopAddress = findViewById(R.id.mTvShopAddress);

    mLoadingLayout = findViewById(R.id.mLoadingLayout);
    // Views are bound first because both calls use the fields set above.
    bindClick();
    loadShopInfo();
  }

  /**
   * 绑定点击事件等
   */
  private void bindClick() {

    //设置状态栏高度
    viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
        , ToastUtil.getStatusBarHeight(this)));
    //设置返回箭头颜色
    mTitleBar.setTitle_back_drawable(ContextCompat.getColor(this, 2131034221));

    //设置标题栏文字点击事件
    mTitleBar.setOnTitleTvRightOnClickListener(() -> {
      ChoiceDialog.Builder builder = new ChoiceDialog.Builder(ShopInfoActivity.this);
      builder.setPosition("main");
      builder.setContentView(
          DialogUtils.createMessageView(ShopInfoActivity.this, "确定致电客服修改资料",
              null,
              null, "点错了"));
      // Back or an outside tap can dismiss the dialog without confirming.
      builder.setCancelable(true);
      // Inside the lambda, this is the enclosing activity, so CallShopAction receives
      // ShopInfoActivity.
      builder.setConfirmListener(new CallShopAction(this));
      ChoiceDialog mDialogLayoutAlipay = builder.create();
      mDialogLayoutAlipay.show();

    });

  }

  //获取店铺信息
  private void loadShopInfo() {
    RequestBuilder requestBuilder = httpClient.post();
    requestBuilder.url(AppConfig.orgMallShopDataUrl);
    ((FormRequest) requestBuilder).enqueue(new BaseResponseHandler(this) {

      @Override
      public void onRequest(String url, boolean cache) {
        super.onRequest(url, cache);
        // Shows the loading state as the request starts; onComplete hides it again.
        mLoadingLayout.showLoading();
      }

      @Override
      public void onData(JSONObject json) {
        // The parsed OrderInfo2 carries the shop fields in its status, order number, remark and
        // title members, which are shown as id, name, contact and address below; String.valueOf
        // turns the status into text.
        OrderInfo2 order = ResponseParser.parseAccountInfo(json);
        mTvShopId.setText(String.valueOf(order.getStatus()));
        mTvShopName.setText(order.getOrderNo());
        mTvShopContact.setText(order.getRemark());
        mTvShopAddress.setText(order.getTitle());
        mLoadingLayout.hideNullLayout();
      }

      @Override
      public void onApiError(JSONObject response, String msg) {
        super.onApiError(response, msg);
        // A reply reported as an API error shows the empty view instead of shop data.
        mLoadingLayout.showNullView();
      }

      @Override
      public void onError(int statusCode, String msg) {
        super.onError(statusCode, msg);
        mLoadingLayout.showError();
      }

      @Override
      public void onComplete() {
        super.onComplete();
        // Runs after success or failure, so the loading indicator is removed in every case.
        mLoadingLayout.hideLoading();
      }

      @Override
      public void onInvalidToken() {
        ActivityLauncher.startActivity(ShopInfoActivity.this, UserActivity.class);
        // finish removes this screen from the back stack, so leaving the login screen does not
        // return here.
        finish();
      }
    });
  }
}
