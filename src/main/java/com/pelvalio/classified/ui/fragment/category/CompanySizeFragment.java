/*
 * Makes the shared key/value list read category_compsize.json and report source type 3.
 */
package com.pelvalio.classified.ui.fragment.category;

public class CompanySizeFragment extends SubCategoryFragment {


    @Override
    public void configure() {
        sourceType = 3;
        dataFile = "category_compsize.json";

    }

}
