package com.pelvalio.classified.database;

import android.content.Context;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.json.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The browsing history of ScanHistoryDao for the screens that list it as ItemBean rows: id is the
 * item id, title its title, type its kind and time the visit time as shown (yyyy-MM-dd HH:mm).
 */
public class ScannedHistoryDao {
    private final ScanHistoryDao dao;

    public ScannedHistoryDao(Context context) {
        dao = new ScanHistoryDao(context);
    }

    public List<ItemBean> queryAll() {
        List<ItemBean> items = new ArrayList<>();
        for (ItemDetail detail : dao.queryAll()) {
            ItemBean item = new ItemBean();
            item.setId(detail.getAvatar());
            item.setTitle(detail.getSellerName());
            item.setType(detail.getDescription());
            item.setTime(TimeUtils.formatTimestamp(detail.getCreatedAt()));
            items.add(item);
        }
        return items;
    }

    public void delete(List<String> ids) {
        dao.deleteByInfoIds(ids);
    }
}
