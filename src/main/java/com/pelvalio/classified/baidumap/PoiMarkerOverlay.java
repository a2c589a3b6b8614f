/*
 * Turns a list of PublishDraft items into Baidu map markers whose icons are drawn from inflated
 * layout views. Each marker carries its list index and id in a Bundle. A click swaps the selected
 * and not-selected background drawables, redraws the affected icons, raises the clicked marker,
 * and then hands the index to onItemSelected. setItems and setItemLayoutId must be called before
 * refresh, and the item list must not change between refresh and clicks, because stored indexes
 * point into it.
 */
package com.pelvalio.classified.baidumap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.pelvalio.classified.R;
import com.pelvalio.classified.publish.PublishDraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiMarkerOverlay extends MarkerOverlayManager {
    private final Context context;
    /**
     * Indexes saved in marker bundles point into this list, so a list replaced without a refresh
     * makes them point at the wrong items.
     */
    private List<PublishDraft> items = null;
    /**
     * Rebuilt on every buildOptions call, and onMarkerClick uses it to ignore markers whose id is
     * absent from the latest build.
     */
    private final Map<String, OverlayOptions> optionsById;
    private int itemLayoutId;
    private Marker selectedMarker = null;
    protected Marker getSelectedMarker() { return selectedMarker; }
    private View selectedView;
    public View getSelectedView() { return selectedView; }
    /**
     * The previous marker is reverted only when this is not -1. The field starts at 0.
     */
    private int selectedIndex;
    /**
     * When true, a click skips every highlight change and only calls onItemSelected.
     */
    private boolean highlightSelection;

    public PoiMarkerOverlay(BaiduMap baiduMap, Context context) {
        super(baiduMap);
        this.context = context;
        optionsById = new HashMap<>();
    }

    public void setItems(List<PublishDraft> items, boolean highlightSelection) {
        this.items = items;
        this.highlightSelection = highlightSelection;
    }
    public void setSelectedMarker(Marker marker) {
        selectedMarker = marker;
    }
    public void setItemLayoutId(int layoutId) {
        itemLayoutId = layoutId;
    }
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    protected List<PublishDraft> getItems() {
        return items;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final Map<String, OverlayOptions> buildOptions() {
        if (items == null) {
            return null;
        }
        optionsById.clear();
        for (int i = 0; i < items.size(); i++) {
            final PublishDraft item = items.get(i);
            // Any of the three text views the layout lacks is left unset, and the view is still
            // rendered as the icon.
            final View view = View.inflate(context, itemLayoutId, null);
            final TextView tvPageView= view.findViewById(R.id.tv_page_view);
            final TextView tvUpCount = view.findViewById(R.id.tv_up_count);
            final TextView tvLabel = view.findViewById(R.id.hotelLabel);
            if (tvPageView!=null)
                tvPageView.setText(item.getContent());
            if (tvUpCount!=null)
                tvUpCount.setText(""+item.getLevel());
            if (tvLabel!=null)
                tvLabel.setText(item.getName());

            // The view is kept on the item so later clicks can change its background and render it
            // again as the icon.
            item.setAnchorView(view);
            final LatLng latLng = new LatLng(item.getStartLocation().getLat(), item.getStartLocation().getLng());
            // An id falls back to the content text. Items with equal ids collapse into one map
            // entry, the later one winning. For example, two id-less items with content "X" at
            // indexes 0 and 1 leave one marker with index 1.
            final String id = item.getId()==null?item.getContent():item.getId();
            final Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("id", id);

            optionsById.put(id, new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .extraInfo(bundle)
                    .position(latLng));
            // A featured item sets the selected id, so the refresh that called this ends by
            // calling selectMarker. If several items are featured, the last one's id is kept.
            if (item.isFeatured()) {
                setSelectedId(id);
            }
        }
        return optionsById;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // Returning false leaves polyline clicks unconsumed.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final boolean onMarkerClick(Marker marker) {
        try {
            // Markers without extra info did not come from buildOptions and fall through to return
            // false.
            if (marker != null && marker.getExtraInfo() != null) {
                final int index = marker.getExtraInfo().getInt("index");
                final String id = marker.getExtraInfo().getString("id");
                if (!optionsById.containsKey(id)) {
                    return false;
                }
                if (!highlightSelection) {
                    items.get(index).getAnchorView().setBackgroundResource(R.drawable.selected_map_overlay_bg);
                    marker.setIcon(BitmapDescriptorFactory.fromView(items.get(index).getAnchorView()));
                    // The previous marker is reverted only when it is a different marker, so
                    // clicking the selected marker again keeps its highlight.
                    if (selectedMarker != null && selectedMarker != marker) {
                        if (selectedIndex != -1) {
                            items.get(selectedIndex).getAnchorView().setBackgroundResource(R.drawable.not_selected_map_overlay_bg);
                            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(items.get(selectedIndex).getAnchorView()));
                        }
                    }
                    selectedMarker = marker;
                    selectedIndex = index;
                    selectedView = items.get(index).getAnchorView();
                    marker.setToTop();
                }
                // The handler's return value tells the map whether the click was consumed.
                return onItemSelected(index);
            }
        } catch (Exception ignored) {
        }
        // Also reached when an exception was caught above, for example an index past the end of a
        // changed item list or an exception from onItemSelected.
        return false;
    }

    @Override
    public void selectMarker(Marker newMarker) {

        // The argument is ignored. This always selects the first item's marker, found by the
        // same id buildOptions used, and an empty items list throws.
        final PublishDraft first = items.get(0);
        selectedMarker = (Marker) overlays.get(first.getId()==null?first.getContent():first.getId());
        items.get(0).getAnchorView().setBackgroundResource(R.drawable.selected_map_overlay_bg);
        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(items.get(0).getAnchorView()));
        selectedIndex = 0;
        selectedView = items.get(0).getAnchorView();
        selectedMarker.setToTop();
    }
    /**
     * Applies the same highlight swap as a click, but with no id check, no onItemSelected call,
     * and regardless of highlightSelection.
     */
    public void selectMarkerAt(Marker newMarker, int index) {
        items.get(index).getAnchorView().setBackgroundResource(R.drawable.selected_map_overlay_bg);
        newMarker.setIcon(BitmapDescriptorFactory.fromView(items.get(index).getAnchorView()));
        if (selectedMarker != null && selectedMarker != newMarker) {
            if (selectedIndex != -1) {
                items.get(selectedIndex).getAnchorView().setBackgroundResource(R.drawable.not_selected_map_overlay_bg);
                selectedMarker.setIcon(BitmapDescriptorFactory.fromView(items.get(selectedIndex).getAnchorView()));
            }
        }
        selectedMarker = newMarker;
        selectedIndex = index;
        selectedView = items.get(index).getAnchorView();
        newMarker.setToTop();
    }

    // Must be overridden; this class has no handler of its own.
    public boolean onItemSelected(int index) {
        throw null;
    }
}
