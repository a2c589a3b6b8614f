/*
 * Feeds a RecyclerView with ImageBean rows plus one trailing add slot while the list is below
 * maxCount, and takes drag moves through ItemMoveListener. Each bind picks the image source (file
 * name, upload image, video file or placeholder), sets the cover on the first item and the video
 * icon, and switches the status and loading views by the item's state. It also attaches click
 * handlers that report remove, delete and add taps to OnImageListener. The handlers capture the
 * bind position, so after moveItem reorders the list, notifyDragFinished rebinds every row.
 * maxCount starts at 0, so with no images and no setMaxCount call, getItemCount gives no rows.
 */
package com.pelvalio.classified.plugin.picture.album.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.album.swipe.ItemMoveListener;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.ui.widget.common.ProcessImageView;
import com.pelvalio.classified.ui.widget.common.SquareImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> implements ItemMoveListener {

    /**
     * Held by reference: removeImage and moveItem change the caller's list in place.
     */
    private List<ImageBean> images;

    private final ImageLoader imageLoader;
    private final Context context;
    //点击事件
    private OnImageListener listener;
    //当前列数
    private int columnCount;
    //最大数
    private int maxCount;
    //加载动画
    private final Animation loadAnimation;

    public PhotoAdapter(List<ImageBean> images, Context context) {
        // One Animation is shared by every loading icon, so it is cancelled only once no item is
        // in state 2.
        loadAnimation = ToastUtil.getLoadingAnimation(context);
        imageLoader = ImageLoader.getInstance(context);
        this.context = context;
        this.images = images;
    }

    /**
     * Does not notify; the caller has to call a notify method after replacing the list.
     */
    public void setImages(List<ImageBean> images) {
        this.images = images;
    }
    /**
     * 移除指定位置的条目
     */
    public void removeImage(int position) {
        images.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 设置当前列数
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * 设置最大数
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnImageListener(OnImageListener listener) {
        this.listener = listener;
    }



    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A position equal to images.size() exists only as the extra add slot from getItemCount.
        // It hides the status and loading views because a recycled holder may still show them from
        // an image row.
        if (position == images.size()) {
            holder.statusLayout.setVisibility(View.GONE);
            holder.loadingIcon.clearAnimation();
            holder.loadingIcon.setVisibility(View.GONE);
            if (images.size() != maxCount){
                // 最后一项为添加按钮
                if (images.size() == 0){
                    // An empty list shows the first-add icon; any other count shows the normal
                    // one.
                    holder.addImage.setImageResource(R.drawable.ic_add_icons_img);
                } else {
                    holder.addImage.setImageResource(R.drawable.ic_add_icons_nor);
                }
                holder.addImage.setVisibility(View.VISIBLE);

            }else {
                holder.addImage.setVisibility(View.GONE);
            }

        } else {
            holder.addImage.setVisibility(View.GONE);
            if (images.size() != 0){

                // 判断是网络图
                if (images.get(position).getFileNames() != null) {
                    imageLoader.loadUncachedWithPlaceholder(images.get(position).getFileNames(), R.drawable.loading_background, holder.progressImage);
                    // 显示上传进度
                    holder.progressImage.setProgress(images.get(position).getProcess());
                } else if (images.get(position).getUploadImage() != null) {
                    imageLoader.loadWithPlaceholder(images.get(position).getUploadImage(), R.drawable.loading_background, holder.progressImage);
                    // 判断是本地图片 加载中
                    holder.progressImage.setProgress(images.get(position).getProcess());
                } else if (images.get(position).getVideoFile() != null) {
                    // 判断视频
                    imageLoader.loadLocalFile(context, images.get(position).getVideoFile(),
                            holder.progressImage);
                } else {
                    // 加载占位图
                    imageLoader.loadById(R.drawable.loading_background, holder.progressImage);
                }

                // 第一张为图片且当前列数不为3时显示遮罩
                if ((images.get(0).getFileNames() != null || images.get(0).getUploadImage() != null) && position == 0) {
                    // The cover applies only to the first item, and only when that item has a file
                    // name or upload image. It is hidden at three columns and otherwise shown with
                    // background alpha 200 of 255.
                    if (columnCount == 3) {
                        holder.coverView.setVisibility(View.GONE);
                    } else {
                        holder.coverView.setVisibility(View.VISIBLE);
                        holder.coverView.getBackground().setAlpha(200);
                    }
                } else {
                    holder.coverView.setVisibility(View.GONE);
                }
            }

            // 判断是否为视频
            if (images.size() != 0 && images.get(position).isVideo()) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                // 跳转
                holder.videoIcon.setOnClickListener(new SafeClickListener(v -> {
                        String videoPath;
                        // Plays the local video file when one is set, otherwise the video URL.
                        if (images.get(position).getVideoFile() != null) {
                            videoPath = images.get(position).getVideoFile();
                        } else {
                            videoPath = images.get(position).getVideoUrl();
                        }
                        ActivityLauncher.startActivityWithExtras((Activity) context, VideoPlayActivity.class,"video_path", videoPath, "video_image", null);
                }));
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
        }
        // 点击时的监听
        holder.checkIcon.setOnClickListener(new SafeClickListener(v -> {
                // notifyDataSetChanged rebinds every row, so the positions each handler captured
                // follow the removal.
                if (listener != null) {
                    listener.onImageRemoved(position, images.get(position).isVideo());
                }
                notifyDataSetChanged();
        }));

        // 添加按钮的监听
        holder.addImage.setOnClickListener(new SafeClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick();
                }
        }));

        // 图片的监听
        holder.progressImage.setOnClickListener(new SafeClickListener(v -> {
                int newPos = position;
                // Only a non-video item in state 0 opens the browser. The browser gets a copy of
                // the list with the first video dropped, so images itself is untouched, and the
                // index is lowered by one.
                if (!images.get(position).isVideo() && images.get(position).getState() == 0) {
                    // 预览时去掉视频
                    List<ImageBean> imagesData = new ArrayList<>(images);
                    for (int i = 0; i < imagesData.size(); i++) {
                        if (imagesData.get(i).isVideo()) {
                            imagesData.remove(i);
                            newPos = newPos - 1;
                            break;
                        }
                    }
                    ImageUtils.openImageBrowser(context, imagesData, newPos);
                }
        }));

        // 根据状态切换状态栏与加载动画
        try {
            // On the add slot the position equals images.size(), so get throws when the list is
            // not empty, and the catch skips this state handling.
            if (images.size() != 0){
                int state = images.get(position).getState();
                switch (state) {
                    case 0:
                        holder.statusLayout.setVisibility(View.GONE);
                        holder.loadingIcon.clearAnimation();
                        holder.loadingIcon.setVisibility(View.GONE);
                        // Cancelling is skipped while any item is still in state 2, since that
                        // item's icon runs the same shared animation.
                        if (loadAnimation != null && !hasUploadingItem()) {
                            loadAnimation.cancel();
                        }
                        break;
                    case 1:
                        holder.statusLayout.setVisibility(View.VISIBLE);
                        holder.loadingIcon.clearAnimation();
                        holder.loadingIcon.setVisibility(View.GONE);
                        if (loadAnimation != null && !hasUploadingItem()) {
                            loadAnimation.cancel();
                        }
                        // State 1 also hides the video icon that the code above may have shown.
                        holder.videoIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.statusLayout.setVisibility(View.GONE);
                        holder.loadingIcon.setVisibility(View.VISIBLE);
                        if (loadAnimation != null) {
                            holder.loadingIcon.setAnimation(loadAnimation);
                        }
                        break;
                }
            }

        } catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }


        holder.statusLayout.setOnClickListener(new SafeClickListener(v -> {
                // 删除
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
        }));
    }

    public List<ImageBean> getImages() {
        return images;
    }

    /**
     * Scans the list and returns true as soon as one item has state 2.
     */
    private boolean hasUploadingItem() {
        for (ImageBean image : images) {
            if (image.getState() == 2) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.image_list_item, parent, false));
    }

    //拖动参数返回监听
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        //如果到达最后一个位置和视频，禁止交换
        if (images.size() == toPosition){
            // Refuses a drop onto the add slot (toPosition equal to size) or onto a video.
            return;
        }
        if (images.get(toPosition).isVideo()){
            return;
        }

        // Adjacent swaps shift the items between the two positions. Moving 0 to 2 in [A, B, C]
        // swaps 0/1 and then 1/2, giving [B, C, A], which matches the single notifyItemMoved
        // below.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(images, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(images, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
    }

    /** Binds every row again once a drag ends, so the positions the rows hold are current. */
    public void notifyDragFinished() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row serves as the add slot while below the limit. maxCount 9 with 4 images
        // gives 5 rows, with the add slot at position 4; at 9 images there are 9 rows.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    /**
     * 条目点击、删除和添加的监听
     */
    public interface OnImageListener {

        void onImageRemoved(int pos, boolean isVideo);

        void onDeleteClick(int newPos);

        void onAddClick();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ProcessImageView progressImage;

        ImageView checkIcon;

        SquareImageView addImage;

        TextView coverView;

        LinearLayout statusLayout;

        ImageView loadingIcon;

        ImageView videoIcon;

        ViewHolder(View itemView) {
            super(itemView);

            progressImage = itemView.findViewById(R.id.image);
            checkIcon = itemView.findViewById(R.id.check_icon);
            addImage = itemView.findViewById(R.id.add_image);
            coverView = itemView.findViewById(R.id.cover);
            statusLayout = itemView.findViewById(R.id.status_layout);
            loadingIcon = itemView.findViewById(R.id.loading_icon);
            videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }

}
