/*
 * Album grid adapter over the photos of the current folder, with an optional category header row
 * and an optional camera row in front. getItemViewType, getItemCount and the photo lookup in
 * onBindViewHolder share one offset rule: the header takes position 0, the camera the next
 * position, and the camera appears only for folder index 0. A photo tap asks OnItemCheckListener
 * about the count the tap would give and toggles the selection only on a true answer. In single
 * mode (selectMode 1), the toggle returns the selection to the Activity and finishes it, and a
 * header category tap finishes the Activity with result code 1.
 */
package com.pelvalio.classified.plugin.picture.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.plugin.picture.album.entity.ImageFolder;
import com.pelvalio.classified.plugin.picture.album.entity.ImageItem;
import com.pelvalio.classified.plugin.picture.album.listener.OnItemCheckListener;
import com.pelvalio.classified.plugin.picture.album.listener.OnPhotoClickListener;
import com.pelvalio.classified.plugin.picture.album.permission.ActivityUtil;
import com.pelvalio.classified.plugin.picture.album.widget.SquareItemLayout;
import com.pelvalio.classified.ui.adapter.CategoryAdapter;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片列表适配器，条目包括相机、图片和头部分类栏
 *
 */
public class PhotoListAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    private View.OnClickListener cameraClickListener = null;

    private OnItemCheckListener itemCheckListener = null;

    private RequestManager glideRequests;

    private boolean showHeader = false;

    private boolean showCamera = true;

    private int itemWidth;

    private int spanCount = 3;

    //图片选择模式，1为单选
    private int selectMode;
    private Activity activity;

    private PhotoListAdapter(Context context, RequestManager glideRequests,
                             List<ImageFolder> images) {
        // items, selectedPhotos and folderIndex are inherited from SelectableAdapter.
        this.items = images;
        this.glideRequests = glideRequests;
        // Always uses the default of three columns here, so itemWidth is a third of the screen
        // width.
        initItemWidth(context, spanCount);
    }

    public PhotoListAdapter(Context context, RequestManager glideRequests,
                            List<ImageFolder> images,
                            ArrayList<String> initialPhotos, int mode) {
        this(context, glideRequests, images);
        this.selectedPhotos = new ArrayList<String>();
        selectMode = mode;
        // The context must be an Activity: the cast fails otherwise, and both result paths finish
        // this Activity.
        this.activity = (Activity) context;
        if (initialPhotos != null) {
            // Starting picks are copied in, so they show as selected and count toward the limit.
            selectedPhotos.addAll(initialPhotos);
        }
    }

    // 100:相机 101:图片 102:头部分类栏
    @Override
    public int getItemViewType(int position) {
        // With header and camera, position 0 is the header, 1 the camera, and 2 onward are photos.
        if (showHeader) {
            if (position == 0) {
                return 102;
            } else if (hasCameraItem() && position == 1) {
                return 100;
            } else {
                return 101;
            }
        } else {
            if (hasCameraItem() && position == 0) {
                return 100;
            } else {
                return 101;
            }
        }
    }

    private boolean hasCameraItem() {
        // The camera row belongs only to folder index 0, so other folders start straight with
        // photos.
        return showCamera && folderIndex == 0;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Without a header every row is an ItemViewHolder (types 100 and 101), so the cast holds.
        // With a header, the HeaderViewHolder would not fit the cast, so nothing is cleared then.
        if (!showHeader) {
            Glide.clear(((ItemViewHolder) holder).photoImage);
        }
        super.onViewRecycled(holder);
    }

    public ArrayList<String> getSelectedPhotos() {
        // A new list, sized for the picked photos (getAllPhotos() is their count), holding
        // selectedPhotos. Changing it does not touch the adapter's selection.
        ArrayList<String> selectedPhoto = new ArrayList<>(getAllPhotos());
        selectedPhoto.addAll(selectedPhotos);
        return selectedPhoto;
    }

    public void setOnCameraClickListener(View.OnClickListener mCameraClickListener) {
        this.cameraClickListener = mCameraClickListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
    }

    private void initItemWidth(Context context, int spanCount) {
        this.spanCount = spanCount;
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // A 1080-pixel-wide screen with 3 columns gives 360, the square size Glide decodes each
        // photo to below.
        itemWidth = dm.widthPixels / spanCount;
    }


    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
            int viewType) {
        switch (viewType) {
            case 100:
            case 101:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mis_list_item_photo_layout, parent, false);
                return new ItemViewHolder(itemView);
            case 102:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.album_layout_recycler_folder_bar, parent, false);
                return new HeaderViewHolder(headerView);
            default:
                // getItemViewType returns only 100, 101 or 102.
                return null;
        }
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 100:
                ItemViewHolder cameraHolder = (ItemViewHolder) holder;
                cameraHolder.checkIcon.setVisibility(View.GONE);
                cameraHolder.photoImage.setScaleType(ImageView.ScaleType.CENTER);
                cameraHolder.photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (cameraClickListener != null) {
                            cameraClickListener.onClick(v);
                        }
                    }
                });
                break;
            case 101:
                List<ImageItem> photos = getPhotos();
                final ImageItem photo;
                // Skips the leading rows: header plus camera shift by 2, and either one alone by
                // 1. With header and camera, position 5 reads photos.get(3).
                if (showHeader) {
                    if (hasCameraItem()) {
                        photo = photos.get(position - 2);
                    } else {
                        photo = photos.get(position - 1);
                    }
                } else {
                    if (hasCameraItem()) {
                        photo = photos.get(position - 1);
                    } else {
                        photo = photos.get(position);
                    }
                }
                //加载图片

                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Skips the load when the view's Activity is no longer alive.
                if (ActivityUtil.isAlive(itemHolder.photoImage.getContext())) {
                    DrawableTypeRequest requestBuilder = glideRequests.load(new File(photo.getPath()));
                    requestBuilder.centerCrop();
                    // Neither the memory nor the disk cache is used, so every bind decodes the
                    // file again, centre-cropped at itemWidth by itemWidth.
                    requestBuilder.skipMemoryCache(true);
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                    requestBuilder.override(itemWidth, itemWidth);
                    requestBuilder.placeholder(R.drawable.loading_background);
                    requestBuilder.error(R.drawable.loading_background);
                    requestBuilder.into(itemHolder.photoImage);
                }

                //显示选择的图标
                itemHolder.checkIcon.setVisibility(View.VISIBLE);
                final boolean selected = isSelected(photo);
                itemHolder.checkIcon.setSelected(selected);
                itemHolder.photoImage.setSelected(selected);

                if (selected) {
                    itemHolder.checkIcon.setImageResource(R.drawable.ic_carefully_chose2);

                } else {
                    itemHolder.checkIcon.setImageResource(R.drawable.ic_carefully_chose);

                }

                //处理选中事件
                final ImageItem clickedPhoto = photo;
                itemHolder.itemLayout.setOnClickListener(
                        new SafeClickListener(v -> {
                                // Reads the adapter position at click time rather than the bound
                                // one, so the later notifyItemChanged hits the right row.
                                final int itemPosition = holder.getAdapterPosition();
                                boolean shouldChecked = true;
                                if (itemCheckListener != null) {
                                    // The count after this tap is the current selection minus one
                                    // when unselecting, plus one when selecting: 3 selected and an
                                    // unselected photo tapped gives 4.
                                    int selectedItemCount =
                                            getSelectedItems().size() + (isSelected(clickedPhoto) ? -1 : 1);
                                    //返回true，控制是否可以触发选中效果
                                    shouldChecked = itemCheckListener.onItemCheck(itemPosition,
                                            clickedPhoto, selectedItemCount);

                                }
                                if (shouldChecked) {
                                    toggleSelection(clickedPhoto);
                                    // Single mode returns at once. The cast holds because the
                                    // public constructor creates selectedPhotos as an ArrayList.
                                    if (selectMode==1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("maxCountOne",1);
                                        intent.putStringArrayListExtra("SELECTED_PHOTOS",
                                                (ArrayList<String>) selectedPhotos);
                                        activity.setResult(Activity.RESULT_OK, intent);
                                        activity.finish();
                                    }
                                   notifyItemChanged(itemPosition);
                                }

                        }));

                break;

            case 102:
                //列表
                List<CategoryData> stringList=MyApplication.getRepository().getCategories();
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                //设置水平滚动
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                HeaderViewHolder headerViewHolder1 = (HeaderViewHolder) holder;
                headerViewHolder1.recyclerView.setLayoutManager(layoutManager);

                CategoryAdapter adapter1 = new CategoryAdapter(activity, stringList,
                        new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        Intent intent = new Intent();
                        intent.putExtra("SELECTED_PHOTOS",result.getMessage().toString());
                        // Result code 1 carries the chosen category's message as a string under
                        // the same "SELECTED_PHOTOS" key used for photo paths.
                        activity.setResult(1, intent);
                        activity.finish();
                    }
                });

                headerViewHolder1.recyclerView.setAdapter(adapter1);
                break;
            default:
                break;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView1);

        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public SquareItemLayout itemLayout;

        ImageView photoImage;

        ImageView checkIcon;

        ItemViewHolder(View itemView) {
            super(itemView);

            photoImage = (ImageView) itemView.findViewById(R.id.v_photo_picker_photo);

            checkIcon = (ImageView) itemView.findViewById(R.id.v_photo_picker_check);

            itemLayout = itemView.findViewById(R.id.photo_item_layout);
        }
    }

    @Override public int getItemCount() {
        int itemCount;

        // With no folders the photo count is 0, but the header and camera rows still count.
        if (items.size() == 0) {
            itemCount = 0;
        } else {
            itemCount = getPhotos().size();
        }

        if (showHeader) {
            if (hasCameraItem()) {
                itemCount += 2;
            } else {
                itemCount += 1;
            }
        } else {
            if (hasCameraItem()) {
                itemCount += 1;
            }
        }
        return itemCount;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Under a StaggeredGridLayoutManager, the header at layout position 0 spans all columns;
        // other layout managers are left alone.
        if (showHeader) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p =
                        (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }
}
