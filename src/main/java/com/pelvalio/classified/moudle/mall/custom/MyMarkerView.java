/*
 * Supplies the popup marker for a chart: when an entry is highlighted, refreshContent writes a
 * labelled value and a date into two TextViews. setDataType and setDateList must be called before
 * any highlight, because refreshContent switches on dataType and indexes dateList by the entry's
 * x. getOffset then places the marker centred above the touched point.
 */
package com.pelvalio.classified.moudle.mall.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;

import java.util.List;

/**
 * 自定义MarkerView,为图表提供焦点数据
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

    /**
     * These lookups run after the super constructor has inflated layoutResource, so that layout
     * must contain views with the ids value and date.
     */
    private final TextView valueView = (TextView) findViewById(R.id.value);
    private final TextView dateView = (TextView) findViewById(R.id.date);
    private List<String> dateList;
    private String dataType;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String dataTypeStr = null;
        String valueStr = null;
        // A null dataType throws NullPointerException here, because a switch on a String calls
        // hashCode. "payment" and "commission" are formatted as amounts; "count" is cut to an int,
        // so 12.9 shows as 12.
        switch (dataType) {
            case "payment":
                dataTypeStr = "交易金额";
                valueStr = StringUtils.formatAmount(Double.valueOf(e.getY()));
                break;
            case "count":
                dataTypeStr = "交易笔数";
                valueStr = String.valueOf((int) e.getY());
                break;
            case "commission":
                dataTypeStr = "佣金";
                valueStr = StringUtils.formatAmount(Double.valueOf(e.getY()));
                break;
        }
        valueView.setText(dataTypeStr + "：" + valueStr);
        // The cast drops the fraction, so x 3.0 and x 3.6 both read dateList.get(3). The x value
        // must be below dateList.size().
        dateView.setText(dateList.get((int) e.getX()));
        // The base call comes last so that it works with the text already updated.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // With width 200 and height 80 the offset is (-100, -80), which centres the marker
        // horizontally with its bottom edge at the point. Integer division makes width 201 give
        // -100 as well.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * 指定MarkerView数据类型
     *
     * @param dataType 数据类型
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * 指定MarkerView日期数组
     *
     * @param dateList 日期数组
     */
    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
}
