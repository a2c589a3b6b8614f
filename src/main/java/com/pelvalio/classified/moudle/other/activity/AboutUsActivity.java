/*
 * Shows the about screen with the app's version name and clickable entries for contacting support,
 * rating the app and the logo. initViews sets the layout, then findViews binds the views, then
 * setupViews fills the version text and registers click handlers. Each handler is a
 * SafeClickListener wrapped around this activity, so every tap goes through onClick, which
 * switches on the view id. The rating entry opens the device's app market at this package's page
 * and falls back to a toast when no market app is installed.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.AppUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout rateLayout,contactLayout;
	private TextView versionText;
	private ImageView logoImage;
	private TextView policyText;
	@Override
	public void initViews() {
		// The layout must be set before findViews runs, or every findViewById returns null.
		setContentView(R.layout.activity_aboutus);
		findViews();
		setupViews();
	}
	public void findViews() {
		rateLayout = findViewById(R.id.rate_module);
		contactLayout = findViewById(R.id.contact_layout);
		versionText = findViewById(R.id.version_text);
		logoImage = findViewById(R.id.profile_image);
		policyText = findViewById(R.id.policy_text);
	}
	@Override
	@SuppressLint("NonConstantResourceId")
	@RequiresApi(api = Build.VERSION_CODES.O)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contact_layout:
				// Opens the contact screen.
				ActivityLauncher.startActivity(this, ContactUsActivity.class);
				break;
			case R.id.rate_module:
				openMarket();
				break;
			case R.id.profile_image:
				// Tapping the logo shows a welcome toast for 1.5 seconds.
				ToastUtil.show(AboutUsActivity.this,"欢迎使用猪邦忙",1500L);
				break;
			case R.id.policy_text:
				break;
			default:
				break;
		}
	}

	@SuppressLint("SetTextI18n")
	private void setupViews() {
		// The label is the version prefix followed by the name AppUtil reads for this package.
		versionText.setText("版本" + AppUtil.getVersionName(this));                                           // 设置版本信息
		contactLayout.setOnClickListener(new SafeClickListener(this));
		rateLayout.setOnClickListener(new SafeClickListener(this));
		policyText.setOnClickListener(new SafeClickListener(this));
		logoImage.setOnClickListener(new SafeClickListener(this));
	}

	// 打开应用市场
	private void openMarket() {
		String marketUrl = "market://details?id=" + getPackageName();
		Uri marketUri = Uri.parse(marketUrl);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			// ActivityNotFoundException means no installed app handles the market URI, so a toast
			// is shown instead of the app crashing.
			ToastUtil.show(this, "暂无安装应用市场", 1000L);
		}
	}

}
