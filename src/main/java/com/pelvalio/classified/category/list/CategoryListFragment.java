/*
 * Shows a paged list of Schedule records for one category. setupAdapter reads the category and the
 * request url from the fragment arguments. prepareParams adds that category to each request.
 * onDataParsed builds a new adapter on page 1 and appends the parsed records on later pages. If no
 * arguments were given, category stays null and is put into the params as null.
 */
package com.pelvalio.classified.category.list;

import android.os.Bundle;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter.listing.ScheduleAdapter;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.pay.model.Schedule;

import org.json.JSONObject;

public class CategoryListFragment extends PagedListFragment<Schedule>{
    private String                 category;
    private ScheduleAdapter adapter;
    @Override
    public void onListItemClick(AdapterView parent, int position) {}

    @Override
    public void loadIfReady() {
        super.loadIfReady();
        // The base class's loading work runs first; then the second loading layout gets the image
        // it shows when there is no data.
        loadingLayout2.setLoadNullImage(R.drawable.image_load_null);
    }
    @Override
    public void setupAdapter(){
        Bundle bundle=getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
            url       = bundle.getString("url");
        }
    }
    @Override
    public void prepareParams() {
        super.prepareParams();
        params.put("category", category);
    }

    @Override
    public void onDataParsed(JSONObject json) {
        // Page 1 replaces items and creates a fresh adapter. Later pages append to the same list
        // and refresh that adapter, so a page-1 parse must have created it first.
        if(page == 1){
            items = ResponseParser.parseRecords(json);
            adapter = new ScheduleAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseRecords(json));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
