/*
 * Base for list fragments that build one InnerListView-based view and reuse it when the view is
 * created again. createView inflates the layout only when no list view exists yet, then links the
 * list to the inherited scroller, lets the subclass set up views, applies topMargin and forwards
 * item clicks to onListItemClick. loadData delegates to loadListData, and subclasses supply the
 * three abstract hooks.
 */
package com.pelvalio.classified.ui.fragment.magic;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.widget.magic.InnerListView;
import com.pelvalio.classified.ui.widget.magic.Scrollable;

/**
 * 列表Fragment基类
 *
 */
public abstract class MagicListFragment extends MagicAbsFragment {

    public abstract void setupViews();

    public abstract void loadListData();

    public abstract void onListItemClick(int position);


    /**
     * Read only while the view is first built, so setTopMargin must be called before createView
     * for it to take effect.
     */
    protected int topMargin = 0;
    protected InnerListView listView;

    @Override
    public Scrollable getScrollableView() {
        return listView;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // reuse the existing view when the fragment is recreated
        if (listView != null && rootView != null) {
            // A reused root view may still be attached to its previous parent, so it is detached
            // before being returned again.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.magic_fragment_list, null);
        listView = (InnerListView) rootView.findViewById(R.id.listView);
        listView.attachScroller(scroller, index);
        setupViews();
        rootView = rootView.findViewById(R.id.mRootView);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(0, topMargin, 0, 0);
        listView.setLayoutParams(listParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw adapter position is passed on; subclasses handle any offset, as
                // MagicHomeListFragment does by subtracting one.
                onListItemClick(position);
            }
        });
        return rootView;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        loadListData();
    }

    @Override
    protected void onInvisible() {

    }
}
