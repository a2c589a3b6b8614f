/*
 * Full-screen launch advert that shows a cached image and moves on to MainActivity when the user
 * taps the countdown view or when a 5000 ms timer fires, whichever comes first. The timer, the
 * click handler and onDestroy share skipTimer. The click cancels it so the delayed task does not
 * start MainActivity a second time, and onDestroy cancels it when the screen closes some other
 * way.
 */
package com.pelvalio.classified.ui.activity.common;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CountDownView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告页
 */
@SuppressLint("Registered")
public class AdvertActivity extends BaseActivity implements View.OnClickListener {

    //广告图片
    private ImageView adImage;

    //跳过按钮
    private CountDownView countDownView;
    //计时
    private Timer skipTimer;

    @Override
    public void initView() {
        activityName = "AdvertActivity";
    }

    @Override
    public void initListeners() {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advert_launch);
        initViews();
        initData();
    }

    public void initViews() {
        adImage = (ImageView) findView(R.id.iv_launch);
    }

    private void initData() {

        countDownView= (CountDownView) findViewById(R.id.countDownView);
        countDownView.setOnClickListener(this);

        //获取广告图片路径
        final String photoPath = getExternalCacheDir()+File.separator+"advertisement/"+dataHelper.getValue("LaunchScreen");
        imageLoader.loadImage(photoPath, R.drawable.screen, adImage);

        //开始倒计时
        countDownView.start();
        skipTimer = new Timer();
        // The TimerTask runs on the Timer's own background thread after 5000 ms, then starts
        // MainActivity and finishes this activity.
        skipTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ActivityNavigator.start(AdvertActivity.this, MainActivity.class);
                finish();
            }
        }, 5000);
    }

    @Override
    public void onClick(View view) {
        //跳转到app
        ActivityNavigator.start(AdvertActivity.this, MainActivity.class);
        // Cancelling before finish stops the pending task from opening MainActivity again after
        // the user has already skipped.
        skipTimer.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // skipTimer stays null if initData never ran, so the null check keeps onDestroy from
        // throwing.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
    }

}
