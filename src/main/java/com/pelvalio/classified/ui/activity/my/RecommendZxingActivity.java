/*
 * Shows an invitation QR code for the logged-in user and can save it to external storage.
 * loadQrCode first tries a cached JPEG in the external cache directory, named by loginId. If that
 * file is missing, a background thread fetches the avatar as the centre logo, encodes a download
 * link with the user id and the current time, and writes it to the cache path. It then shows the
 * image on the UI thread. qrBitmap holds the decoded image for the save button. Tapping the
 * background or pressing back closes the screen with a fade.
 */
package com.pelvalio.classified.ui.activity.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.share.QrCodeEncoder;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 邀请好友二维码
 */

public class RecommendZxingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout recommendLayout;

    private Button saveButton;

    /**
     * Volatile because the generating thread writes it and the UI thread reads it in onClick.
     */
    private volatile Bitmap qrBitmap;

    private ImageView zxingImage;


    @Override
    public void initActivityName() {
        activityName = "RecommendZxingActivity";
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_recommend_zxing);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window covers the full display at full opacity, and whatever is behind it is dimmed
        // to 0.7.
        lp.height = (int) (display.getHeight() * 1.0); //设置高度
        lp.width = (int) (display.getWidth() * 1.0); //设置宽度
        lp.alpha = 1.0f;  //设置透明度
        lp.dimAmount = 0.7f;
        this.getWindow().setAttributes(lp);

        findViews();
    }

    public void findViews() {
        zxingImage = (ImageView) findView(R.id.zxing_iv);
        recommendLayout = (RelativeLayout) findView(R.id.recommend_zxing);
        saveButton = (Button) findView(R.id.save_zxing);
        recommendLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Called after the listeners are set, so the image starts loading once the views are
        // ready.
        loadQrCode();
    }

    private void loadQrCode() {
        // One file per user. For example, loginId 42 gives image/qr_42.jpg under the external
        // cache directory, and a missing loginId gives qr_0.jpg.
        final String qrPath = getExternalCacheDir()
                + File.separator + "image/qr_"
                + preferences.getInt("loginId", 0) + ".jpg";
        File file = new File(qrPath);
        // Creates the image directory so it exists before the encoder is given the path.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // A file that decodes counts as a cache hit and skips generation entirely.
        qrBitmap = BitmapFactory.decodeFile(qrPath);
        if (qrBitmap != null) {
            zxingImage.setImageBitmap(BitmapFactory.decodeFile(qrPath));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String photo = preferences.getString("avatar", "");
                    photo = ImagePicker.resizeUrl(photo, "_100_100");
                    Bitmap logo = ImagePicker.getBitmapFromUrl(photo);
                    // The timestamp is fixed when the code is generated; later opens reuse the
                    // cached file and its old timestamp.
                    String zxing = "http://www.download.example/?type=download&platform=classified_android&fromuser=" + preferences.getInt("loginId", 0) + "&timestamp=" + System.currentTimeMillis();

                    // the avatar serves as the logo in the middle of the code
                    if (logo == null) {
                        // Falls back to a bundled drawable when the avatar cannot be loaded.
                        logo = BitmapFactory.decodeResource(getResources(), R.drawable.cline_icon);
                    }
                    // The code is 200dp square, converted to pixels for this screen, and written
                    // straight to qrPath.
                    boolean result = QrCodeEncoder.createQrImage(zxing, ToastUtil.dip2px(RecommendZxingActivity.this, 200.0F),
                            ToastUtil.dip2px(RecommendZxingActivity.this, 200.0F),
                            logo, qrPath);
                    // When encoding fails, nothing is shown and qrBitmap stays null, so the save
                    // button reports failure.
                    if (result) {
                        Bitmap generated = BitmapFactory.decodeFile(qrPath);
                        if (generated != null) {
                            // qrBitmap stays null until this point, and stays null if the
                            // written file does not decode.
                            qrBitmap = generated;
                        }
                        // The image view is updated through runOnUiThread because views may only
                        // be touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                zxingImage.setImageBitmap(BitmapFactory.decodeFile(qrPath));
                            }


                        });
                    }

                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_zxing:
                finish();
                overridePendingTransition(0, R.anim.alpha_out);
                break;
            case R.id.save_zxing:
                // The saved copy goes under classified_photo in external storage, named by
                // loginId. If a readable file is already there, the save stops with a toast.
                final String cachePath = Environment.getExternalStorageDirectory().toString()
                        + File.separator + "classified_photo/qr_" + preferences.getInt("loginId", 0)
                        + ".jpg";
                final File file = new File(cachePath);
                Bitmap cacheBitmap = BitmapFactory.decodeFile(cachePath);
                if (cacheBitmap != null) {
                    ToastUtil.showToast(this, "二维码已存在", 1000L);
                    return;
                }
                // qrBitmap is null while generation is still running or after it failed.
                if (qrBitmap == null) {
                    ToastUtil.showToast(this, "保存失败", 1500L);
                    return;
                }

                // The write happens inside the callback given to requestPermissionsThen with the
                // write-storage permission.
                requestPermissionsThen(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        try {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                BufferedOutputStream bos = new BufferedOutputStream(
                                        new FileOutputStream(file));
                                try {
                                    // The bitmap is written as a JPEG at quality 100. The finally
                                    // block closes the stream even if compress or flush throws.
                                    qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                            bos);
                                    bos.flush();
                                } finally {
                                    bos.close();
                                }
                                ToastUtil.showToast(RecommendZxingActivity.this, "保存成功", 1500L);
                                Uri uri = Uri.fromFile(file);
                                // Sends a media-scanner broadcast for the file so gallery apps can
                                // find the new image.
                                sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            } else {
                                ToastUtil.showToast(RecommendZxingActivity.this, "保存失败,SD卡无效", 1500L);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(RecommendZxingActivity.this, "保存失败", 1500L);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(RecommendZxingActivity.this, "保存失败", 1500L);
                        }
                    }
                });


                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes with the same fade as a background tap, so both ways of leaving look alike.
        super.onBackPressed();

        finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }
}
