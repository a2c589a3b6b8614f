package com.pelvalio.classified.plugin.banner.listener;

/**
 * Called with the index of the item the user has just selected.
 */
public interface PositionListener {
    /**
     * 监听用户选中 item 的 position
     *
     * @param selectedPos 当前选中的 position
     */
    void onPositionSelected(int selectedPos);
}
