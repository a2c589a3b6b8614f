/*
 * Shows a progress screen while the file named by the intent's "file" extra downloads, then hands
 * the saved file to an app that can open it. initViews sets the layout, binds the bar and label,
 * then starts the request. The DownloadCallback sends progress to updateProgress, and both success
 * and failure finish the screen. The back key is swallowed, so the screen closes only through one
 * of those callbacks.
 */
package com.pelvalio.classified.moudle.mall.activity;

import com.pelvalio.okhttp.HttpRequests;
import android.annotation.SuppressLint;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.ExtraInfo;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.DownloadCallback;
import com.pelvalio.okhttp.request.DownloadRequest;

import java.io.File;

@SuppressLint("Registered")
public class InspectDowningActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView percentText;

    @SuppressLint("HandlerLeak")
    private void startDownload() {
        // Nothing is requested when the "file" extra is absent. Otherwise subtitle is the download
        // URL, title and summary build the save path, and detail goes to the open-file intent.
        ExtraInfo file = (ExtraInfo) getIntent().getSerializableExtra("file");
        if (file != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setIndeterminate(false);
            percentText.setText("0%");
            DownloadRequest request = HttpRequests.download();
            request.downloadUrl(file.getSubtitle());
            request.savePath(FileUtils.getDownloadPath(this, file.getTitle(), file.getSummary()));
            request.tag(this);
            request.start(new DownloadCallback() {
                @Override
                public void onSuccess(File response) {
                    // Opens the saved file with no transition animation, then finishes so the
                    // download screen is not left behind the viewer.
                    startActivity(FileUtils.getOpenFileIntent(response.toString(), file.getDetail(), InspectDowningActivity.this));
                    overridePendingTransition(0, 0);
                    finish();
                }

                @Override
                public void onCode(int progress) {
                    updateProgress(progress);
                }

                @Override
                public void onError(String error) {
                    // On failure the screen closes with no animation and a "download failed" toast
                    // shows for 1500 ms.
                    overridePendingTransition(0, 0);
                    InspectDowningActivity.this.finish();
                    ToastUtil.show(InspectDowningActivity.this, "下载失败", 1500L);
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(int progress) {
        percentText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_down_file);
        bindViews();
        startDownload();
    }

    public void bindViews() {
        // Stretches the window to the full display size, opaque, with a dim amount of 0.7. A 1080
        // by 2340 display gives a 1080 by 2340 window, since both sides are multiplied by 1.0.
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = (int) (display.getHeight() * 1.0);
        params.width = (int) (display.getWidth() * 1.0);
        params.alpha = 1.0f;
        params.dimAmount = 0.7f;
        this.getWindow().setAttributes(params);
        progressBar = findViewById(R.id.progress);
        percentText = findViewById(R.id.percent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user here until the download succeeds or fails.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
