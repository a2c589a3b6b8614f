/*
 * Builds list rows for Commodity items whose layout depends on a mode string fixed at
 * construction. "user" hides the count and action, "give" shows the count and a give button, and
 * "all" hides the status icon, count and action. Every row shows a thumbnail, the code as title,
 * an expiry time and a processing or published state. Tapping the action text reports the row's
 * item through the PluginResultCallback with Status.OK.
 */
package com.pelvalio.classified.adapter.listing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.pay.model.Commodity;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.List;

@SuppressLint("InflateParams")
public class ListingAdapter extends BaseListAdapter<Commodity>
{
    /**
     * Because type is final, every row of one adapter uses the same mode. A value matching none of
     * the three cases leaves those views as the layout or an earlier bind set them, and a null
     * type makes the String switch throw NullPointerException.
     */
    private final String type;
    private final PluginResultCallback payCallback;

    public ListingAdapter(Context context, List<Commodity> data, String type,
                          PluginResultCallback callback) {
        super(context, data);
        this.type = type;
        this.payCallback = callback;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_listing, null);
        }

        ImageView imageThumb = ViewUtils.get(convertView, R.id.image_thumbnail);
        ImageView imageStatus = ViewUtils.get(convertView, R.id.image_enable);
        TextView textTitle = ViewUtils.get(convertView, R.id.text_title);
        TextView textExpire = ViewUtils.get(convertView, R.id.text_duration);
        TextView textAction = ViewUtils.get(convertView, R.id.text_perform);
        TextView textCount = ViewUtils.get(convertView, R.id.text_count);
        TextView textStatus = ViewUtils.get(convertView, R.id.text_status);
        LinearLayout layoutCount = ViewUtils.get(convertView, R.id.layout_count);
        LinearLayout layoutAction = ViewUtils.get(convertView, R.id.layout_action);
        Commodity property = items.get(position);

        // Asks for the 200x200 variant by appending "_200_200" to the file name taken from
        // getDescription(); bg_error is the drawable passed for failed loads.
        appConfig.loadWithTransforms(context, ImageUtils.addSuffixToFileName(property.getDescription(), "_200_200"), imageThumb, 6, false, false, false, false, R.drawable.bg_error);

        textTitle.setText(property.getCode());
        textExpire.setText(TimeUtils.formatTime(property.getTimestamp(), "yyyy.MM.dd HH:mm") + "到期");

        // Only level 31 shows the processing state; every other level shows published.
        if (property.getLevel() == 31) {
            textStatus.setText(R.string.state_processing);
        } else {
            textStatus.setText(R.string.state_published);
        }

        switch (type) {
            case "user":
                layoutCount.setVisibility(View.GONE);
                textAction.setVisibility(View.GONE);
                break;
            case "give":
                layoutCount.setVisibility(View.VISIBLE);
                textCount.setText(String.valueOf(property.getCount()));

                textAction.setText("赠送");
                textAction.setBackgroundResource(R.drawable.btn_coupon_give);
                textAction.setVisibility(View.VISIBLE);
                break;
            case "all":
                imageStatus.setVisibility(View.GONE);
                layoutCount.setVisibility(View.GONE);
                textAction.setVisibility(View.GONE);
                break;
        }

        // The icon image is set in every mode, including "all", where the view was hidden above.
        if (property.isEnabled()) {
            imageStatus.setImageResource(R.drawable.ic_enabled);
        } else {
            imageStatus.setImageResource(R.drawable.ic_disabled);
        }

        // The handler is replaced on every bind, so a recycled row reports its current Commodity
        // rather than the one it showed before.
        textAction.setOnClickListener(new SafeClickListener(v -> {
            if (payCallback != null) {
                payCallback.onResult(new PluginResult(Status.OK, property));
            }
        }));

        return convertView;
    }
}
