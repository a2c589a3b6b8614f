/*
 * Full-screen advert shown before the main screen, with a skip countdown. initViews switches to
 * full screen, binds the image and then starts the countdown. The countdown loads the advert
 * image, starts the skip view and schedules a Timer to open MainActivity after 5 seconds. A tap on
 * the skip view opens MainActivity at once and cancels the timer, so the main screen is not
 * launched twice. onDestroy also cancels the timer.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.ui.widget.common.CountDownView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告
 */
@SuppressLint("Registered")
public class AdvertActivity extends BaseActivity implements View.OnClickListener {

	private ImageView adImage;
	private CountDownView skipView;                                                     // 跳过多少秒
	private Timer jumpTimer;

	@Override
	public void initViews() {
		// The full-screen flag is set before the layout is inflated, so the advert covers the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_advert);
		findViews();
		startCountdown();
	}

	public void findViews() {
		adImage = findViewById(R.id.advertisement_image);
	}

	// 开始倒计时，以及设置图片
	private void startCountdown() {
		skipView = findViewById(R.id.skip_ad);
		skipView.setOnClickListener(new SafeClickListener(this));
		// The image address is read from the "LaunchScreen" cache entry that SplashActivity stores.
		appConfig.loadWithPlaceholder(appHelper.getCache("LaunchScreen"), R.drawable.default_big, adImage);
		skipView.start();
		jumpTimer = new Timer();
		// The TimerTask runs on the Timer's own background thread, 5000 ms after scheduling.
		jumpTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ActivityLauncher.startActivity(AdvertActivity.this, MainActivity.class);
				finish();
			}
		}, 5000);
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.startActivity(AdvertActivity.this,MainActivity.class);
		// Cancelling prevents the scheduled task from starting MainActivity a second time.
		jumpTimer.cancel();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// jumpTimer is null if the activity is destroyed before startCountdown runs.
		if (jumpTimer != null) {
			jumpTimer.cancel();
		}
	}
}
