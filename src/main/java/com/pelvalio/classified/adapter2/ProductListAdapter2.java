/*
 * Binds general product listings into a list with two row types. Article items use the article
 * layout with an 80dp icon, and all other items use a product layout with price, seller kind,
 * image, date, and either a distance or a city. The current location is read once from preferences
 * into final fields, and near rows measure distance from it. Chat-product rows hide the date and
 * kind label and show a select button that reports the bind-time position to the
 * ItemClickListener.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class ProductListAdapter2 extends BaseListAdapter<ItemDetail> {

    /**
     * Final after construction, so a later location change in preferences only takes effect in a
     * new adapter. An empty string means no location.
     */
    private final String latitude;
    private final String longitude;
    private ItemClickListener clickListener;

    public ProductListAdapter2(Context context, List<ItemDetail> items) {
        super(context, items);

        latitude = prefs.getString("locationLat", "");
        longitude = prefs.getString("locationLng", "");
    }

    /**
     * Replaces any earlier listener; the select button reads it only when clicked.
     */
    public void OnEditItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so a reused view always has the right
        // layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 when the item carries an article and type 0 otherwise.
        return items.get(position).getArticle() == null ? 0 : 1;
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ItemDetail item = items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                if (view == null) {
                    view = inflater.inflate(R.layout.adapter_prdoct_list_view_item, null);
                }
                final TextView seller = (TextView) ViewUtils.findView(view, R.id.product_seller);
                final TextView fee = (TextView) ViewUtils.findView(view, R.id.product_fee);
                final TextView display_date = (TextView) ViewUtils.findView(view, R.id.product_date);
                final TextView product_type = (TextView) ViewUtils.findView(view, R.id.product_type);
                final ImageView product_images = (ImageView) ViewUtils.findView(view, R.id.product_images);
                final TextView distance = (TextView) ViewUtils.findView(view, R.id.product_distance);
                final TextView fee_unit = (TextView) ViewUtils.findView(view, R.id.fee_unit);
                final TextView select = (TextView) ViewUtils.findView(view, R.id.tv_select);
                final ImageView note = (ImageView) ViewUtils.findView(view, R.id.product_thumbnail_sign);
                final ImageView location_ico = (ImageView) ViewUtils.findView(view, R.id.location_ico);
                final TextView topSign = (TextView) ViewUtils.findView(view, R.id.product_fixed_top);
                seller.setText(item.getSellerName());

                if (item.isTop()) {
                    topSign.setVisibility(View.VISIBLE);
                } else {
                    topSign.setVisibility(View.GONE);
                }

                // A zero price shows the negotiable text at 18sp with the unit hidden. Any other
                // price shows the unit at 22sp.
                if (item.getPrice() == 0) {
                    fee.setText("面议");
                    fee_unit.setVisibility(View.GONE);
                    fee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else {
                    fee_unit.setVisibility(View.VISIBLE);
                    // A price with no fraction is shown without decimals, so 12.0 shows "12" and
                    // 12.5 shows "12.5".
                    if (item.getPrice() % 1 == 0) {
                        fee.setText("" + (int) item.getPrice());
                    } else {
                        fee.setText("" + item.getPrice());
                    }
                    fee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                // 种类
                if (item.getShareTitle() == null || item.getShareTitle().equals("")) {
                    product_type.setBackgroundResource(R.drawable.label_friend_ico);
                    product_type.setTextColor(context.getResources().getColor(R.color.btn_normal));
                    product_type.setVisibility(View.VISIBLE);
                    product_type.setText("个人");
                } else {
                    product_type.setVisibility(View.VISIBLE);
                    product_type.setText(item.getShareTitle());
                    // Only the exact title "商家" gets the business colours. Every other title keeps
                    // the personal style but shows its own text.
                    if (item.getShareTitle().equals("商家")) {
                        product_type.setBackgroundResource(R.drawable.label_business_ico);
                        product_type.setTextColor(context.getResources().getColor(R.color.brush_progress));
                    } else {
                        product_type.setBackgroundResource(R.drawable.label_friend_ico);
                        product_type.setTextColor(context.getResources().getColor(R.color.btn_normal));
                    }
                }

                display_date.setText(TimeUtils.formatTime(item.getPublishTime()));

                // A non-empty cover shows the play sign and loads the cover. Otherwise the image
                // URL is loaded, and the placeholder is used when it is empty or null. In this
                // list the image is never hidden.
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
                        if (!item.getNickname().isEmpty()) {
                            imageLoader.load(item.getNickname(), product_images);
                        } else {
                            product_images.setImageResource(R.drawable.loading_ico);
                        }
                    } else {
                        product_images.setImageResource(R.drawable.loading_ico);
                    }
                }

                if (item.getListType() != null && item.getListType().equals("near")) {
                    if (!"".equals(latitude) && !"".equals(longitude)) {
                        location_ico.setImageResource(R.drawable.place_ico);
                        // A zero latitude or longitude skips the measurement and leaves the
                        // distance text unset.
                        if (item.getLocation().getLat() != 0 && item.getLocation().getLng() != 0) {
                            // The stored strings are parsed only here, so they must be valid
                            // decimals once they are non-empty.
                            LatLng startPt = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            LatLng endPt = new LatLng(item.getLocation().getLat(), item.getLocation().getLng());
                            double meters = DistanceUtil.getDistance(startPt, endPt);
                            // Over 3000 m the distance is shown as whole kilometres, cut down, so
                            // 3200 m gives "3km". At 3000 m or less it is whole metres, so 850.9 m
                            // gives "850m".
                            if (meters > 3000) {
                                distance.setText((int) ((meters / 1000)) + "km");
                            } else {
                                distance.setText((int) meters + "m");
                            }
                        }
                    }
                } else {
                    location_ico.setImageResource(R.drawable.location_ico);
                    // getLocation and getCity must be non-null for rows that are not near rows.
                    distance.setText(item.getLocation().getCity().getCityName());
                }

                if (item.getListType() != null && item.getListType().equals("chatProduct")) {
                    // INVISIBLE keeps the date's space in the layout while hiding it, unlike GONE.
                    display_date.setVisibility(View.INVISIBLE);
                    select.setVisibility(View.VISIBLE);
                    product_type.setVisibility(View.GONE);
                } else {
                    display_date.setVisibility(View.VISIBLE);
                    select.setVisibility(View.GONE);
                    product_type.setVisibility(View.VISIBLE);
                }

                // Passes the position captured at bind time, and does nothing without a registered
                // listener.
                select.setOnClickListener(new SafeClickListener(v -> {
                    if (null != clickListener) {
                        clickListener.onItemClick(position);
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
                // Makes the icon 80dp square, converted to pixels for the screen's density.
                params.width = ToastUtil.dp2px(context, 80f);
                params.height = ToastUtil.dp2px(context, 80f);
                icon.setLayoutParams(params);
                // getImageUrl must be non-null. An empty URL clears the image left in the reused
                // view.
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

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
