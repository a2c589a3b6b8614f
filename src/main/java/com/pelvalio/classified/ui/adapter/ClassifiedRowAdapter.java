/*
 * getView chooses a row per item: an item carrying an Advert is drawn by advertRow, and any other
 * by bindRow using the business type the subclass returns from bizType. getItemViewType uses the
 * same advert test, so ListView only hands back a recycled view of the matching layout, and both
 * inflate paths rely on that. bindRow resets the shared views before its per-type switch, and join
 * and views build the small strings it puts into the tag, location and time lines.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Shared rows of the classified lists (sale, buy, recruit, job wanted, pig trade, news): an item that
 * carries an Advert shows the advert row, any other item the listing row of its business type.
 * Clicks on rows are handled by the lists themselves.
 */
abstract class ClassifiedRowAdapter extends BaseListAdapter<ClassifiedItem> {

    ClassifiedRowAdapter(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    /** The business type whose listing row this adapter shows: sale, buy, recruit, jobwant, pigtrade or news. */
    abstract String bizType();

    @Override
    public int getViewTypeCount() {
        // Type 0 is the listing row and type 1 the advert row. A subclass that adds a row type
        // must raise this count, as it must cover every value getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must match the advert test in getView. Otherwise a recycled listing view could
        // reach advertRow, or an advert view could reach bindRow.
        return items.get(position).getAdvert() != null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifiedItem item = items.get(position);
        if (item.getAdvert() != null) {
            return advertRow(convertView, parent, item.getAdvert());
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_classified_row, parent, false);
        }
        bindRow(convertView, item, bizType());
        return convertView;
    }

    /**
     * Package-private so subclasses can reuse it. The advert picture goes through loadImage rather
     * than the thumbnail loader.
     */
    View advertRow(View convertView, ViewGroup parent, Advert advert) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_classified_advert, parent, false);
        }
        ImageView image = ViewUtils.findViewCached(convertView, R.id.iv_advert);
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_advert_title);
        imageLoader.loadImage(advert.getImg(), image);
        title.setText(advert.getTitle());
        return convertView;
    }

    /**
     * Fills item_classified_row. Sale and pig trade rows show the cover, price and poster; buy rows
     * the summary and poster type; recruit rows the company, salary and welfare; job wanted rows
     * the summary and the wanted area; news rows the picture, source and views.
     */
    void bindRow(View row, ClassifiedItem item, String type) {
        ImageView image = ViewUtils.findViewCached(row, R.id.iv_image);
        ImageView video = ViewUtils.findViewCached(row, R.id.iv_video);
        ImageView top = ViewUtils.findViewCached(row, R.id.iv_top);
        TextView title = ViewUtils.findViewCached(row, R.id.tv_title);
        TextView summary = ViewUtils.findViewCached(row, R.id.tv_summary);
        TextView price = ViewUtils.findViewCached(row, R.id.tv_price);
        TextView tag = ViewUtils.findViewCached(row, R.id.tv_tag);
        TextView location = ViewUtils.findViewCached(row, R.id.tv_location);
        TextView time = ViewUtils.findViewCached(row, R.id.tv_time);

        title.setText(item.getTitle());
        top.setVisibility(item.isTop() ? View.VISIBLE : View.GONE);
        time.setText(TimeUtils.getTimeAgo(item.getDate()));
        // Only sale, pig trade and news rows show a picture, and the video badge appears only when
        // such a row also has a video cover.
        boolean withImage = "sale".equals(type) || "pigtrade".equals(type) || "news".equals(type);
        image.setVisibility(withImage ? View.VISIBLE : View.GONE);
        video.setVisibility(withImage && item.getVideoImg() != null ? View.VISIBLE : View.GONE);
        // Summary and price are made visible again because a recycled row may have had them
        // hidden. Each case below then hides what it does not use.
        summary.setVisibility(View.VISIBLE);
        price.setVisibility(View.VISIBLE);
        switch (type) {
            case "sale":
            case "pigtrade":
                // When a video cover exists it is used as the thumbnail instead of the plain
                // image.
                imageLoader.loadThumbnail200(item.getVideoImg() != null ? item.getVideoImg() : item.getImage(), image);
                summary.setVisibility(View.GONE);
                // A null unit adds nothing, so the price text is then just the formatted price.
                price.setText(StringUtils.formatPrice(item.getPrice()) + (item.getUnit() != null ? item.getUnit() : ""));
                tag.setText(join(item.getType(), item.getPoster()));
                location.setText(item.getLocation());
                break;
            case "news":
                imageLoader.loadThumbnail200(item.getImage(), image);
                summary.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                tag.setText(item.getType());
                location.setText("");
                // Appends the view count to the age text set above; for example, a click value of
                // "12" adds "  浏览12". A null or empty count adds nothing.
                time.append(views(item.getClick()));
                break;
            case "buy":
                summary.setText(item.getJobSummary());
                price.setVisibility(View.GONE);
                tag.setText(item.getType());
                location.setText(item.getLocation());
                break;
            case "recruit":
                summary.setText(item.getComName());
                price.setText(item.getSalary());
                // Welfare entries are joined with single spaces, and a null welfare list leaves
                // the tag empty.
                tag.setText(item.getWelfare() != null ? StringUtils.join(item.getWelfare(), " ") : "");
                location.setText(item.getLocation());
                time.append(views(item.getClick()));
                break;
            // Job wanted rows, and any type not named above, show the summary with the wanted
            // province and city as the location.
            default:
                summary.setText(item.getJobSummary());
                price.setVisibility(View.GONE);
                tag.setText("");
                location.setText(join(item.getJobProvince(), item.getJobCity()));
                time.append(views(item.getClick()));
                break;
        }
    }

    /**
     * Joins two parts with one space and drops a null or empty side: ("a","b") gives "a b",
     * ("a",null) gives "a", (null,"b") gives "b" and (null,null) gives "".
     */
    static String join(String first, String second) {
        if (first == null || first.isEmpty()) return second != null ? second : "";
        return second == null || second.isEmpty() ? first : first + " " + second;
    }

    static String views(String click) {
        return click == null || click.isEmpty() ? "" : "  浏览" + click;
    }
}
