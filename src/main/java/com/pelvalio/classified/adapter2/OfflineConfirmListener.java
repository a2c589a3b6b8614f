package com.pelvalio.classified.adapter2;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import org.json.JSONObject;

/**
 * Takes a pig-trade post off sale once the user confirms: posts its id to the finish address and,
 * on success, takes its row out of the list of posts on sale.
 */
public class OfflineConfirmListener implements ConfirmListener {
    private final MyPublishAdapter adapter;
    private final ItemDetail item;
    private final int position;

    public OfflineConfirmListener(MyPublishAdapter adapter, ItemDetail item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        FormRequest request = (FormRequest) adapter.httpClient.post();
        request.url(AppConfig.userPublishFinishUrl);
        request.addParam("biztype", "pigtrade");
        request.addParam("id", item.getId());
        request.execute(new BaseResponseHandler(adapter.context) {
            @Override
            public void onData(JSONObject data) {
                if (position < adapter.items.size() && adapter.items.get(position) == item) {
                    adapter.items.remove(position);
                } else {
                    adapter.items.remove(item);
                }
                adapter.notifyDataSetChanged();
                ToastUtil.show(adapter.context, "已下架", 1500L);
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }
}
