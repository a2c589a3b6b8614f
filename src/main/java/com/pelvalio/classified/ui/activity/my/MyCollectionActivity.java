/*
 * Turns each JSON row of a collection list into an ItemBean and appends it to the items list
 * inherited from CheckListActivity.
 */
package com.pelvalio.classified.ui.activity.my;

import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.ui.abstracted.CheckListActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCollectionActivity extends CheckListActivity {
//id,rid,biztype,title,add_time,intro

    @Override
    public void initActivityName() {
        activityName = "MyCollectionActivity";
    }

    @Override
    public void fillData(JSONArray objList) {
        try {
            for (int i = 0; i < objList.length(); i++) {
                // response and message are inherited fields that are overwritten on each row, so
                // after the loop they hold the last row's values.
                response = objList.getJSONObject(i);
                String id = response.getString("id");
                String rid = response.getString("rid");
                message = response.getString("biztype");
                String title = response.getString("title");
                String intro = response.getString("intro");
                String add_time = response.getString("add_time");
                ItemBean item = new ItemBean();

                // The row's rid becomes the item id and its own id becomes the select id. biztype
                // is stored as the content and intro as the type.
                item.setId(rid);
                item.setSelectId(id);
                item.setTitle(title);
                item.setType(intro);
                item.setTime(DateFormatter.format(add_time));
                item.setContent(message);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
