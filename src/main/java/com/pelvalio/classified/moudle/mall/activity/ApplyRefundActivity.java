/*
 * Collects a refund request for the order passed in the "mall_refund" extra and posts it as JSON.
 * The user picks a reason through a CategoryDialog, from one of two reason lists chosen by the
 * order's total count, and then writes a description and may attach images. On submit, the code
 * checks the reason, the description and each image's upload state in that order, and any failure
 * stops with a toast. Only then does it send order_no, apply_reason, content and albums. On
 * success it shows a toast and finishes with RESULT_OK, while an invalid token opens UserActivity
 * instead.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.CategoryDialog;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout reason;
    private TextView content;
    private EditText description;
    private Button submit;

    /**
     * Null until a reason is picked in the dialog, and submit refuses to proceed while it is null.
     */
    private String selectedReason;

    private OrderInfo refundOrder;

    /**
     * Both reason lists are loaded once in bindViews. selectReasonList points at one of them and
     * is reassigned on each reason tap.
     */
    private List<CategoryData> reasonAfterDeliverList;
    private List<CategoryData> reasonNotDeliverList;
    private List<CategoryData> selectReasonList;

    @SuppressLint("SetTextI18n")
    private void loadRefundOrderInfo() {

        // onClick reads this order to build the request and to pick the reason list.
        refundOrder = (OrderInfo) getIntent().getSerializableExtra("mall_refund");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_apply_refund);

        bindViews();

        loadRefundOrderInfo();

        bindListeners();
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();

        allowCamera = false;
    }

    @Override
    public void onImagesChanged() {
        super.onImagesChanged();

        // The inherited image settings allow at most 3 images in a 3-column grid, with "cert" as
        // the upload type.
        maxImageCount = 3;
        imageColumns = 3;
        uploadType = "cert";
    }

    public void bindViews() {
        reason = findViewById(R.id.reason);
        description = findViewById(R.id.content);
        // recyclerView and imageList are inherited fields. initRecyclerView, called later from
        // bindListeners, relies on both being set here.
        recyclerView = findViewById(R.id.image_grid);
        submit = findViewById(R.id.submit);
        content = findViewById(R.id.desc);

        // Starts empty, so a request with no images sends an empty albums array.
        imageList = new ArrayList<>();

        reasonAfterDeliverList = appData.getRefundGoodsReasons();
        reasonNotDeliverList = appData.getRefundMoneyReasons();

    }

    @SuppressLint("SetTextI18n")
    private void bindListeners() {
        // 原因选择
        reason.setOnClickListener(new SafeClickListener(this));

        // 申请提交
        submit.setOnClickListener(new SafeClickListener(this));
        // Must follow bindViews, which assigns the view and the list this call uses.
        initRecyclerView();
    }

    private void showReasonDialog() {
        // 弹出Dialog
        CategoryDialog categoryDialog = new CategoryDialog(this, "退款原因", selectReasonList, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // The result message carries the chosen CategoryData. Its title is both stored for
                // submission and shown in the desc view.
                CategoryData reason = (CategoryData) result.getMessage();
                selectedReason = reason.getTitle();
                ApplyRefundActivity.this.content.setText(selectedReason);
            }
        });
        categoryDialog.show();
    }

    @Override
    public void onClick(View v) {

        // The reason row and the submit button both route here through SafeClickListener.
        switch (v.getId()) {
            case R.id.submit:

                if (null == selectedReason) {
                    ToastUtil.show(this, "请选择退款原因", 1500);
                    return;
                }

                // A description made only of whitespace trims to length 0 and is rejected.
                String trim = description.getText().toString().trim();
                if (0 == trim.length()) {
                    ToastUtil.show(this, "请填写退款说明", 1500);
                    return;
                }

                // 状态 2：上传中，1：上传失败
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getState() == 2) {
                        ToastUtil.show(this, "图片正在上传中", 1500);
                        return;
                    } else if (imageList.get(i).getState() == 1) {
                        ToastUtil.show(this, "图片上传失败，请检查", 1500);
                        return;
                    }
                }

                // The body looks like {order_no, apply_reason, content, albums: [{id: 0, img:
                // ...}]}. With two images, albums holds two objects, each with id 0.
                JSONObject params = new JSONObject();
                try {
                    // The order number sent is the order's remark value.
                    params.put("order_no", refundOrder.getRemark());
                    params.put("apply_reason", selectedReason);
                    params.put("content", description.getText().toString().trim());

                    JSONArray jsonArray = new JSONArray();
                    if (imageList != null && imageList.size() != 0) {
                        for (int i = 0; i < imageList.size(); ++i) {
                            JSONObject image = new JSONObject();
                            image.put("id", 0);
                            image.put("img", imageList.get(i).getUploadImage());

                            jsonArray.put(image);
                        }
                    }

                    params.put("albums", jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBuilder requestBuilder = httpClient.postJson();
                requestBuilder.url(AppConfig.orderRefundApplyUrl);
                // json() is available only on JsonRequest, so the builder returned by postJson is
                // cast to it.
                JsonRequest jsonRequest = (JsonRequest) requestBuilder;
                jsonRequest.json(params);
                jsonRequest.enqueue(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject jsonObject) {

                        // The same total-count check that picks the reason list also picks the
                        // success message.
                        if (refundOrder.getTotalCount() == 4) {
                            ToastUtil.show(ApplyRefundActivity.this, "申请成功", 1500);
                        } else {
                            ToastUtil.show(ApplyRefundActivity.this, "申请成功，请等待商家审核", 1500);
                        }

                        // Hands the launch intent back unchanged with RESULT_OK.
                        ApplyRefundActivity.this.setResult(RESULT_OK, ApplyRefundActivity.this.getIntent());
                        ApplyRefundActivity.this.finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        // The refund screen stays open underneath UserActivity.
                        ActivityLauncher.startActivity(ApplyRefundActivity.this, UserActivity.class);
                    }
                });
                break;

            case R.id.reason:
                // The list is chosen on every tap, so the dialog always follows the current
                // order's total count.
                if (refundOrder.getTotalCount() == 4) {
                    selectReasonList = reasonAfterDeliverList;
                } else {
                    selectReasonList = reasonNotDeliverList;
                }

                showReasonDialog();
                break;

            default:
                break;
        }
    }
}
