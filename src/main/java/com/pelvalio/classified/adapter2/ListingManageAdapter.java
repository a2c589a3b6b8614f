package com.pelvalio.classified.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.info.activity.RefuseCauseActivity;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.RequestBuilder;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's own supply and wanted listings, by state as in MyPublishAdapter: an online one
 * (status 0 or 11) can be taken off the shelf, an offline one (status 1) put back or deleted, one
 * under review (10) or refused (12, with the reason, which opens the refuse-cause screen) deleted. A deleted or re-shelved listing
 * leaves the list and the listener gets the number left; taking one off tells the listener so.
 */
public class ListingManageAdapter extends BaseListAdapter<ItemDetail> {

    private ListingActionListener listener;

    public ListingManageAdapter(Context context, List<ItemDetail> items) {
        super(context, items);
    }

    /** Registers the action listener. */
    public void OnEditItemClickListener(ListingActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published, parent, false);
        }
        ImageView image = ViewUtils.get(convertView, R.id.iv_image);
        ViewUtils.get(convertView, R.id.iv_video).setVisibility(View.GONE);
        ViewUtils.get(convertView, R.id.iv_top).setVisibility(View.GONE);
        TextView title = ViewUtils.get(convertView, R.id.tv_title);
        TextView price = ViewUtils.get(convertView, R.id.tv_price);
        TextView type = ViewUtils.get(convertView, R.id.tv_type);
        TextView time = ViewUtils.get(convertView, R.id.tv_time);
        TextView reason = ViewUtils.get(convertView, R.id.tv_reason);
        ViewUtils.get(convertView, R.id.tv_service).setVisibility(View.GONE);
        TextView shelf = ViewUtils.get(convertView, R.id.tv_refresh);
        TextView offShelf = ViewUtils.get(convertView, R.id.tv_withdraw);
        TextView delete = ViewUtils.get(convertView, R.id.tv_delete);

        // ResponseParser.parseInfoList keeps the listing's fields under these accessors: id in
        // avatar, business type in orderId, title in sellerName, price unit in summary, state in
        // replyCount, refusal reason in thumbUrl, cover in nickname and a video's cover in
        // contactName, category and subcategory in mobile and title, and add time in createdAt.
        final ItemDetail item = items.get(position);
        String cover = item.getContactName() != null && !item.getContactName().isEmpty() ? item.getContactName() : item.getNickname();
        imageLoader.loadThumbnail200(cover, image);
        title.setText(item.getSellerName());
        price.setText(item.getPrice() == 0 || Double.isNaN(item.getPrice()) ? "面议"
                : StringUtils.formatPrice(item.getPrice()) + unit(item.getSummary()));
        type.setText(("buy".equals(item.getOrderId()) ? "求购" : "供应") + "  " + item.getMobile() + " " + item.getTitle());
        time.setText(TimeUtils.format(item.getCreatedAt(), "yyyy-MM-dd"));
        int status = item.getReplyCount();
        boolean online = status == 0 || status == 11;
        reason.setVisibility(status == 12 ? View.VISIBLE : View.GONE);
        reason.setText("原因：" + item.getThumbUrl());
        reason.setOnClickListener(v -> ActivityLauncher.startActivityWithExtra((Activity) context, RefuseCauseActivity.class, "reason", item.getThumbUrl()));
        offShelf.setVisibility(online ? View.VISIBLE : View.GONE);
        shelf.setText("重新上架");
        shelf.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        delete.setVisibility(online ? View.GONE : View.VISIBLE);

        offShelf.setOnClickListener(v -> confirm("确定下架本条信息吗？", () -> send(AppConfig.userPublishFinishUrl, item, () -> {
            items.remove(item);
            notifyDataSetChanged();
            if (listener != null) listener.onItemOffShelved();
        })));
        shelf.setOnClickListener(v -> send(AppConfig.userPublishReshelfUrl, item, () -> {
            items.remove(item);
            notifyDataSetChanged();
            if (listener != null) listener.onItemRemoved(items.size());
        }));
        delete.setOnClickListener(v -> confirm("是否删除本信息？", () -> send(AppConfig.userPublishDeleteUrl, item, () -> {
            items.remove(item);
            notifyDataSetChanged();
            if (listener != null) listener.onItemDeleted(items.size());
        })));
        return convertView;
    }

    private static String unit(String priceUnit) {
        return priceUnit == null || priceUnit.isEmpty() ? "元" : "元/" + priceUnit.replace("元/", "");
    }

    private void confirm(String message, Runnable onConfirm) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(context, message, null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(onConfirm::run);
        builder.create().show();
    }

    private void send(String url, ItemDetail item, Runnable onDone) {
        RequestBuilder request = httpClient.post();
        request.url(url);
        request.addParam("biztype", item.getOrderId());
        request.addParam("id", item.getAvatar());
        request.execute(new BaseResponseHandler(context) {
            @Override
            public void onData(JSONObject data) {
                onDone.run();
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    public interface ListingActionListener {
        /** A listing was deleted; remaining is how many are left. */
        void onItemDeleted(int remaining);

        /** A listing was put back on the shelf and left this list; remaining is how many are left. */
        void onItemRemoved(int remaining);

        /** A listing was taken off the shelf. */
        void onItemOffShelved();
    }
}
