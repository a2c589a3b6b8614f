package com.pelvalio.classified.core.db.dao;

import android.content.Context;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.json.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The call history of database.CallHistoryDao for the screens that list it as ItemBean rows: id is
 * the item id, title its title, type its kind, time the call time (queryAll gives it as shown,
 * yyyy-MM-dd HH:mm; insert takes it in milliseconds) and phone the number called. Its queryAll
 * gives ItemBean rows where the other gives ItemDetail, so the two cannot be one class.
 */
public class CallHistoryDao {
    private final com.pelvalio.classified.database.CallHistoryDao dao;

    public CallHistoryDao(Context context) {
        dao = new com.pelvalio.classified.database.CallHistoryDao(context);
    }

    public List<ItemBean> queryAll() {
        List<ItemBean> items = new ArrayList<>();
        for (ItemDetail detail : dao.queryAllCalls()) {
            ItemBean item = new ItemBean();
            item.setId(detail.getAvatar());
            item.setTitle(detail.getSellerName());
            item.setType(detail.getDescription());
            item.setTime(TimeUtils.formatTimestamp(detail.getCreatedAt()));
            item.setPhone(detail.getNameEn());
            items.add(item);
        }
        return items;
    }

    public void insert(ItemBean item) {
        ItemDetail detail = new ItemDetail();
        detail.setAvatar(item.getId());
        detail.setSellerName(item.getTitle());
        detail.setDescription(item.getType());
        detail.setCreatedAt(Long.parseLong(item.getTime()));
        detail.setNameEn(item.getPhone());
        dao.insertCall(detail);
    }

    public void deleteById(String id) {
        dao.deleteByInfoId(id);
    }

    public void delete(List<String> ids) {
        dao.deleteByIds(ids);
    }
}
