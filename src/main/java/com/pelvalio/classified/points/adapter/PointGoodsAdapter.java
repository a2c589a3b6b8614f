/*
 * ListView adapter for goods priced in points: each row shows the title from getSalary, the
 * remaining text from getContact, the price from getPageIndex and a thumbnail. The thumbnail is
 * loaded by the inherited imageLoader from the value of getDescription. A null convertView is
 * inflated without a parent.
 */
package com.pelvalio.classified.points.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.post.model.PostDetail;

import java.util.List;

public class PointGoodsAdapter extends BaseListAdapter<PostDetail> {

    public PointGoodsAdapter(Context context, List<PostDetail> posts) {
        super(context, posts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_points_goods, null);
        }

        TextView title = ViewUtils.findView(convertView, R.id.tv_title);
        TextView remain = ViewUtils.findView(convertView, R.id.tv_remain);
        TextView points = ViewUtils.findView(convertView, R.id.tv_amount);

        ImageView thumb = ViewUtils.findView(convertView, R.id.iv_thumbnail);

        final PostDetail good = items.get(position);
        title.setText(good.getSalary());
        remain.setText(good.getContact());

        // Html.fromHtml turns the font tag into a colored span, so for 200 only "200" is colored
        // and "积分" keeps the view's own color.
        points.setText(Html.fromHtml("<font color='#f54962'>" + good.getPageIndex() + "</font>积分"));
        imageLoader.displayImage(good.getDescription(), thumb);
        return convertView;
    }
}
