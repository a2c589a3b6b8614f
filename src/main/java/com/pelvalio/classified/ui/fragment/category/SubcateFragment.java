/*
 * Reports source type 2 and picks the gongqiu file for those two trade types; any other type gets
 * the jobs file.
 */
package com.pelvalio.classified.ui.fragment.category;

public class SubcateFragment extends SubCategoryFragment {

    @Override
    public void configure() {
        sourceType = 2;

        if (fragmentType.equals("供应") || fragmentType.equals("求购")) dataFile = "category_gongqiu.json";
        else dataFile = "category_jobs.json";
    }

}
