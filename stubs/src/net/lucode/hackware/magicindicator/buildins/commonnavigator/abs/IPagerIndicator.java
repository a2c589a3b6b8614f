// Stand-in for MagicIndicator's IPagerIndicator (not served by any registry): the mark under the current tab.
// It gets each tab's bounds and its text's bounds (in the navigator's title row) once the row is laid out.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
