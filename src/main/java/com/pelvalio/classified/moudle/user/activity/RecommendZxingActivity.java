/*
 * Shows a full-window dialog-style screen with a QR code for the user's invite link and lets the
 * user share it. initViews sizes the window, then setupViews binds the views and calls loadQrCode.
 * loadQrCode reuses a JPEG cached per login id, or else builds the code on a worker thread and
 * posts it back to the UI thread. The share button hands qrFilePath and qrBitmap to a ShareDialog,
 * so both fields are shared between loading and sharing; qrBitmap stays null until a cached or
 * generated image is set. Finishing a share, or resuming with the "wx_share" preference set, calls
 * reportShare.
 */
package com.pelvalio.classified.moudle.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.share.qq.QqShareHelper;
import com.pelvalio.classified.share.QrCodeEncoder;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ShareDialog;
import com.pelvalio.okhttp.callback.ResponseListener;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecommendZxingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrImageView;
    private Bitmap qrBitmap;
    private RelativeLayout closeLayout;
    private Button shareButton;

    private String inviteUrl;
    private String qrFilePath;

    @SuppressLint("SetTextI18n")
    private void loadQrCode() {
        // For a login id of 42 the path is <external cache>/image/qr_42.jpg; with no stored id the
        // default 0 gives qr_0.jpg, so the cache is kept per user.
        qrFilePath = getExternalCacheDir() + File.separator + "image/qr_" + prefs.getInt("loginId",
            0) + ".jpg";

        File f = new File(qrFilePath);

        // FileOutputStream does not create missing directories, so the image folder must exist
        // before the JPEG is written.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        // Reuse the cached QR image if present, otherwise generate it in the background
        qrBitmap = BitmapFactory.decodeFile(qrFilePath);

        if (qrBitmap != null) {
            qrImageView.setImageBitmap(qrBitmap);
        } else {
            // Loading the avatar from a URL is a blocking network call, so generation runs off the
            // main thread.
            new Thread(() -> {
                // The "_100_100" suffix is added to the stored avatar file name, and the resulting
                // image becomes the logo drawn into the code.
                Bitmap logo = ImageUtils.loadBitmapFromUrl(
                    ImageUtils.addSuffixToFileName(prefs.getString("avatar", ""), "_100_100"));

                // The timestamp makes each generated link differ, but once the file is cached
                // later visits reuse that image and never rebuild the link.
                inviteUrl = "http://www.example-app.example/home/invite.html?type=invite&p=exampleapp_android&u=" + prefs.getInt("loginId", 0) + "&t=" + System.currentTimeMillis() + "&i=" + prefs.getString("invite_code", "");

                // If the avatar cannot be loaded, the app logo resource is embedded instead, so
                // the code always has a logo.
                if (logo == null) {
                    logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo2);
                }

                // A size of 300dp is converted to pixels, so the bitmap keeps the same on-screen
                // size on every screen density.
                qrBitmap = QrCodeEncoder.encode(inviteUrl, ToastUtil.dpToPx(this, 300f), Color.BLACK, Color.WHITE, logo);

                try {
                    if (qrBitmap != null) {
                        try (FileOutputStream out = new FileOutputStream(qrFilePath)) {
                            // Writing at quality 100 stores the code as a JPEG that the next
                            // launch decodes instead of regenerating it.
                            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Views may only be touched on the UI thread; decoding the saved file shows
                // exactly what was cached, and the in-memory bitmap is kept if the write failed.
                runOnUiThread(() -> {
                    Bitmap cached = BitmapFactory.decodeFile(qrFilePath);
                    if (cached != null) {
                        qrBitmap = cached;
                    }
                    qrImageView.setImageBitmap(qrBitmap);
                });
            }).start();
        }
    }

    /**
     * 上报分享信息
     */
    private void reportShare() {

        // Only reported when the user has a token
        if (!userSession.getToken().equals("")) {
            RequestBuilder builder = httpClient.post();
            builder.url(AppConfig.userSetPointTaskUrl);
            JsonRequest request = (JsonRequest) builder;
            request.param("type", "Point_Share");
            request.listener((ResponseListener) null);
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_dialog_recommend_zxing);

        Display display = this.getWindowManager().getDefaultDisplay();

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // A factor of 1.0 makes the window as large as the default display in both directions.
        wl.height = (int) (display.getHeight() * 1.0);
        wl.width = (int) (display.getWidth() * 1.0);
        wl.alpha = 1f; // 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
        wl.dimAmount = 0.7f; // 这句是黑暗度．０.０全透明．１.０全黑．
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(wl);

        setupViews();
    }

    public void setupViews() {
        qrImageView = findViewById(R.id.qr_imageView);
        closeLayout = findViewById(R.id.close_layout);
        shareButton = findViewById(R.id.share_button);

        closeLayout.setOnClickListener(new SafeClickListener(this));
        shareButton.setOnClickListener(new SafeClickListener(this));

        loadQrCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the QQ share helper receive the outcome of a share started
        // from this screen.
        QqShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Passing 0 gives no enter animation, and the dialog_up_out animation plays as the screen
        // closes.
        overridePendingTransition(0, R.anim.dialog_up_out);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_layout:
                finish();
                overridePendingTransition(0, R.anim.dialog_up_out);
                break;
            case R.id.share_button:
                ShareDialog shareDialog = new ShareDialog(RecommendZxingActivity.this, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        //上报分享信息
                        reportShare();
                    }
                });

                // The cached file path is what is passed through setShareTitle, alongside the
                // bitmap set below.
                shareDialog.setShareTitle(qrFilePath);

                shareDialog.setUseLocalImage(true);
                shareDialog.setBitmap(qrBitmap);
                shareDialog.show();

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the "wx_share" flag is true, one report is sent and the flag is removed and
        // committed at once, so later resumes do not report the same share again.
        if (prefs.getBoolean("wx_share", false)) {

            //上报分享信息
            reportShare();

            prefsEditor.remove("wx_share");
            prefsEditor.commit();
        }
    }
}
