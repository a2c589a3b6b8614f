/*
 * Builds the picker's folder list from a single MediaStore query sorted by date added, newest
 * first. Each row goes into the catch-all folder and into the folder of its bucket name, created
 * on first sight with that row as its cover. The query runs on a new thread, and the result is
 * handed to the callback on the UI thread of the activity.
 */
package com.pelvalio.classified.plugin.picture.album.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.pelvalio.classified.plugin.picture.album.entity.ImageFolder;
import com.pelvalio.classified.plugin.picture.album.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore, newest first, grouped into one folder per album
 * after a first "所有图片" folder that holds them all. GIFs are left out unless args has SHOW_GIF.
 */
public class AlbumLoader {

    public interface AlbumLoadCallback {
        void onAlbumsLoaded(List<ImageFolder> data);
    }

    /** Loads off the main thread and reports on it. */
    public static void loadAlbums(Activity activity, Bundle args, AlbumLoadCallback callback) {
        // A null bundle counts as SHOW_GIF false, so GIFs are excluded.
        boolean showGif = args != null && args.getBoolean("SHOW_GIF");
        new Thread(() -> {
            List<ImageFolder> folders = load(activity, showGif);
            activity.runOnUiThread(() -> callback.onAlbumsLoaded(folders));
        }).start();
    }

    static List<ImageFolder> load(Activity activity, boolean showGif) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        // Passes the GIF MIME type as a bound argument instead of writing it into the selection.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] selectionArgs = showGif ? null : new String[]{"image/gif"};
        ImageFolder all = new ImageFolder();
        all.setName("所有图片");
        Map<String, ImageFolder> byName = new LinkedHashMap<>();
        // try-with-resources closes the cursor even if reading fails partway; a null cursor gives
        // a list holding only the catch-all folder.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // The column indexes follow the order of the columns array.
                int id = cursor.getInt(0);
                String path = cursor.getString(1);
                String bucket = cursor.getString(2);
                // A null bucket name is a valid key in the map, so such pictures share one folder
                // with a null name.
                ImageFolder folder = byName.get(bucket);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.setName(bucket);
                    // Rows arrive newest first, so the row that creates a folder is its newest
                    // picture and becomes its cover.
                    folder.setCoverPath(path);
                    byName.put(bucket, folder);
                }
                // Adds each picture to both folders, so the catch-all folder ends up with every
                // row.
                for (ImageFolder f : new ImageFolder[]{all, folder}) {
                    f.getPhotos().add(new ImageItem(id, path));
                    f.getPhotoPaths().add(path);
                }
                // Only the first row sets the catch-all cover, which makes it the newest picture
                // overall.
                if (all.getCoverPath() == null) all.setCoverPath(path);
            }
        }
        List<ImageFolder> folders = new ArrayList<>();
        folders.add(all);
        // LinkedHashMap keeps folders in first-seen order, so the folders follow the catch-all one
        // in the order of their newest pictures.
        folders.addAll(byName.values());
        return folders;
    }
}
