/*
 * Shows one paged list of posts and reacts to the actions and results that change it. setupAdapter
 * reads the list kind, url and type from the arguments, prepareParams sends type as biztype, and
 * onDataParsed either starts a new list and adapter on page 1 or appends later pages. Row actions
 * and activity results then make the parent tab fragment rebuild from its first tab, drop the row
 * last opened, or reload from page 1.
 */
package com.pelvalio.classified.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvalio.classified.R;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter2.ListingManageAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;

import org.json.JSONObject;

public class InfoListFragment extends PagedListFragment<ItemDetail> implements ListingManageAdapter.ListingActionListener {

    private TextView             emptyView;
    private ListingManageAdapter adapter;
    private int                  selectedIndex;
    private String               listType;

    /**
     * With 10 items shown and 10 more parsed for page 2, the list holds 20: later pages append to
     * the same list and reuse the adapter, so a page-1 parse must have created the adapter first.
     */
    @Override
    public void onDataParsed(JSONObject response) {

        if (page == 1) {
            items = ResponseParser.parseInfoList(response, listType);
            adapter = new ListingManageAdapter(getActivity(), items);
            adapter.OnEditItemClickListener(InfoListFragment.this);
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseInfoList(response, listType));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        if (items.size() == 0) {
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Only position 0 changes anything here: it shows the empty view and, for the auditing list,
     * hides the verify-result text.
     */
    @Override
    public void onItemDeleted(int position) {

        if (position == 0) {
            loadingLayout2.showNullView();
            if ("auditing".equals(listType)) {
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Besides showing the empty view at position 0, any removal makes the parent rebuild its tabs
     * at index 0; PigTradeTabsFragment does this by replacing every list fragment, this one
     * included.
     */
    @Override
    public void onItemRemoved(int position) {

        if (position == 0) {
            loadingLayout2.showNullView();
        }
        Fragment fragment = getParentFragment();
        if (fragment instanceof TradeTabFragment) {
            ((TradeTabFragment) getParentFragment()).setupPager(0);
        } else if (fragment instanceof PigTradeTabsFragment) {
            ((PigTradeTabsFragment) getParentFragment()).initPages(0);
        }
    }

    @Override
    public void onItemOffShelved() {

        Fragment fragment = getParentFragment();
        if (fragment instanceof TradeTabFragment) {
            ((TradeTabFragment) getParentFragment()).setupPager(0);
        } else if (fragment instanceof PigTradeTabsFragment) {
            ((PigTradeTabsFragment) getParentFragment()).initPages(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without an Intent nothing happens, not even the page-1 reload in the default branch.
        if (data == null) {
            return;
        }

        switch (resultCode) {
            case 1006:
            case 1004:
                Fragment fragment = getParentFragment();
                if (fragment instanceof TradeTabFragment) {
                    ((TradeTabFragment) getParentFragment()).setupPager(0);
                } else if (fragment instanceof PigTradeTabsFragment) {
                    ((PigTradeTabsFragment) getParentFragment()).initPages(0);
                }
                break;

            case 1002:
                // If the row at click index 3 was opened, selectedIndex is 2 and items[2] is
                // removed; the empty view appears only if that was the last row.
                if (items.size() != 0) {
                    items.remove(selectedIndex);
                    adapter.notifyDataSetChanged();

                    if (items.size() == 0) {
                        loadingLayout2.showNullView();
                    }
                }
                break;

            default:
                page = 1;
                loadData(false, true, 0);
                break;
        }
    }

    /**
     * Runs the superclass load first, then shows the verify-result text only for the auditing
     * list; a null listType counts as not auditing.
     */
    @Override
    public void loadIfReady() {
        super.loadIfReady();
        emptyView = (TextView) findView(rootView, R.id.tv_verify_result);

        if (listType != null && listType.equals("auditing")) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With no arguments, listType, url and type keep their previous values; the adapter itself is
     * built only in onDataParsed.
     */
    @Override
    public void setupAdapter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getString("listType");
            url = bundle.getString("url");
            type = bundle.getString("type");
        }

    }

    @Override
    public void prepareParams() {
        super.prepareParams();
        params.put("biztype", type);
    }

    /**
     * Setting page to 1 makes the next onDataParsed replace the list instead of appending to it.
     */
    public void onRefreshRequested() {
        page = 1;
        loadData(false, true, 0);

    }

    @Override
    public void onListItemClick(AdapterView p1, int index) {
        // Click index 1 maps to items[0]. The value is kept for the 1002 result, and the detail
        // screen gets getAvatar as detail_id and getDetailType as detail_type.
        selectedIndex = index - 1;
        ItemDetail info = items.get(selectedIndex);
        if (info != null) {
            ActivityLauncher.startFragmentActivityForResultWithExtras(this, InfoDetailsActivity.class, "detail_id", info.getAvatar(), "detail_type", info.getDetailType(), 0);
        }

    }
}
