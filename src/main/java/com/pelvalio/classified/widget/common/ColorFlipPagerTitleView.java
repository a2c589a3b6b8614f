/*
 * Pager title for the MagicIndicator navigator that flips its color, and optionally its text size,
 * once a swipe passes a threshold. Selection alone does not change the look; onEnter and onLeave
 * compare leavePercent with changePercent. A size of 0 means that state leaves the current text
 * size alone.
 */
package com.pelvalio.classified.widget.common;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 字体大小发生了变化的角标
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    private float changePercent = 0.5f; //变色的阈值百分比，达到该值后切换颜色
    private int selectedSize; //选中时候的字体大小、单位sp
    private int normalSize; //正常时候的字体大小、单位sp

    public ColorFlipPagerTitleView(Context context) {
        super(context);
        //默认没有字体大小变化
    }

    /**
     * Left empty so that selection does not repaint the title; only the swipe callbacks below
     * decide its look.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    /**
     * 设置改变字体大小和颜色的阈值百分比。
     * @param percent 0.0f~1.0f
     */
    public void setChangePercent(float percent) {
        changePercent = percent;
    }

    /**
     * 设置选中时候的字体大小
     * @param selectedSize 字体大小、单位sp
     */
    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }

    /**
     * 设置正常时候的字体大小
     * @param normalSize 字体大小、单位sp
     */
    public void setNormalSize(int normalSize) {
        this.normalSize = normalSize;
    }

    public float getChangePercent() {
        return changePercent;
    }
    public int getNormalSize() {
        return normalSize;
    }
    public int getSelectedSize() {
        return selectedSize;
    }

    @Override
    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // With the default threshold 0.5, an entering title at leavePercent 0.6 takes the selected
        // color and size, while at 0.4 it keeps the normal ones.
        if (leavePercent >= changePercent) {
            setTextColor(mSelectedColor);
            if(selectedSize != 0) {
                // The single-argument setTextSize uses sp, matching the unit the size setters
                // document.
                setTextSize(selectedSize);
            }
        } else {
            setTextColor(mNormalColor);
            if(normalSize != 0) {
                setTextSize(normalSize);
            }
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Mirror of onEnter: a leaving title keeps the selected look until leavePercent reaches
        // the threshold, then drops to the normal one.
        if (leavePercent >= changePercent) {
            setTextColor(mNormalColor);
            if(normalSize != 0) {
                setTextSize(normalSize);
            }
        } else {
            setTextColor(mSelectedColor);
            if(selectedSize != 0) {
                setTextSize(selectedSize);
            }
        }
    }
}
