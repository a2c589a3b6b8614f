/*
 * Lists device photos in a staggered grid, lets the user switch albums from a popup, and can add a
 * new photo from the camera. onCreate reads the arguments set by newInstance, builds the photo and
 * folder adapters over one shared folders list, and starts an album load whose callback refills
 * that list and refreshes both adapters. onCreateView wires the grid, the folder popup on the
 * switch button, the camera tile and a scroll listener that pauses Glide while the list moves
 * fast. A capture uses request code 1, and a successful result puts the new path at the front of
 * folder 0. Camera state goes through CameraHelper in the save and restore callbacks.
 */
package com.pelvalio.classified.plugin.picture.album.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvalio.classified.R;
import com.pelvalio.classified.plugin.picture.album.entity.ImageFolder;
import com.pelvalio.classified.plugin.picture.album.entity.ImageItem;
import com.pelvalio.classified.plugin.picture.album.adapter.FolderAdapter;
import com.pelvalio.classified.plugin.picture.album.adapter.PhotoListAdapter;
import com.pelvalio.classified.plugin.picture.album.utils.AlbumLoader;
import com.pelvalio.classified.plugin.picture.album.utils.CameraHelper;
import com.pelvalio.classified.plugin.picture.album.permission.PermissionHelper;
import com.pelvalio.classified.plugin.picture.album.utils.ScrollUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for image picker
 * 照片选择
 */
public class PhotoPickerFragment extends Fragment {

    /**
     * Upper bound on the rows the popup is sized for; it is static, so a change applies to every
     * instance.
     */
    public static int maxPopupItems = 4; // default max popup items
    int columnCount;
    private List<ImageFolder> folders;
    private ListPopupWindow folderPopup;
    private PhotoListAdapter photoAdapter;
    private FolderAdapter folderAdapter;
    /**
     * Taken straight from the "origin" argument and handed to the photo adapter, so it is null
     * when no list was passed.
     */
    private ArrayList<String> selectedPaths;
    private int maxCount;
    private RequestManager glideRequests;
    private CameraHelper cameraHelper;
    /**
     * Compared against the dy of each onScrolled call, in pixels.
     */
    private int scrollThreshold = 30; // scroll distance above which image loading pauses


    /**
     * The keys written here must match the ones read in onCreate; the defaults there (count 9,
     * column 3, camera true) only apply when the arguments were built some other way.
     */
    public static PhotoPickerFragment newInstance(boolean showHeader, boolean showCamera, boolean showGif, int column, int count, ArrayList<String> origin) {
        Bundle args = new Bundle();
        args.putBoolean("header", showHeader);
        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putInt("column", column);
        args.putInt("count", count);
        args.putStringArrayList("origin", origin);

        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained, so onCreate (and the album load) runs again after
        // rotation with the new activity, and onCreateView rebuilds the popup.
        setRetainInstance(false); // do not keep instance after orientation changed
        // Glide requests are bound to the hosting activity's lifecycle, and the same manager is
        // shared by both adapters and the scroll listener.
        glideRequests = Glide.with(getActivity());
        folders = new ArrayList<>();
        selectedPaths = getArguments().getStringArrayList("origin");
        maxCount = getArguments().getInt("count", 9);
        columnCount = getArguments().getInt("column", 3);
        boolean showCamera = getArguments().getBoolean("camera", true);

        // Both adapters hold this same list object, which is why the load callback clears and
        // refills it in place instead of assigning a new list.
        photoAdapter = new PhotoListAdapter(getActivity(), glideRequests, folders, selectedPaths, maxCount);
        photoAdapter.setShowCamera(showCamera);
        photoAdapter.setShowHeader(getArguments().getBoolean("header"));
        folderAdapter = new FolderAdapter(glideRequests, folders);

        final Bundle mediaStoreArgs = new Bundle();
        // The gif flag is passed on to the loader under a different key than the fragment
        // argument.
        mediaStoreArgs.putBoolean("SHOW_GIF", getArguments().getBoolean("gif"));
        AlbumLoader.loadAlbums(getActivity(), mediaStoreArgs, new AlbumLoader.AlbumLoadCallback() {
            @Override
            public void onAlbumsLoaded(final List<ImageFolder> data) {
                PhotoPickerFragment.this.folders.clear();
                PhotoPickerFragment.this.folders.addAll(data);
                photoAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
                // This can run before onCreateView has created the popup, and updatePopupHeight
                // skips that case through its null check.
                updatePopupHeight();
            }
        });
        //新建拍照工具实例
        cameraHelper = new CameraHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.picker_fragment_photo_picker, container, false);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        // This lets the layout move items between spans to close gaps left by items of different
        // heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        final RecyclerView rvPhotos = (RecyclerView) rootView.findViewById(R.id.rv_photos);
        rvPhotos.setLayoutManager(layoutManager);
        //adapter
        rvPhotos.setAdapter(photoAdapter);
        //add default ItemAnimator (add | remove | move | change)
        rvPhotos.setItemAnimator(new DefaultItemAnimator());
        //initial setting for popupWindow
        final Button btSwitchDirectory = (Button) rootView.findViewById(R.id.button);
        folderPopup = new ListPopupWindow(getActivity());
        // ListPopupWindow widths are in pixels, so this is a fixed pixel width whatever the screen
        // density.
        folderPopup.setWidth(720);
        folderPopup.setAnchorView(btSwitchDirectory);
        folderPopup.setAdapter(folderAdapter);
        folderPopup.setModal(true);
        folderPopup.setDropDownGravity(Gravity.BOTTOM);

        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //dismiss for first
                folderPopup.dismiss();
                // The click index matches folders because the folder adapter is backed by the same
                // list.
                final ImageFolder folder = folders.get(i);
                btSwitchDirectory.setText(folder.getName());
                //相册切换
                photoAdapter.setCurrentDirectoryIndex(i);
                photoAdapter.notifyDataSetChanged();
            }
        });
        //setting click listener  to call camera
        photoAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only when both checks pass; otherwise nothing starts here, and
                // onRequestPermissionsResult checks both again for request codes 1 and 3.
                if (PermissionHelper.checkStoragePermission(PhotoPickerFragment.this) && PermissionHelper.checkCameraPermission(PhotoPickerFragment.this)) {
                    startCamera();
                }
            }
        });
        //show dialog list
        btSwitchDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else if (!getActivity().isFinishing()) {
                    // The height is worked out again because the folder count may have changed
                    // since the popup was built.
                    updatePopupHeight();
                    folderPopup.show();
                }
            }
        });

        //add listener, pause glide while scrolling fast
        rvPhotos.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, dy 45 pauses all Glide requests, while dy 10 asks resumeLoading to
                // start them again.
                if (Math.abs(dy) > scrollThreshold) {
                    glideRequests.pauseRequests();
                } else {
                    resumeLoading();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滑动时恢复加载图片
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumeLoading();
                }
            }
        });
        return rootView;
    }

    /**
     * A failure to build the intent or to find a camera app is only printed, so the user sees no
     * reaction; request code 1 must match onActivityResult.
     */
    private void startCamera() {
        try {
            Intent intent = cameraHelper.createCaptureIntent();
            //request camera action
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request started by startCamera is handled, and a cancelled capture is
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Rebuilds the helper if it is missing so that the calls after it have an object to
            // use.
            if (cameraHelper == null) {
                FragmentActivity activity = getActivity();
                cameraHelper = new CameraHelper(activity);
            }
            cameraHelper.onPhotoCaptured();
            // If no albums have loaded yet, the photo is not added to the grid.
            if (folders.size() > 0) {
                String imagePath = cameraHelper.getCurrentPhotoPath();
                ImageFolder allPhotosFolder = folders.get(0);
                //add data at first
                allPhotosFolder.getPhotos().add(0, new ImageItem(imagePath.hashCode(), imagePath));
                allPhotosFolder.setCoverPath(imagePath);
                //通知相册adapter
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked, so a request for several permissions continues
        // if the first one was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Codes 1 and 3 both lead back to the camera, and any other code is ignored.
            switch (requestCode) {
                case 1:
                case 3:
                    if (PermissionHelper.checkCameraPermission(this)
                            && PermissionHelper.checkStoragePermission(this)) {
                        startCamera();
                    }
                    break;
            }
        }
    }

    public PhotoListAdapter getPhotoListAdapter() {
        return photoAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the helper store its capture state in the bundle before the fragment's own state is
        // saved.
        cameraHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // On a fresh start savedInstanceState is null and is passed to the helper as it is.
        cameraHelper.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * update popup view's height.
     */
    public void updatePopupHeight() {
        if (folderAdapter != null) {
            final int len = folderAdapter.getCount();
            // For example, 6 folders with the limit of 4 give 4 rows, 2 folders give 2 rows, and
            // no folders give height 0.
            final int showCount = len < maxPopupItems ? len : maxPopupItems;
            if (folderPopup != null) {
                //根据相册数量设置总高度
                folderPopup.setHeight(showCount * getResources().getDimensionPixelOffset(R.dimen.__picker_item_directory_height));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Empties every folder's path and photo lists, detaches them and drops the shared list, so
        // the adapters lose their data.
        super.onDestroy();
        // release resource
        if (folders != null) {
            //遍历folders
            for (ImageFolder folder : folders) {
                folder.getPhotoPaths().clear();
                folder.getPhotos().clear();
                folder.setPhotos(null);
            }
            folders.clear();
            folders = null;
        }
    }

    private void resumeLoading() {
        // Requests resume only when ScrollUtil allows it; otherwise they stay paused.
        if (ScrollUtil.canLoadImage(this)) {
            glideRequests.resumeRequests();
        }
    }

}
