/*
 * Grid adapter that loads each ImageBean's upload image into a reused row view and marks videos
 * with an overlay icon. Videos load the path as stored, while other items load the name
 * ImageUtils.addSuffixToFileName produces with "_180_180".
 */
package com.pelvalio.classified.plugin.picture.album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.util.List;

/**
 * 相册视图网格适配器
 */
public class ImageGridAdapter extends BaseListAdapter<ImageBean> {

    /**
     * 构造函数
     * @param context 应用上下文
     */
    public ImageGridAdapter(Context context,List<ImageBean> list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused. Each bind sets both the overlay visibility and
        // the image, so a reused row does not keep the previous item's state.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.album_list_data_item, null);
        }
        ImageBean item = items.get(position);

        ImageView imageView = ViewUtils.findView(convertView, R.id.image);
        ImageView imgVideo = ViewUtils.findView(convertView,R.id.img_video);
        if (item.isVideo()){
            imgVideo.setVisibility(View.VISIBLE);
            appConfig.loadImage(context, item.getUploadImage(), imageView, 5, false, false, false, false, R.drawable.loading_background);
        }else {
            imgVideo.setVisibility(View.GONE);
            appConfig.loadImage(context, ImageUtils.addSuffixToFileName(item.getUploadImage(), "_180_180"), imageView, 5, false, false, false, false, R.drawable.loading_background);
        }

        return convertView;
    }
}
