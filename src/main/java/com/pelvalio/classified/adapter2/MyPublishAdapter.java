/*
 * Binds the user's own listings into a list with two row types. Items that carry an article use an
 * article layout, and every other item uses a product layout. In product rows the item's list type
 * decides which bars appear. Published rows show action buttons whose visibility follows a numeric
 * status read from getReplyCount; other rows show a distance or a city. The action buttons open
 * confirm dialogs, and a confirmed delete posts a form request that, on success, removes the item
 * from the shared items list, refreshes the list and reports an empty list to the registered
 * ItemActionListener.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.info.activity.RefuseCauseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import java.util.List;

import org.json.JSONObject;

public class MyPublishAdapter extends BaseListAdapter<ItemDetail> {
    /**
     * Must be set before a delete empties the list or before the points dialog asks for a login,
     * because those paths call it without a null check. Only the select button checks it first.
     */
    ItemActionListener actionListener;
    /**
     * Raw preference strings read once at construction. An empty string means no location is
     * stored and turns off distance text in near rows. Both stay null when the adapter is built
     * without a context.
     */
    private String currentLat, currentLng;

    public MyPublishAdapter(Context context, List<ItemDetail> items) {
        super(context, items);

        // Returns before the inherited prefs are read, so both coordinates stay null.
        if (context == null) {
            return;
        }
        currentLat = prefs.getString("locationLat", "");
        currentLng = prefs.getString("locationLng", "");
    }

    /**
     * Replaces any listener set earlier. The row actions read the field only when they fire, not
     * when the row is bound.
     */
    public void OnEditItemClickListener(ItemActionListener actionListenr) {
        this.actionListener = actionListenr;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType can return (0 and 1), so the list only
        // reuses a view for a row of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for items with an article and type 0 for plain products. getView switches on this
        // value to pick the layout, so a reused convertView always has the matching widgets.
        return items.get(position).getArticle() == null ? 0 : 1;
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the view the list passes back when there is one; the layout is inflated only when
        // it is null.
        View view = convertView;
        final ItemDetail item = items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                if (view == null) {
                    view = inflater.inflate(R.layout.adapter_my_publish, null);
                }
                final TextView seller = (TextView) ViewUtils.findView(view, R.id.product_seller);
                final TextView fee = (TextView) ViewUtils.findView(view, R.id.product_fee);
                final TextView display_date = (TextView) ViewUtils.findView(view, R.id.product_date);
                final TextView product_type = (TextView) ViewUtils.findView(view, R.id.product_trade_type);
                final ImageView product_images = (ImageView) ViewUtils.findView(view, R.id.product_images);
                final TextView distance = (TextView) ViewUtils.findView(view, R.id.product_distance);
                final ImageView note = (ImageView) ViewUtils.findView(view, R.id.product_thumbnail_sign);
                final ImageView location_ico = (ImageView) ViewUtils.findView(view, R.id.location_ico);
                final TextView product_category = (TextView) ViewUtils.findView(view, R.id.product_category);
                final TextView price_unit = (TextView) ViewUtils.findView(view, R.id.price_unit);
                final RelativeLayout rl_type = (RelativeLayout) ViewUtils.findView(view, R.id.rl_type);
                final LinearLayout ll_published = (LinearLayout) ViewUtils.findView(view, R.id.ll_published);
                final LinearLayout ll_reviewed = (LinearLayout) ViewUtils.findView(view, R.id.ll_reviewed);
                final LinearLayout ll_approved = (LinearLayout) ViewUtils.findView(view, R.id.ll_approved);
                final LinearLayout ll_nearby = (LinearLayout) ViewUtils.findView(view, R.id.ll_nearby);
                final TextView tv_post_state = (TextView) ViewUtils.findView(view, R.id.tv_post_state);
                final TextView tv_product_type = (TextView) ViewUtils.findView(view, R.id.tv_product_type);
                final TextView tv_refuse_reason = (TextView) ViewUtils.findView(view, R.id.tv_refuse_reason);
                final TextView tv_promotion = (TextView) ViewUtils.findView(view, R.id.tv_promotion);
                final TextView tv_delete = (TextView) ViewUtils.findView(view, R.id.tv_delete);
                final TextView tv_offline = (TextView) ViewUtils.findView(view, R.id.tv_offline);
                final TextView topSign = (TextView) ViewUtils.findView(view, R.id.product_fixed_top);
                final TextView tv_select = (TextView) ViewUtils.findView(view, R.id.tv_select);
                if (item.getListType() != null && item.getListType().equals("published")) {
                    ll_reviewed.setVisibility(View.VISIBLE);
                    ll_published.setVisibility(View.VISIBLE);
                    ll_nearby.setVisibility(View.GONE);
                    ll_approved.setVisibility(View.GONE);
                    // The status picks the actions. Statuses 0 and 11 show promote and take down.
                    // Status 12 shows delete and the refusal reason. Statuses 1 and 10 show delete
                    // only.
                    switch (item.getReplyCount()) {
                        case 0:
                        case 11:
                            tv_promotion.setVisibility(View.VISIBLE);
                            tv_offline.setVisibility(View.VISIBLE);
                            tv_delete.setVisibility(View.GONE);
                            tv_refuse_reason.setVisibility(View.GONE);
                            break;
                        case 12:
                            tv_promotion.setVisibility(View.GONE);
                            tv_offline.setVisibility(View.GONE);
                            tv_delete.setVisibility(View.VISIBLE);
                            tv_refuse_reason.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                        case 10:
                            tv_promotion.setVisibility(View.GONE);
                            tv_offline.setVisibility(View.GONE);
                            tv_delete.setVisibility(View.VISIBLE);
                            tv_refuse_reason.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                    // The refusal text is carried in getThumbUrl and sent as the "reason" extra.
                    // The cast needs the adapter's context to be an Activity.
                    tv_refuse_reason.setOnClickListener(new SafeClickListener(v -> ActivityLauncher.startActivityWithExtra((Activity) context, RefuseCauseActivity.class, "reason", item.getThumbUrl())));

                    // Take down asks for confirmation first. The message view gets only the
                    // question text, and its other arguments are null.
                    tv_offline.setOnClickListener(new SafeClickListener(v -> {
                        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
                        builder.setPosition("main");
                        View contentView = DialogUtils.createMessageView(context, "确定下架本条信息吗？", null, null, null);
                        builder.setContentView(contentView);
                        builder.setDividerHidden(true);
                        // DeleteItemCallback handles the confirmed take-down. It receives this
                        // adapter, the item and the position captured at bind time.
                        builder.setConfirmListener(new DeleteItemCallback(this, item, position));
                        builder.create().show();
                    }));

                    // Promotion opens the points dialog with fixed arguments and the item id from
                    // getAvatar. The dialog's result callback forwards to onLoginRequired, so
                    // actionListener must already be set.
                    tv_promotion.setOnClickListener(new SafeClickListener(v -> DialogUtils.showPointsDialog(context, "51", "pigtrade", item.getAvatar(), httpClient, sessionHelper, result -> actionListener.onLoginRequired())));

                    tv_delete.setOnClickListener(new SafeClickListener(v -> {
                        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
                        builder.setPosition("main");
                        View contentView = DialogUtils.createMessageView(context, "是否删除本信息？", null, null, null);
                        builder.setContentView(contentView);
                        builder.setDividerHidden(true);
                        // Delete runs only after confirmation. The position is passed on, but
                        // deleteProduct removes the row by its item.
                        builder.setConfirmListener(() -> deleteProduct(item, position));
                        builder.create().show();
                    }));

                } else {
                    ll_published.setVisibility(View.GONE);
                    ll_reviewed.setVisibility(View.GONE);
                    ll_approved.setVisibility(View.VISIBLE);
                    ll_nearby.setVisibility(View.VISIBLE);
                    // Non-published rows show the approved and nearby bars. Near rows then show a
                    // measured distance, and other rows show the city name.
                    if (item.getListType() != null && item.getListType().equals("near")) {
                        if (!"".equals(currentLat) && !"".equals(currentLng)) {
                            location_ico.setImageResource(R.drawable.place_ico);
                            // A zero latitude or longitude counts as no location, and the distance
                            // text is then left as it was.
                            if (item.getLocation().getLat() != 0 && item.getLocation().getLng() != 0) {
                                // The stored strings are parsed here, so they must be valid
                                // decimals once they are non-empty.
                                LatLng startPt = new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLng));
                                LatLng endPt = new LatLng(item.getLocation().getLat(), item.getLocation().getLng());
                                double meters = DistanceUtil.getDistance(startPt, endPt);
                                // Above 3000 m the distance is shown as whole kilometres, cut down
                                // rather than rounded, so 3750 m gives "3km". At 3000 m or less it
                                // is whole metres, so 2999.6 gives "2999m".
                                if (meters > 3000) {
                                    distance.setText((int) ((meters / 1000)) + "km");
                                } else {
                                    distance.setText((int) meters + "m");
                                }
                            }
                        }
                    } else {
                        location_ico.setImageResource(R.drawable.location_ico);
                        // getLocation and getCity must both be non-null for any row that is not a
                        // near row.
                        distance.setText(item.getLocation().getCity().getCityName());
                    }
                }

                seller.setText(item.getSellerName());

                if (item.isTop()) {
                    topSign.setVisibility(View.VISIBLE);
                } else {
                    topSign.setVisibility(View.GONE);
                }

                // A zero price shows the negotiable text at 18sp and hides the unit. Any other
                // price uses 22sp.
                if (item.getPrice() == 0) {
                    fee.setText("面议");
                    price_unit.setVisibility(View.GONE);
                    fee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else {
                    // getSummary (the price unit) must not be null here, because equals is called on it.
                    if (item.getSummary().equals("")) {
                        price_unit.setVisibility(View.GONE);
                    } else {
                        price_unit.setVisibility(View.VISIBLE);
                    }
                    // Whole-number prices drop the decimal part, so 25.0 shows "25" while 25.5
                    // shows "25.5".
                    if (item.getPrice() % 1 == 0) {
                        fee.setText("" + (int) item.getPrice());
                    } else {
                        fee.setText("" + item.getPrice());
                    }
                    // Every "元/" is first removed from the unit and then added back with the
                    // currency sign in a fixed colour. So "元/kg" and "kg" both show as 元/kg.
                    price_unit.setText(Html.fromHtml("<font color='#e45d3c'>元</font>/" + item.getSummary().replace("元/", "")));
                    fee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                // 展示种类
                if (item.getShareTitle() == null || item.getShareTitle().equals("")) {
                    product_category.setVisibility(View.GONE);
                    tv_product_type.setVisibility(View.GONE);
                } else {
                    // The same title fills both the category text and the type text.
                    product_category.setText(item.getShareTitle());
                    product_category.setVisibility(View.VISIBLE);
                    tv_product_type.setText(item.getShareTitle());
                    tv_product_type.setVisibility(View.VISIBLE);
                }

                // Every trade type other than "sale" is shown as a purchase. getShopName (the trade type) must not
                // be null.
                if (item.getShopName().equals("sale")) {
                    product_type.setText("供应");
                    product_type.setBackgroundResource(R.drawable.label_supply_ico);
                    product_type.setTextColor(ContextCompat.getColor(context, R.color.supply));
                    tv_post_state.setText("供应");
                    tv_post_state.setBackgroundResource(R.drawable.label_supply_ico);
                    tv_post_state.setTextColor(ContextCompat.getColor(context, R.color.supply));
                    // The trade-type strip rl_type is shown only for sale items.
                    rl_type.setVisibility(View.VISIBLE);
                } else {
                    product_type.setText("求购");
                    product_type.setBackgroundResource(R.drawable.label_buy_ico);
                    product_type.setTextColor(ContextCompat.getColor(context, R.color.purchase));
                    tv_post_state.setText("求购");
                    tv_post_state.setBackgroundResource(R.drawable.label_buy_ico);
                    tv_post_state.setTextColor(ContextCompat.getColor(context, R.color.purchase));
                    rl_type.setVisibility(View.GONE);
                }

                // TimeUtils turns the raw publish time into the date text.
                display_date.setText(TimeUtils.formatTime(item.getPublishTime()));

                // A video cover takes priority and shows the play sign. An empty cover falls back
                // to the image URL, else the placeholder. When there is no cover, a null image URL
                // hides the image.
                if (item.getContactName() != null) {
                    if (!item.getContactName().isEmpty()) {
                        note.setVisibility(View.VISIBLE);
                        imageLoader.load(item.getContactName(), R.drawable.loading_ico, product_images);
                    } else {
                        note.setVisibility(View.GONE);
                        if (item.getNickname() != null && !item.getNickname().isEmpty()) {
                            imageLoader.load(item.getNickname(), product_images);
                        } else {
                            product_images.setImageResource(R.drawable.loading_ico);
                        }
                    }
                } else {
                    note.setVisibility(View.GONE);
                    if (item.getNickname() != null) {
                        // Makes the image visible again in case an earlier bind of this reused
                        // view set it to GONE for a null image URL.
                        product_images.setVisibility(View.VISIBLE);
                        if (!item.getNickname().isEmpty()) {
                            imageLoader.load(item.getNickname(), product_images);
                        } else {
                            product_images.setImageResource(R.drawable.loading_ico);
                        }
                    } else {
                        product_images.setVisibility(View.GONE);
                    }
                }

                // Runs after the list-type branch above, so for chat-product rows it overrides the
                // approved bar's visibility and shows the select button.
                if (item.getListType() != null && item.getListType().equals("chatProduct")) {
                    ll_approved.setVisibility(View.GONE);
                    tv_select.setVisibility(View.VISIBLE);
                }

                // Reports the position captured at bind time. Nothing happens when no listener is
                // set.
                tv_select.setOnClickListener(new SafeClickListener(v -> {
                    if (null != actionListener) {
                        actionListener.onItemRemove(position);
                    }
                }));

                break;


            case 1:
                if (view == null) {
                    view = inflater.inflate(R.layout.article_list_item_span, null);
                }
                final ImageView icon = (ImageView) ViewUtils.findView(view, R.id.icon);
                final TextView title_tv = (TextView) ViewUtils.findView(view, R.id.title);
                final TextView content_tv = (TextView) ViewUtils.findView(view, R.id.desc);
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                // Makes the article icon 80dp square, converted to pixels for the screen's
                // density.
                params.width = ToastUtil.dp2px(context, 80f);
                params.height = ToastUtil.dp2px(context, 80f);
                icon.setLayoutParams(params);
                // getImageUrl must not be null. An empty URL clears the recycled view's previous
                // image.
                if (!item.getArticle().getImageUrl().isEmpty()) {
                    imageLoader.load(item.getArticle().getImageUrl(), R.drawable.loading_ico, icon);
                } else {
                    icon.setImageDrawable(null);
                }
                title_tv.setText(item.getArticle().getTitle());
                content_tv.setText(item.getArticle().getContent());
                break;
        }
        return view;
    }

    private void deleteProduct(ItemDetail item, int position) {
        // The cast needs the inherited client's post() to return a FormRequest.
        FormRequest formRequest = (FormRequest) httpClient.post();
        formRequest.url(AppConfig.userPublishDeleteUrl);
        formRequest.addParam("biztype", "pigtrade");
        // The item's id is sent from getAvatar, the same value the promotion dialog uses.
        formRequest.addParam("id", item.getAvatar());
        // The handler shows the progress indicator when the request starts and hides it on
        // completion. On success it removes the item, and on an invalid token it opens the user
        // screen.
        formRequest.execute(new BaseResponseHandler(context) {
            @Override
            public void onRequest(final String url, boolean bCache) {
                super.onRequest(url, bCache);
                sessionHelper.show();
            }

            @Override
            public void onData(JSONObject json) {
                // The row is removed by matching the item, not by the position captured at bind
                // time.
                items.remove(item);
                notifyDataSetChanged();
                // Only a list that is now empty triggers onListEmpty, and actionListener must be
                // set by then.
                if (items.size() == 0) {
                    actionListener.onListEmpty();
                }
            }

            @Override
            public void onInvalidToken() {
                // An invalid token opens the user screen. The cast needs the context to be an
                // Activity.
                ActivityLauncher.startActivity((Activity) context, UserActivity.class);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                sessionHelper.dismiss();
            }
        });
    }

    /**
     * Host callbacks for this adapter. onItemRemove is called with the bind-time position from the
     * select button, and onListEmpty is called after a successful delete.
     */
    public interface ItemActionListener {
        void onItemRemove(int position);

        void onListEmpty();

        void onLoginRequired();

        void onRetry();
    }
}
