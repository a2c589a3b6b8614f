/*
 * Supplies the pages of an image preview ViewPager, one zoomable PhotoView for each ImageBean.
 * instantiateItem reuses a cached view for the position when there is one and picks a loading path
 * from the upload URL: a sized remote URL, a remote URL with a loading indicator and a completion
 * callback, or a local file. Tapping the photo finishes the hosting activity. setItems and
 * notifyDataSetChanged work with getItemPosition so that a data change makes the pager rebuild its
 * pages.
 */
package com.pelvalio.classified.plugin.picture.preview;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 预览界面的图片ViewPager的Adapter
 *
 */

public class PreviewPageAdapter extends PagerAdapter {

    private Context context;
    //ViewPager数据源
    private List<ImageBean> items;
    //缓存所有View
    private SparseArray<View> viewCache;
    /**
     * Counts how many getItemPosition calls still have to report POSITION_NONE after a data
     * change.
     */
    private int refreshCount = 0;
    private ImageLoader imageLoader;
    //设置回调对象
    private ResultCallback resultCallback;

    private ViewGroup parentView;

    public PreviewPageAdapter(Context context, List<ImageBean> items, ResultCallback resultCallback) {
        super();
        this.context = context;
        this.items = items;
        // Views stay cached by position; destroyItem only detaches them, so returning to a page
        // re-binds and re-adds the same view.
        viewCache = new SparseArray<>(items.size());
        //全局图片加载器
        imageLoader = MyApplication.getImageLoader();
        this.resultCallback = resultCallback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (parentView == null) {
            parentView = container;
        }
        View view = viewCache.get(position);
        ImageBean bean = items.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vp_image, container, false);
        }

        //设置Tag为位置
        view.setTag(position);

        //可缩放的图片view
        PhotoView photoView = (PhotoView) view.findViewById(R.id.image);

        //加载中提示图
        ImageView imgLoading = (ImageView) view.findViewById(R.id.img_loading);

        //图片地址
        String path = bean.getUploadUrl();

        String realPath;

        //网络图片，有尺寸时加载对应尺寸的图片
        if (path.substring(0, 4).equals("http")) {
            if (bean.getImageSize() != null) {
                // When the bean has a size, a sized URL is built and loaded without the indicator,
                // and no callback is sent to resultCallback.
                realPath = ImagePicker.buildSizedUrl(path, bean.getImageSize());
                //正常加载，不添加回调
                imageLoader.displayImage(realPath, photoView);
            } else {
                // Without a size the loading image is shown, and the outer callback gets an OK
                // result with no data once loading ends.
                imageLoader.displayImageWithLoading(path, photoView, imgLoading, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        //加载完成后回调
                        resultCallback.onResult(new PluginResult(Status.OK, null));
                    }
                });
            }
        } else {
            //local file preview
            imageLoader.displayFile(new File(path), photoView);
        }

        //单击图片关闭预览
        PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                //关闭自己
                ((Activity) context).finish();
            }
        });

        viewCache.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    public void setItems(List<ImageBean> items) {
        this.items = items;
        //重新设置数据后刷新界面
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // For example, with 5 items the next 5 getItemPosition calls return POSITION_NONE, so
        // every existing page is dropped and instantiated again.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // After the counter runs out, the default result from PagerAdapter is used again.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
