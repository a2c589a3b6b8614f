/*
 * Renders the user's own listings in item_published rows and picks which action buttons a row
 * offers from its list type. Refresh, withdraw or re-shelf, and delete all post to a server URL
 * through AdapterActions.send with the listing's biztype and id. Withdraw and delete first ask
 * through a ConfirmDialog; after success they remove the row from items, redraw, and report the
 * remaining count through OnEditItemClickListener. Promote makes no network call here and only
 * hands the listener a JSON string.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The user's own listings, by list type: "published" rows offer promote (a paid service), refresh
 * and withdraw; "withdraw" rows re-shelf and delete; "auditing" and "refuse" rows delete (refused
 * ones show the reason). A row that leaves the list is removed here and reported with the count
 * left; a refresh asks the host to reload the list.
 */
public class ItemAdapter extends BaseListAdapter<ClassifiedItem> {

    /**
     * Set through the method named OnEditItemClickListener; every callback checks it for null, so
     * it may stay unset.
     */
    private OnEditItemClickListener listener;

    public ItemAdapter(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    public void OnEditItemClickListener(OnEditItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published, parent, false);
        }
        TextView service = ViewUtils.findViewCached(convertView, R.id.tv_service);
        TextView refresh = ViewUtils.findViewCached(convertView, R.id.tv_refresh);
        TextView withdraw = ViewUtils.findViewCached(convertView, R.id.tv_withdraw);
        TextView delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);

        final ClassifiedItem item = items.get(position);
        // A null list type becomes empty and matches none of the named types, so such a row shows
        // delete only, with no service, refresh or withdraw.
        String listType = item.getListType() != null ? item.getListType() : "";
        // Only refused rows pass their state reason; every other type passes null, which hides the
        // reason view.
        bindPublished(convertView, item, imageLoader, "refuse".equals(listType) ? item.getStateReason() : null);

        boolean published = "published".equals(listType);
        boolean withdrawn = "withdraw".equals(listType);
        service.setVisibility(published ? View.VISIBLE : View.GONE);
        refresh.setVisibility(published ? View.VISIBLE : View.GONE);
        withdraw.setText(withdrawn ? "重新上架" : "下架");
        withdraw.setVisibility(published || withdrawn ? View.VISIBLE : View.GONE);
        // Delete is hidden for published and relate rows. For example, an auditing row shows only
        // delete, and a withdraw row shows re-shelf and delete.
        delete.setVisibility(published || "relate".equals(listType) ? View.GONE : View.VISIBLE);

        service.setOnClickListener(v -> {
            if (listener == null) return;
            // Built fresh on each tap; if a put throws, the exception is dropped and whatever was
            // already put is still sent.
            JSONObject bizInfo = new JSONObject();
            try {
                bizInfo.put("id", item.getId());
                bizInfo.put("type", item.getPublishType());
            } catch (JSONException ignored) {
            }
            listener.onServiceClick(bizInfo.toString());
        });
        // The local list is left unchanged; on success the listener is only asked to reload.
        refresh.setOnClickListener(v -> AdapterActions.send(context, AppConfig.userPublishRefreshUrl, () -> {
            if (listener != null) listener.onListChanged();
        }, "biztype", item.getPublishType(), "id", item.getId()));
        // withdrawn is captured at bind time, so a withdraw row posts to the reshelf URL and a
        // published row posts to the finish URL.
        withdraw.setOnClickListener(v -> confirm(withdrawn ? "确定重新上架本信息吗？" : "确定下架本信息吗？",
                withdrawn ? AppConfig.userPublishReshelfUrl : AppConfig.userPublishFinishUrl, item));
        delete.setOnClickListener(v -> confirm("删除后不可恢复，确定删除本信息吗？", AppConfig.userPublishDeleteUrl, item));
        return convertView;
    }

    /** Fills the display part of item_published; a non-null reason is shown under the row. */
    static void bindPublished(View row, ClassifiedItem item, ImageLoader imageLoader, String reason) {
        ImageView image = ViewUtils.findViewCached(row, R.id.iv_image);
        ImageView video = ViewUtils.findViewCached(row, R.id.iv_video);
        ImageView top = ViewUtils.findViewCached(row, R.id.iv_top);
        TextView title = ViewUtils.findViewCached(row, R.id.tv_title);
        TextView price = ViewUtils.findViewCached(row, R.id.tv_price);
        TextView type = ViewUtils.findViewCached(row, R.id.tv_type);
        TextView time = ViewUtils.findViewCached(row, R.id.tv_time);
        TextView reasonView = ViewUtils.findViewCached(row, R.id.tv_reason);
        // A non-empty video cover is used as the thumbnail and shows the video badge; a null or
        // empty one falls back to the item's image.
        boolean hasVideo = item.getVideoImg() != null && !item.getVideoImg().isEmpty();
        imageLoader.loadThumbnail200(hasVideo ? item.getVideoImg() : item.getImage(), image);
        video.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        top.setVisibility(item.isTop() ? View.VISIBLE : View.GONE);
        title.setText(item.getTitle());
        price.setText(StringUtils.formatPrice(item.getPrice()));
        type.setText(item.getType());
        // Date, then view count. For example, click "35" gives "yyyy-MM-dd  浏览35"; a null or empty
        // click count adds nothing.
        time.setText(TimeUtils.format(item.getDate(), "yyyy-MM-dd")
                + (item.getClick() != null && !item.getClick().isEmpty() ? "  浏览" + item.getClick() : ""));
        // Visibility and text are both set on every bind, so a recycled row from a refused listing
        // never keeps its reason.
        reasonView.setVisibility(reason != null && !reason.isEmpty() ? View.VISIBLE : View.GONE);
        reasonView.setText(reason != null ? "原因：" + reason : "");
    }

    /**
     * Shared by withdraw, re-shelf and delete. After the server accepts, the item is removed by
     * identity, the list is redrawn, and the listener gets items.size(), which is 0 after the last
     * row goes.
     */
    private void confirm(String message, final String url, final ClassifiedItem item) {
        // The context must be an Activity for this cast to succeed.
        new ConfirmDialog((Activity) context, true, message, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AdapterActions.send(context, url, () -> {
                    items.remove(item);
                    notifyDataSetChanged();
                    if (listener != null) listener.onEditItemClick(items.size());
                }, "biztype", item.getPublishType(), "id", item.getId());
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * onListChanged has an empty default, so an implementer needs only onEditItemClick and
     * onServiceClick.
     */
    public interface OnEditItemClickListener {
        /** A row left the list; flag is the number of rows left, 0 for an emptied list. */
        void onEditItemClick(int flag);

        /** The list changed on the server and should be loaded again. */
        default void onListChanged() {
        }

        /** Promote was tapped; bizInfo is the JSON {"id", "type"} the service list takes. */
        void onServiceClick(String bizInfo);
    }
}
