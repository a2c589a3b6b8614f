/*
 * Test activity that shows a single CircleSquareFragment inside a ViewPager, with page titles
 * supplied by an anonymous subclass of the pager adapter.
 */
package com.pelvalio.classified.ui.test;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.main.CircleSquareFragment;
import com.pelvalio.classified.ui.widget.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class CircleSquareActivityTest extends BaseActivity {
    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    public void initView() {
        activityName="CircleSquareActivityTest";
    }

    @Override
    public void initListeners() {
        // The layout is set here rather than in initView, and it must be set before findViews
        // looks up the pager.
        setContentView(R.layout.activity_circle);
        findViews();
        initPager();
    }

    public void findViews() {
        viewPager = (ViewPager) findView(R.id.viewPager);
    }

    private void initPager() {
        setupViewPager();
    }

    private void setupViewPager() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new CircleSquareFragment());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments) {
            // Titles are looked up by page position, so position 0 gets the first title.
            String[] titles = new String[]{"圈子广场","我的关注"};
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Opens on the first page, which holds the only fragment in the list.
        viewPager.setCurrentItem(0);
    }
}
