/*
 * Backs a ViewPager with a caller-supplied list of LazyViewPagerFragment pages. Position i returns
 * the list's i-th fragment, and the count is the list size, read from the stored list reference on
 * each call.
 */
package com.pelvalio.classified.widget.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvalio.classified.moudle.base.LazyViewPagerFragment;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private List<LazyViewPagerFragment> items;
    public FragmentPageAdapter(FragmentManager fm, List<LazyViewPagerFragment> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
