/*
 * Offers a bottom sheet of four share targets plus a close button and hands the chosen share off
 * to ShareHelper. Callers configure it through the setters before it is first shown, because
 * onCreate reads shareInfo to derive shareUrl and shareDesc. useLocalImage chooses between sharing
 * the bitmap or shareTitle and sharing a web page built from shareInfo. Only the allQQ and allQQkj
 * paths report back: their result callbacks show a toast and, on Status.OK, forward an OK result
 * to the caller's callback, while the allWeChat and allWeChatPyq paths give no result.
 */
package com.pelvalio.classified.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.json.ToastUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Derived in onCreate from shareInfo; it stays null when no shareInfo was set.
     */
    private String shareUrl;

    /**
     * Derived in onCreate alongside shareUrl, and used as the description in the web page
     * branches.
     */
    private String shareDesc;

    /**
     * Used only by the local-image branches of allQQ and allQQkj.
     */
    private String shareTitle;

    /**
     * Used only by the local-image branches of allWeChat and allWeChatPyq.
     */
    private Bitmap bitmap;

    private Context context;

    private ItemDetail shareInfo;

    private PluginResultCallback callback;

    /**
     * When true, the bitmap or shareTitle is shared. When false, the web page fields from
     * shareInfo, shareUrl and shareDesc are shared.
     */
    private boolean useLocalImage;

    /**
     * Views are built in onCreate rather than here, so setters called before the first show still
     * take effect in the layout setup.
     */
    public ShareDialog(Context ctx, PluginResultCallback callback) {
        super(ctx, R.style.Dialog);
        this.context = ctx;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                this.dismiss();
                break;
            case R.id.allWeChat:
                // The web page branch reads shareInfo, so for that branch setShareInfo must have
                // been called before the dialog was shown.
                if (useLocalImage) {
                    ShareHelper.shareImage(context, 0, bitmap);
                } else {
                    ShareHelper.shareWebpage(context, 0, shareInfo.getSellerName(), shareInfo.getDistrictName(), shareDesc, shareUrl);
                }
                this.dismiss();
                break;
            case R.id.allWeChatPyq:
                if (useLocalImage) {
                    ShareHelper.shareImage(context, 1, bitmap);
                } else {
                    ShareHelper.shareWebpage(context, 1, shareInfo.getSellerName(), shareInfo.getDistrictName(), shareDesc, shareUrl);
                }
                this.dismiss();
                break;
            case R.id.allQQ:
                if (useLocalImage) {
                    // context is cast to Activity, so the dialog must be created from one. This
                    // result callback can arrive after the dialog is dismissed below, and it
                    // touches only context and the caller's callback, not any view.
                    ShareHelper.shareToQq((Activity) context, 5, shareTitle, null, null, null, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult status) {
                            switch (status.getStatus()) {
                                case OK:
                                    ToastUtil.showToast(context, "分享成功", 1500L);
                                    callback.onResult(new PluginResult(Status.OK, null));
                                    break;
                                // Error shows only the failure toast and the caller's callback is
                                // not told; any other status is ignored.
                                case Error:
                                    ToastUtil.showToast(context, "分享失败", 1500L);
                                    break;
                            }
                        }
                    });
                } else {
                    ShareHelper.shareToQq((Activity) context, 1, shareDesc, shareInfo.getSellerName(), shareInfo.getDistrictName(), shareUrl, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult status) {
                            switch (status.getStatus()) {
                                case OK:
                                    ToastUtil.showToast(context, "分享成功", 1500L);
                                    callback.onResult(new PluginResult(Status.OK, null));
                                    break;
                                case Error:
                                    ToastUtil.showToast(context, "分享失败", 1500L);
                                    break;
                            }
                        }
                    });
                }
                // The dialog closes as soon as the share is started, without waiting for its
                // result.
                this.dismiss();
                break;
            case R.id.allQQkj:
                if (useLocalImage) {
                    ShareHelper.shareToQzone((Activity) context, 3, shareTitle, "", null, null, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult status) {
                            switch (status.getStatus()) {
                                case OK:
                                    ToastUtil.showToast(context, "分享成功", 1500L);
                                    callback.onResult(new PluginResult(Status.OK, null));
                                    break;
                                case Error:
                                    ToastUtil.showToast(context, "分享失败", 1500L);
                                    break;
                            }
                        }
                    });
                } else {
                    ShareHelper.shareToQzone((Activity) context, 1, shareDesc, shareInfo.getSellerName(), shareInfo.getDistrictName(), shareUrl, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult status) {
                            switch (status.getStatus()) {
                                case OK:
                                    ToastUtil.showToast(context, "分享成功", 1500L);
                                    callback.onResult(new PluginResult(Status.OK, null));
                                    break;
                                case Error:
                                    ToastUtil.showToast(context, "分享失败", 1500L);
                                    break;
                            }
                        }
                    });
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_dialog_share);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 1.0);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);

        LinearLayout allWeChat = findViewById(R.id.allWeChat);
        LinearLayout allWeChatPyq = findViewById(R.id.allWeChatPyq);
        LinearLayout allQQ = findViewById(R.id.allQQ);
        LinearLayout allQQkj = findViewById(R.id.allQQkj);
        TextView btnClose = findViewById(R.id.btnClose);
        allWeChat.setOnClickListener(new SafeClickListener(this));
        allWeChatPyq.setOnClickListener(new SafeClickListener(this));
        allQQ.setOnClickListener(new SafeClickListener(this));
        allQQkj.setOnClickListener(new SafeClickListener(this));
        btnClose.setOnClickListener(new SafeClickListener(this));
        if (shareInfo != null) {
            // Example: with orderId 42 and avatar "a1", the URL is AppConfig.shareUrl followed by
            // "/42/a1.html", and a remark of "r" then appends "?authsign=r".
            shareUrl = AppConfig.shareUrl + "/" + shareInfo.getOrderId() + "/" + shareInfo.getAvatar() + ".html";
            if (shareInfo.getRemark() != null) {
                shareUrl = shareUrl + "?authsign=" + shareInfo.getRemark();
            }
            // An empty nickname falls back to AppConfig.iconUrl as the description; otherwise the
            // nickname itself is used.
            if (shareInfo.getNickname().equals("")) {
                shareDesc = AppConfig.iconUrl;
            } else {
                shareDesc = shareInfo.getNickname();
            }
        }
    }

    /**
     * Must be set before the first show, because shareUrl and shareDesc are derived from it in
     * onCreate; setting it later leaves them unchanged.
     */
    public void setShareInfo(ItemDetail shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setUseLocalImage(boolean useLocalImage) {
        this.useLocalImage = useLocalImage;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
}
