/*
 * Serves a list of fragments as ViewPager pages, each titled with the value of the KeyValueBean at
 * the same index. It also passes the outer scroller to each page as it is instantiated, so the
 * page's scrolling can be linked to it. items and fragments must line up by index, because the
 * page count and titles come from items while the pages come from fragments.
 */
package com.pelvalio.classified.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.fragment.magic.MagicListFragment;
import com.pelvalio.classified.ui.widget.magic.MagicScrollBinder;
import com.pelvalio.classified.ui.widget.magic.OuterScroller;
import com.pelvalio.classified.ui.widget.magic.ScrollerBindable;

import java.util.List;

public class MagicPagerAdapter extends FragmentPagerAdapter implements ScrollerBindable {

    private OuterScroller scroller;
    protected List<KeyValueBean> items;
    private List fragments;

    @Override
    public void setOuterScroller(OuterScroller outerScroller) {
        this.scroller = outerScroller;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every fragment must implement MagicScrollBinder, or this cast fails. If setOuterScroller
        // has not been called yet, the page is returned without being bound.
        MagicScrollBinder binder = (MagicScrollBinder) super.instantiateItem(container, position);
        if (scroller != null)
            binder.bindOuterScroller(scroller, position);
        return binder;
    }

    public MagicPagerAdapter(FragmentManager fm, List<KeyValueBean> items, List<MagicListFragment>
            fragments) {
        super(fm);
        this.items = items;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getValue();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

}
