/*
 * Shows swipeable full-screen guide images and opens MainActivity when the last image is tapped.
 * Before building the pages, initViews saves a JSON record under GUIDE_ID in DataCache holding the
 * current version code and has_looked set to true. That means the record is written as soon as the
 * screen opens, not when the user reaches the end.
 */
package com.pelvalio.classified.ui.activity.common;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.database.DataCache;
import com.pelvalio.classified.ui.adapter.GuidePageAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页
 */
public class GuidePageActivity extends BaseActivity {

    //要加载的引导页图片资源id
    private int[] pageImages = {R.drawable.p_1,
            R.drawable.p_2};

    //页面视图
    private ViewPager guidePager;
    //适配器
    private GuidePageAdapter pagerAdapter;
    //存储是否看过引导页版本号
    private DataCache store;
    //页面集合
    private List<ImageView> pageViews;

    @Override
    public void initView() {
        activityName = "GuidePageActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_guide_page);
        initViews();
    }

    public void initViews() {

        guidePager = (ViewPager) findView(R.id.guide_vp);
        pageViews = new ArrayList<ImageView>();
        store = new DataCache(this);

        // Stored value example: {"version":<code>,"has_looked":true}. A failed put is only
        // printed, and the object is saved anyway.
        JSONObject guideLook = new JSONObject();
        try {
            //存储当前引导页版本代码
            guideLook.put("version", NetworkUtil.getVersionCode(this));
            guideLook.put("has_looked", true);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        store.save("GUIDE_ID",guideLook.toString());
        //循环创建引导页图片
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pageImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(pageImages[i]);
            pageViews.add(imageView);
            //如果是最后一张图片
            if (i == pageImages.length - 1) {
                //添加点击事件
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ActivityNavigator.start(GuidePageActivity.this, MainActivity.class);
                        finish();
                    }
                });
            }
        }
        //实例化引导页适配器，并添加
        pagerAdapter = new GuidePageAdapter(pageViews);
        guidePager.setAdapter(pagerAdapter);
    }
}
