/*
 * Asks the server how many items may be published, then opens PublishInfoActivity for a result
 * with the publish type, that count and the caller's origin. If a non-empty draft of another type
 * is stored, it first shows a confirm dialog that deletes that draft before continuing. Drafts
 * live in KeyValueDao under the type name plus "publish". The shared LoadingDialog is shown when
 * the request starts and dismissed when it completes. An invalid-token response opens UserActivity
 * instead.
 */
package com.pelvalio.classified.json;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.LoadingDialog;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.info.activity.PublishInfoActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布的助手
 */
public class PublishHelper {
    /**
     * 开始发布信息
     */
    private static void startPublishActivity(Context context, String pub_type, int pub_count, int from) {
        // The three values travel together as one Bundle under the key "pub_data".
        Bundle bundle = new Bundle();
        bundle.putString("pub_type", pub_type);
        bundle.putInt("pub_count", pub_count);
        bundle.putInt("from", from);
        // Binds to the fixed startActivityForResultWithExtra overload, so the Bundle goes in
        // through buildIntent's Bundle check. The result comes back with request code 0.
        ActivityLauncher.startActivityForResultWithExtra((Activity) context, PublishInfoActivity.class, "pub_data", bundle, 0);
    }

    /**
     * 查询可发布数量后进入发布页面,若存在其他类目的草稿则先弹窗提示
     */
    public static void checkCategoryAndPublish(Context context, HttpClient client, LoadingDialog loadingDialog, ChoiceDialog.Builder builder, KeyValueDao keyValueDao, final String pub_type, int from, PluginResultCallback callback) {
        RequestBuilder requestBuilder = client.builder();
        requestBuilder.url(AppConfig.servicePackTotalQuantityUrl);
        // The builder returned by client.builder() must be a FormRequest, or this cast throws.
        FormRequest formRequest = (FormRequest) requestBuilder;
        formRequest.addParam("category", "51");
        formRequest.addParam("subcate", "14");
        formRequest.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject jsonObject) {
                try {
                    // Data must be an integer. Otherwise the JSONException is caught below and
                    // nothing opens, with no callback.
                    final int count = jsonObject.getInt("Data");
                    //查看是否存在草稿箱,如果存在则进行弹窗处理
                    String saleDraft = keyValueDao.getValue("salepublish");
                    String buyDraft = keyValueDao.getValue("buypublish");
                    String pigTradeDraft = keyValueDao.getValue("pigtradepublish");
                    String drafType = null;
                    // Only the first non-empty draft in the order sale, buy, pigtrade is
                    // considered, so with both a sale and a buy draft stored, drafType is "sale".
                    if (saleDraft != null && !saleDraft.equals("")) {
                        drafType = "sale";
                    } else if (buyDraft != null && !buyDraft.equals("")) {
                        drafType = "buy";
                    } else if (pigTradeDraft != null && !pigTradeDraft.equals("")) {
                        drafType = "pigtrade";
                    }
                    // Publishing the same type as the draft, or with no draft, opens the page
                    // directly. For pub_type "buy" with a stored sale draft, the dialog appears
                    // instead.
                    if (drafType == null || pub_type.equals(drafType)) {
                        startPublishActivity(context, pub_type, count, from);
                        if (callback != null) {
                            //在需要callback的情况下,执行callback
                            callback.onResult(new PluginResult(Status.Finish, null));
                        }
                    } else {
                        //如果草稿类型不同,则进行提示弹窗
                        String drafTypeTitle = "";
                        switch (drafType) {
                            case "sale":
                                drafTypeTitle = "供应信息";
                                break;
                            case "buy":
                                drafTypeTitle = "求购信息";
                                break;
                            case "pigtrade":
                                drafTypeTitle = "生猪交易";
                                break;
                        }
                        // A copy that the lambda can capture, since drafType is reassigned above
                        // and so is not effectively final.
                        final String drafType2 = drafType;
                        builder.setPosition("main");
                        builder.setContentView(DialogUtils.createMessageView(context, "换个类目发布，刚刚" + "\"" + drafTypeTitle + "\"" + "类目的草稿就没有了哦，您真的确定要换吗？", null, null, null));
                        builder.setDividerHidden(true);
                        // Only confirm deletes the draft, opens the page and calls callback.
                        // Dismissing the dialog any other way leaves the draft and does not call
                        // callback.
                        builder.setConfirmListener(() -> {
                            //删除原来的草稿箱,插入新的草稿即可
                            keyValueDao.removeValue(drafType2 + "publish");
                            PublishHelper.startPublishActivity(context, pub_type, count, from);
                            if (callback != null) {
                                //在需要callback的情况下,执行callback
                                callback.onResult(new PluginResult(Status.Finish, null));
                            }
                        });
                        builder.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequest(String s, boolean b) {
                super.onRequest(s, b);
                // Shown when the request starts and dismissed in onComplete, after each call to
                // super.
                loadingDialog.show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingDialog.dismiss();
            }

            // An invalid token sends the user to UserActivity instead of the publish page, and
            // callback is not called.
            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity((Activity) context, UserActivity.class);
            }
        });
    }

    public static void startPublish(Context context, HttpClient client, LoadingDialog loadingDialog, ChoiceDialog.Builder builder, KeyValueDao keyValueDao, final String pub_type, int from, PluginResultCallback callback) {
        checkCategoryAndPublish(context, client, loadingDialog, builder, keyValueDao, pub_type, from, callback);
    }
}
