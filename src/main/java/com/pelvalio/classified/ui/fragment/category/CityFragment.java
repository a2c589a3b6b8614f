/*
 * Makes the shared key/value list read data_area.json and report source type 1.
 */
package com.pelvalio.classified.ui.fragment.category;

/**
 * 类别：常用城市切换
 */
public class CityFragment extends SubCategoryFragment {


    @Override
    public void configure() {
        sourceType = 1;
        dataFile = "data_area.json";
    }

}
