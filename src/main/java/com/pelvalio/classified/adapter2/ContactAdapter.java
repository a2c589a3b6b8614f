/*
 * Shows contact ItemDetail rows in a ListView with a name, content, date, phone icon and selection
 * checkbox. getView fills a new or recycled item_contact view from the item at that position.
 * Checking or unchecking writes the favorite flag to the item and calls the OnItemCheckListener
 * from setOnItemCheckListener. Tapping the phone icon opens a login-gated confirm dialog that
 * receives the item's nameEn.
 */
package com.pelvalio.classified.adapter2;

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
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;

import java.util.List;

public class ContactAdapter extends BaseListAdapter<ItemDetail>
{
    
    private OnItemCheckListener checkListener;
    
    public ContactAdapter(Context context, List<ItemDetail> list)
    {
        super(context, list);
    }
    
    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        final ItemDetail item = items.get(position);
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_contact, null);
        }
        CheckBox cb_choice = ViewUtils.get(convertView, R.id.cb_choice);
        TextView tv_title = ViewUtils.get(convertView, R.id.tv_contact_name);
        TextView tv_content = ViewUtils.get(convertView, R.id.tv_contact_content);
        TextView tv_date = ViewUtils.get(convertView, R.id.tv_contact_date);
        ImageView iv_phone = ViewUtils.get(convertView, R.id.iv_phone);
        
        // Only reported items show the checkbox, but its checked state follows favorite either
        // way.
        if (item.getReported())
        {
            cb_choice.setVisibility(View.VISIBLE);
        }
        else
        {
            cb_choice.setVisibility(View.GONE);
        }
        tv_title.setText(item.getSellerName());
        tv_content.setText(item.getContent());
        // createdAt is formatted as a time only when its text is all digits, for example "1234".
        // Text with any other character is shown unchanged.
        if (String.valueOf(item.getCreatedAt()).matches("[0-9]+")) {
            tv_date.setText(TimeUtils.format(item.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));

        } else {
            tv_date.setText(String.valueOf(item.getCreatedAt()));
        }
        // Set before setChecked below, so restoring a recycled row's state can fire this callback
        // with the item's own value. checkListener must be non-null by then.
        cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    item.setFavorite(true);
                }
                else
                {
                    item.setFavorite(false);
                }
                checkListener.onItemChecked(item);
            }
        });
        cb_choice.setChecked(item.getFavorite());
        // Each bind replaces the icon's listener, so the dialog receives this row's nameEn rather
        // than a recycled row's.
        iv_phone.setOnClickListener(new SafeClickListener(v -> {
            DialogUtils.showLoginGatedDialog(context,
                                             new ChoiceDialog.Builder(context),
                                             true, item.getNameEn(), "是否拨打电话", null);
        }));
        return convertView;
    }
    
    public void setOnItemCheckListener(OnItemCheckListener checkListener)
    {
        this.checkListener = checkListener;
    }
    
    public interface OnItemCheckListener
    {
        /**
         * 方法作用：条目勾选状态改变时的回调
         *
         * @param item 条目
         */
        void onItemChecked(ItemDetail item);
    }
}
