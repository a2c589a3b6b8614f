/*
 * ListView version of the module grid, with no clicks and no reordering. Each row maps a module
 * name to a fixed icon and label through the same switch as ModuleEditAdapter, and shows the
 * delete icon only while editMode is true. The inflater and items come from BaseListAdapter.
 */
package com.pelvalio.classified.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

public class ModuleListAdapter extends BaseListAdapter<String> {

    /**
     * setEditMode does not call notifyDataSetChanged, so the change shows only when the list next
     * redraws its rows.
     */
    public boolean editMode;

    public ModuleListAdapter(Context context, List<String> items) {
        super(context, items);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused. Inflating with a null parent skips the root layout params.
        if (view == null)
            view = inflater.inflate(2131427636, null);
        ImageView icon = (ImageView) ViewUtils.findView(view, R.id.icon);
        ImageView delete = (ImageView) ViewUtils.findView(view, R.id.delete);
        TextView textView = (TextView) ViewUtils.findView(view, R.id.text);
        String text = items.get(position);
        // Visibility is set on every bind because a recycled row keeps the state from its previous
        // item.
        if (editMode) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        // The delete icon here uses a different drawable id than the one in ModuleEditAdapter.
        delete.setImageResource(2131165539);
        // A name that matches no case leaves the icon and text unchanged: a recycled row keeps its
        // previous item's values, and a newly inflated row keeps whatever the layout defines.
        switch (text) {
            case "SaleBuy":
                icon.setImageResource(2131165572);
                textView.setText("\u4f9b\u5e94\u6c42\u8d2d");
                break;
            case "Resume":
                icon.setImageResource(2131165571);
                textView.setText("\u4eba\u624d\u63a8\u8350");
                break;
            case "Recruit":
                icon.setImageResource(2131165570);
                textView.setText("\u5c97\u4f4d\u63a8\u8350");
                break;
            case "PigTrade":
                icon.setImageResource(2131165568);
                textView.setText("\u751f\u732a\u4ea4\u6613");
                break;
            case "Renmai":
                icon.setImageResource(2131165562);
                textView.setText("\u884c\u4e1a\u4eba\u8109");
                break;
            case "OrderInspert":
                icon.setImageResource(2131165565);
                textView.setText("\u68c0\u6d4b\u4e0b\u5355");
                break;
            case "OrderWork_Company":
                icon.setImageResource(2131165564);
                textView.setText("\u9884\u7ea6\u4e0a\u95e8");
                break;
            case "OrderWork_Org":
                icon.setImageResource(2131165573);
                textView.setText("\u6211\u7684\u5de5\u5355");
                break;
            case "OrgShop":
                icon.setImageResource(2131165567);
                textView.setText("\u7f51\u70b9\u7ba1\u7406");
                break;
            case "OrgCompany":
                icon.setImageResource(2131165574);
                textView.setText("\u517b\u732a\u9ec4\u9875");
                break;
            case "ExpertPlatform":
                icon.setImageResource(2131165569);
                textView.setText("\u732a\u75c5\u95ee\u8bca");
                break;
            case "ExpertCourse":
                icon.setImageResource(2131165563);
                textView.setText("\u90a6\u90a6\u8bb2\u5802");
                break;
            case "BaikeDisease":
                icon.setImageResource(2131165561);
                textView.setText("\u732a\u75c5\u767e\u79d1");
                break;
            case "Forum":
                icon.setImageResource(2131165557);
                textView.setText("\u517b\u732a\u8bba\u575b");
                break;
            case "More":
                icon.setImageResource(2131165566);
                textView.setText("\u66f4\u591a\u670d\u52a1");
                break;
        }

        return view;
    }
}
