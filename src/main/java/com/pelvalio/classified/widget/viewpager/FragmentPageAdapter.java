package com.pelvalio.classified.widget.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l;
import androidx.fragment.app.q;

import com.pelvalio.classified.moudle.base.LazyViewPagerFragment;

import java.util.List;

/**
 * Each page is the fragment at the same index in items. The list is held, not copied, so later
 * changes to it show through.
 */
public class FragmentPageAdapter extends q {
    private List<LazyViewPagerFragment> items;
    public FragmentPageAdapter(l fm, List<LazyViewPagerFragment> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment c(int i) {
        // An index outside the list throws IndexOutOfBoundsException.
        return items.get(i);
    }

    @Override
    public int a() {
        return items.size();
    }
}
