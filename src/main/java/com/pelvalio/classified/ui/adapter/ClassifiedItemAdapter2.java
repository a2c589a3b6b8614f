/*
 * Reuses the public listing and advert rows of ClassifiedRowAdapter and adds a third view type for
 * the user's published items, chosen per item by its list type. Only that third row carries
 * listener calls and item actions. Refresh and delete go through AdapterActions.send with the
 * "pigtrade" business type and the item id as name/value pairs, together with a step that either
 * asks the listener to reload or removes the item locally. The context must be an Activity,
 * because the delete dialog casts it.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * Pig-trade listings. Public lists show the pig-trade row (adverts in between); the user's own
 * items (list type "published") show the managed row: tapping the cover opens the item, promote
 * reports the id, refresh asks for a reload, delete removes the row and reports an emptied list.
 */
public class ClassifiedItemAdapter2 extends ClassifiedRowAdapter {

    /**
     * Optional, and each call on it is null-checked. Without a listener, refresh and delete still
     * send their requests, and delete still removes the row.
     */
    private OnItemActionListener listener;

    public ClassifiedItemAdapter2(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    public void OnEditItemClickListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    String bizType() {
        return "pigtrade";
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 and 1 come from the parent (listing and advert) and 2 is the published row, so
        // ListView keeps three separate recycle pools.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // "published" is checked before the parent's advert test, so such an item gets the managed
        // row even if it also carries an advert.
        return "published".equals(items.get(position).getListType()) ? 2 : super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) != 2) {
            return super.getView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published, parent, false);
        }
        final ClassifiedItem item = items.get(position);
        // The reason is passed only when the state is non-zero; with state 0 the row gets null.
        ItemAdapter.bindPublished(convertView, item, imageLoader, item.getState() != 0 ? item.getReason() : null);
        TextView service = ViewUtils.findViewCached(convertView, R.id.tv_service);
        TextView refresh = ViewUtils.findViewCached(convertView, R.id.tv_refresh);
        TextView withdraw = ViewUtils.findViewCached(convertView, R.id.tv_withdraw);
        TextView delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);
        // This list never offers withdraw, so that button is hidden on every bind.
        withdraw.setVisibility(View.GONE);
        ViewUtils.findViewCached(convertView, R.id.iv_image).setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position);
        });
        service.setOnClickListener(v -> {
            if (listener != null) listener.onServiceClick(item.getId());
        });
        refresh.setOnClickListener(v -> AdapterActions.send(context, AppConfig.userPublishRefreshUrl, () -> {
            if (listener != null) listener.onReload();
        }, "biztype", "pigtrade", "id", item.getId()));
        delete.setOnClickListener(v -> new ConfirmDialog((Activity) context, true, "删除后不可恢复，确定删除本信息吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AdapterActions.send(context, AppConfig.userPublishDeleteUrl, () -> {
                            // Removes the item by object rather than by position, so the right
                            // item goes even if the list shifted after this row was bound. When
                            // the last item goes, the listener hears onListEmpty.
                            items.remove(item);
                            notifyDataSetChanged();
                            if (items.isEmpty() && listener != null) listener.onListEmpty();
                        }, "biztype", "pigtrade", "id", item.getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show());
        return convertView;
    }

    public interface OnItemActionListener {
        void onListEmpty();

        void onItemClick(int position);

        void onReload();

        void onServiceClick(String id);
    }
}
