/*
 * Shows the guide pages in a ViewPager and records that the guide has been seen for the current
 * app version. Tapping any page opens MainActivity and closes this screen.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页界面
 */
public class GuidePageActivity extends BaseActivity{

	@Override
	public void initViews() {
		setContentView(R.layout.activity_guide_page);
        initPages();
	}
    public void initPages() {
    	ViewPager viewPager = findViewById(R.id.viewPager);
        // One page is built for each entry in this array.
        int[] imageIds = new int[]{0};
        List<ImageView> data = new ArrayList<>();
        KeyValueDao dao = new KeyValueDao(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", NetworkUtils.getVersionName(this));
            jsonObject.put("has_looked", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved as soon as the pages are built, before any tap, as a JSON string holding the
        // version name and has_looked. A JSON error leaves the stored object without the fields
        // that failed.
        dao.putValue("GUIDE_ID", jsonObject.toString());
        ImageView imageView;
        // One layout params object, filling the pager, is shared by every page.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int imageId : imageIds) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(imageId);
            data.add(imageView);

            // 点击跳转
            imageView.setOnClickListener(new SafeClickListener((view) -> {
                ActivityLauncher.startActivity(this, MainActivity.class);
                // finish removes the guide from the back stack, so Back from MainActivity does not
                // return here.
                finish();
            }));
        }
        viewPager.setAdapter(new ImagePagerAdapter(data));
    }
}
