/*
 * Static helpers that keep browsing and call history in step through ScanHistoryDao and
 * CallHistoryDao. recordHistory removes any earlier entry for the same infoId before inserting a
 * freshly timestamped one. trimHistory passes either list to deleteOverflow once it holds more
 * than 100 entries.
 */
package com.pelvalio.classified.database;

import android.content.Context;

import com.pelvalio.classified.bean.ItemDetail;

import java.util.List;

public class ChatUtils {

    public static void recordHistory(Context context, String sellerName, String infoId, String description) {
        ItemDetail scanHistory = new ItemDetail();
        scanHistory.setSellerName(sellerName);
        // infoId is stored in the avatar field, and deleteByInfoId is keyed by the same value.
        scanHistory.setAvatar(infoId);
        scanHistory.setCreatedAt(System.currentTimeMillis());
        scanHistory.setDescription(description);

        ScanHistoryDao scanHistoryDao = new ScanHistoryDao(context);
        // The delete runs before the insert so that the new entry is not removed along with the
        // old one.
        scanHistoryDao.deleteByInfoId(infoId);
        scanHistoryDao.insert(scanHistory);
    }

    public static void trimHistory(Context context) {
        ScanHistoryDao scanHistoryDao = new ScanHistoryDao(context);
        CallHistoryDao callHistoryDao = new CallHistoryDao(context);
        List<ItemDetail> itemDetails = scanHistoryDao.queryAll();
        List<ItemDetail> callDetails = callHistoryDao.queryAll();

        // The limit is exclusive: 101 entries trigger deleteOverflow, and 100 do not. Each list is
        // checked on its own.
        if (itemDetails.size() > 100) {
            scanHistoryDao.deleteOverflow(itemDetails);
        }
        if (callDetails.size() > 100) {
            callHistoryDao.deleteOverflow(callDetails);
        }
    }
}
