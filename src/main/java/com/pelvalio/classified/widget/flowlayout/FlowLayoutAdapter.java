package com.pelvalio.classified.widget.flowlayout;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies a FlowListView with one view per item: createView makes it, bindView fills it.
 */
public abstract class FlowLayoutAdapter<T> {
    private List<T> data = new ArrayList<>();

    public abstract View createView(ViewGroup parent, T item, int position);

    public abstract void bindView(View view, T item, int position);

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public List<T> getData() {
        return data;
    }
}
