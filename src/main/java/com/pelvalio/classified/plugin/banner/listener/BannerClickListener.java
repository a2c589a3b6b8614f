package com.pelvalio.classified.plugin.banner.listener;

/**
 * Told which banner page was tapped.
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}
