/*
 * Binds city-filtered listings into a list with two row types. Article items use the article
 * layout, and all other items use a product layout with seller, region, a seller-kind label, date,
 * and either a distance or a city. The current location is read from preferences once at
 * construction, and near rows measure distance from it. Chat-product rows swap the kind label for
 * a select button that reports the bind-time position to the registered CityItemClickListener.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class ProductCityListAdapter extends BaseListAdapter<ItemDetail> {
    /**
     * Empty when preferences hold no latitude; near rows then leave the distance text unset.
     */
    private String latitude;
    private String longitude;

    private CityItemClickListener clickListener;

    public ProductCityListAdapter(Context context, List<ItemDetail> items) {
        super(context, items);

        latitude = prefs.getString("locationLat", "");
        longitude = prefs.getString("locationLng", "");

    }

    /**
     * Replaces any listener set earlier. The select button reads the field when clicked, so a
     * later call still takes effect for rows already bound.
     */
    public void OnEditItemClickListener(CityItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so reused views keep the right
        // layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 when the item carries an article and type 0 otherwise; getView picks its layout
        // from this.
        return items.get(position).getArticle() == null ? 0 : 1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ItemDetail item = items.get(position);
        switch (getItemViewType(position)) {
            case 0:
                if (view == null) {
                    view = inflater.inflate(R.layout.adapter_prdoct_list_city_view_item, null);
                }
                final TextView seller = (TextView) ViewUtils.findView(view, R.id.city_product_seller);
                final TextView display_date = (TextView) ViewUtils.findView(view, R.id.city_product_date);
                final TextView product_type = (TextView) ViewUtils.findView(view, R.id.city_product_type);
                final TextView distance = (TextView) ViewUtils.findView(view, R.id.city_product_distance);
                final TextView product_city = (TextView) ViewUtils.findView(view, R.id.product_city);
                final TextView tvSelect = (TextView) ViewUtils.findView(view, R.id.tv_select);
                final ImageView location_ico = (ImageView) ViewUtils.findView(view, R.id.location_ico);
                final TextView topSign = (TextView) ViewUtils.findView(view, R.id.product_fixed_top);
                seller.setText(item.getSellerName());

                if (item.isTop()) {
                    topSign.setVisibility(View.VISIBLE);
                } else {
                    topSign.setVisibility(View.GONE);
                }

                // The region string is shown as-is. A null region simply leaves the text empty.
                String city = item.getRegion();
                product_city.setText(city);

                // 种类
                if (item.getShareTitle() == null || item.getShareTitle().equals("")) {
                    product_type.setBackgroundResource(R.drawable.label_friend_ico);
                    product_type.setTextColor(context.getResources().getColor(R.color.btn_normal));
                    product_type.setText("个人");
                } else {
                    product_type.setText(item.getShareTitle());
                    // Only the exact title "商家" gets the business style. Any other title shows its
                    // own text with the personal style, and a missing title shows "个人".
                    if (item.getShareTitle().equals("商家")) {
                        product_type.setBackgroundResource(R.drawable.label_business_ico);
                        product_type.setTextColor(context.getResources().getColor(R.color.brush_progress));
                    } else {
                        product_type.setBackgroundResource(R.drawable.label_friend_ico);
                        product_type.setTextColor(context.getResources().getColor(R.color.btn_normal));
                    }
                }

                display_date.setText(TimeUtils.formatTime(item.getPublishTime()));

                // getLocation and getCity must be non-null. A null city name falls back to the
                // fixed text "不限".
                String address = item.getLocation().getCity().getCityName();
                if (address == null) {
                    address = "不限";
                }

                if (item.getListType() != null && item.getListType().equals("near")) {
                    // Distance is measured only when both stored coordinates are non-empty. Each
                    // item's coordinates are used as given.
                    if (!"".equals(latitude) && !"".equals(longitude)) {
                        location_ico.setImageResource(R.drawable.place_ico);
                        LatLng startPt = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        LatLng endPt = new LatLng(item.getLocation().getLat(), item.getLocation().getLng());
                        double meters = DistanceUtil.getDistance(startPt, endPt);
                        // Above 3000 m the distance is shown as whole kilometres, cut down, so
                        // 4999 m gives "4km". Otherwise it is whole metres.
                        if (meters > 3000) {
                            distance.setText((int) ((meters / 1000)) + "km");
                        } else {
                            distance.setText((int) meters + "m");
                        }
                    }
                } else {
                    location_ico.setImageResource(R.drawable.location_ico);
                    distance.setText(address);
                }

                // Both branches set the button and the label, so a reused row always gets the
                // right pair.
                if (item.getListType() != null && item.getListType().equals("chatProduct")) {
                    tvSelect.setVisibility(View.VISIBLE);
                    product_type.setVisibility(View.GONE);
                } else {
                    tvSelect.setVisibility(View.GONE);
                    product_type.setVisibility(View.VISIBLE);
                }

                // Reports the position captured at bind time, and does nothing when no listener is
                // registered.
                tvSelect.setOnClickListener(new SafeClickListener(v -> {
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
                // The icon keeps its layout size here. An empty URL clears the previous image.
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

    public interface CityItemClickListener {
        void onItemClick(int position);
    }
}
