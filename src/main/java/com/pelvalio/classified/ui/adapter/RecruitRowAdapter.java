/*
 * Base for the recruitment adapters. getView inflates or reuses an item_recruit_row, gathers its
 * views into a fresh Row, hides every one of them, then calls the subclass's bind with the row,
 * item and position. Because all views start GONE on each call, a subclass shows only what it sets
 * visible, and a recycled row never keeps views from an earlier bind.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * The rows of the recruitment lists (posts, resumes, talents, head-hunting orders) share
 * item_recruit_row; each adapter fills the views it uses, and every view starts hidden.
 */
abstract class RecruitRowAdapter extends BaseListAdapter<Recruit> {

    RecruitRowAdapter(Context context, List<Recruit> items) {
        super(context, items);
    }

    /** The views of item_recruit_row. */
    static final class Row {
        CheckBox check;
        ImageView sex;
        TextView title, subtitle, info, extra, time, state, detail, service, refresh, delete;
        LinearLayout list;
    }

    /**
     * Called on each getView after every view is hidden; the subclass must set visible each view
     * it fills.
     */
    abstract void bind(Row row, Recruit item, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recruit_row, parent, false);
        }
        // A new Row is built on each call rather than stored on the view.
        Row row = new Row();
        row.check = ViewUtils.findViewCached(convertView, R.id.cb_check);
        row.sex = ViewUtils.findViewCached(convertView, R.id.iv_sex);
        row.title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        row.subtitle = ViewUtils.findViewCached(convertView, R.id.tv_subtitle);
        row.info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        row.extra = ViewUtils.findViewCached(convertView, R.id.tv_extra);
        row.time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        row.state = ViewUtils.findViewCached(convertView, R.id.tv_state);
        row.detail = ViewUtils.findViewCached(convertView, R.id.tv_detail);
        row.service = ViewUtils.findViewCached(convertView, R.id.tv_service);
        row.refresh = ViewUtils.findViewCached(convertView, R.id.tv_refresh);
        row.delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);
        row.list = ViewUtils.findViewCached(convertView, R.id.ll_list);
        View[] all = {row.check, row.sex, row.title, row.subtitle, row.info, row.extra, row.time, row.state,
                row.detail, row.service, row.refresh, row.delete, row.list};
        // Hides all thirteen views, including check and list, before bind. Only the visibility of
        // list resets, not its children, so a subclass that adds children must remove the old ones
        // first.
        for (View view : all) {
            view.setVisibility(View.GONE);
        }
        bind(row, items.get(position), position);
        return convertView;
    }

    /** Shows the sex icon of a person: 1 man, otherwise woman. */
    static void showSex(ImageView view, int sex) {
        // Makes the icon visible again, since getView hid it; any sex value other than 1,
        // including 0, shows the female icon.
        view.setVisibility(View.VISIBLE);
        view.setImageResource(sex == 1 ? R.drawable.ic_male_default : R.drawable.ic_female_default);
    }
}
