/*
 * Keeps the map overlays of one BaiduMap keyed by string id. refresh asks the subclass for options
 * through buildOptions, adds only ids not yet present, and then, if an id was marked selected,
 * passes its overlay, cast to Marker, to the subclass's selectMarker.
 */
package com.pelvalio.classified.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.HashMap;
import java.util.Map;

public abstract class MarkerOverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

public Map<String, Overlay> overlays = null;
private final BaiduMap map;
private String selectedId;

	public final void refresh(boolean clearExisting) {
	if (map == null) {
	return;
}
	// Without clearing, an id that is already present keeps its old overlay even if its options
	// changed.
	if (clearExisting) {
	map.clear();
	clearOverlays();
}
	final Map<String, OverlayOptions> optionMap = buildOptions();
	if (optionMap != null) {
	for (final Map.Entry<String, OverlayOptions> entry : optionMap.entrySet()) {
	if (!overlays.containsKey(entry.getKey())) {
	overlays.put(entry.getKey(), map.addOverlay(entry.getValue()));
}
}
}
	if (selectedId != null) {
	// If selectedId is not among the overlays, the value passed here is null.
	selectMarker((Marker) overlays.get(selectedId));
}
}

	public abstract Map<String, OverlayOptions> buildOptions();

	MarkerOverlayManager(BaiduMap map) {
	this.map = map;
	if (overlays == null) {
	overlays = new HashMap<>();
}
}

	@SuppressWarnings("unused")
public Marker findMarker(String id) {
	return (Marker) overlays.get(id);
}

	public void clearOverlays() {
	if (map == null) {
	return;
}
	for (Map.Entry<String, Overlay> entry : overlays.entrySet()) {
	entry.getValue().remove();
}
	overlays.clear();
}

	public void setSelectedId(String id) {
	selectedId = id;
}

	public abstract void selectMarker(Marker marker);
}
