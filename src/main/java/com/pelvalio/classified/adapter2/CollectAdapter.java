/*
 * Renders saved ItemDetail rows in a ListView, using the type string fixed at construction to pick
 * the layout. "recruit_collect" gets the recruit layout, "mall" the business layout, and any other
 * value the record layout. getView inflates only when no view is recycled. It then fills fields in
 * either the recruit branch or the default branch, and mall rows also go through the default
 * branch. Every row then sets an optional tv_title and a checkbox whose changes write the favorite
 * flag back to the item. Each change also notifies the OnItemChangeListener registered through
 * setOnShowItemClickListener, which must be set before any checkbox state changes.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class CollectAdapter extends BaseListAdapter<ItemDetail>
{
    
    /**
     * Used as a switch key both when inflating and when binding, so a null value throws once
     * getView runs.
     */
    private String type;
    
    private OnItemChangeListener changeListener;
    
    public CollectAdapter(Context context, List<ItemDetail> list, String type)
    {
        super(context, list);
        this.type = type;
    }
    
    @SuppressLint({"InflateParams",
                   "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused as it is. Type never changes for one adapter, so a recycled
        // view already has this type's layout.
        if (convertView == null)
        {
            switch (type)
            {
                case "recruit_collect": // 收藏招聘
                    convertView = inflater.inflate(R.layout.item_collect_recruit, null);
                    break;
                case "mall": // 收藏商城
                    convertView = inflater.inflate(R.layout.item_collect_business, null);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.item_record, null);
                    break;
            }
        }
        
        ItemDetail item = items.get(position);
        
        switch (type)
        {
            case "recruit_collect":
                TextView tv_time = ViewUtils.get(convertView, R.id.tv_date);
                TextView tv_title = ViewUtils.get(convertView, R.id.tv_city);
                TextView tv_vertical = ViewUtils.get(convertView, R.id.tv_vertical);
                TextView tv_factor = ViewUtils.get(convertView, R.id.tv_factor);
                tv_time.setText(TimeUtils.format(item.getCreatedAt(), "yyyy-MM-dd"));
                tv_title.setText(item.getCityName());
                // An email value of "0" shows the fixed label, and any other value is shown as it
                // is. A null email throws at equals.
                if (item.getEmail().equals("0"))
                {
                    tv_factor.setText("面议");
                }
                else
                {
                    tv_factor.setText(item.getEmail());
                }
                // Inside this case type is always "recruit_collect", so tv_vertical always ends up
                // hidden.
                if (type.equals("recruit_collect"))
                {
                    tv_vertical.setVisibility(View.GONE);
                }
                else
                {
                    tv_vertical.setVisibility(View.VISIBLE);
                }
                break;
            default:
                TextView tv_date = ViewUtils.get(convertView, R.id.tv_date);
                TextView tv_type = ViewUtils.get(convertView, R.id.tv_type);
                TextView tv_region = ViewUtils.get(convertView, R.id.tv_region);
                ImageView iv_check = ViewUtils.get(convertView, R.id.iv_phone);
                tv_date.setText(TimeUtils.format(item.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
                // A null orderId hides the type label. A known value maps to a display name, and
                // an unmatched value leaves the label empty.
                if (item.getOrderId() == null)
                {
                    tv_type.setVisibility(View.GONE);
                }
                else
                {
                    tv_type.setVisibility(View.VISIBLE);
                    // This local shadows the type field inside this block only.
                    String type = "";
                    switch (item.getOrderId())
                    {
                        case "sale":
                            type = "供应信息";
                            break;
                        case "buy":
                            type = "求购信息";
                            break;
                        case "pigtrade":
                            type = "生猪交易";
                            break;
                        case "enterprise":
                            type = "企业黄页";
                            break;
                        case "news":
                            type = "行业资讯";
                            break;
                    }
                    tv_type.setText(type);
                }
                // The region label and the phone icon are each shown or hidden on every bind, so
                // recycled rows do not keep the previous row's visibility.
                if (item.getCityName() != null)
                {
                    tv_region.setVisibility(View.VISIBLE);
                    tv_region.setText(item.getCityName());
                }
                else
                {
                    tv_region.setVisibility(View.GONE);
                }
                if (item.getNameEn() == null)
                {
                    iv_check.setVisibility(View.GONE);
                }
                else
                {
                    iv_check.setVisibility(View.VISIBLE);
                }
                break;
        
        }
        
        // Looked up after the switch because layouts may or may not contain tv_title. A null
        // sellerName clears the title text.
        TextView tv_title = ViewUtils.get(convertView, R.id.tv_title);
        if (tv_title != null)
        {
            if (item.getSellerName() != null)
            {
                tv_title.setText(item.getSellerName());
            }
            else
            {
                tv_title.setText("");
            }
        }
        
        CheckBox checkBox = ViewUtils.get(convertView, R.id.checkbox);
        // The listener is attached before setChecked. Restoring a recycled row's state can
        // therefore fire onCheckedChanged, which rewrites the item's own favorite value and calls
        // changeListener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                item.setFavorite(isChecked);
                changeListener.onItemChanged(item);
            }
        });
        checkBox.setChecked(item.getFavorite());
        // The checkbox is visible only for reported items. Hidden boxes still hold the favorite
        // state.
        if (item.getReported())
        {
            checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    
    /**
     * Registers the single OnItemChangeListener used by every row's checkbox, replacing any
     * earlier one.
     */
    public void setOnShowItemClickListener(OnItemChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }
    
    public interface OnItemChangeListener
    {
        void onItemChanged(ItemDetail item);
    }
}
