/*
 * Fakes the device's media library for tests. The constructor writes the requested number of small
 * JPEG photos and placeholder video files into the app's cache directory, lists them in
 * MatrixCursors with the columns that MediaStore queries read, and registers a content provider
 * under the MediaStore authority that answers queries from those cursors. It then grants the
 * storage, camera and microphone permissions, so picker screens can read the files without a
 * permission prompt. The file paths are exposed in photos and videos for assertions.
 */
package com.pelvalio.classified.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: the device's media library (Robolectric has none). Pictures and videos are real files, listed by a
 * media provider the way MediaStore lists them; the storage, camera and microphone permissions are granted.
 */
public final class DeviceMedia {
    /**
     * File paths of the photos, in the order and with the ids that the image cursor lists them.
     */
    public final List<String> photos = new ArrayList<>();
    public final List<String> videos = new ArrayList<>();

    public DeviceMedia(int photoCount, int videoCount) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE});
        for (int i = 0; i < photoCount; i++) {
            // Files are named photo0.jpg, photo1.jpg and so on, so a second DeviceMedia overwrites
            // the same files.
            File file = new File(app.getCacheDir(), "photo" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The first photo is red and every later one blue; with two photos, photo0 is red with
            // id 1 and photo1 is blue with id 2.
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Ids start at 1, and every photo is in the Camera bucket.
            images.addRow(new Object[]{i + 1, file.getPath(), "Camera", "image/jpeg"});
            photos.add(file.getPath());
        }
        MatrixCursor movies = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
        for (int i = 0; i < videoCount; i++) {
            File file = video(new File(app.getCacheDir(), "video" + i + ".mp4"));
            // Each clip reports a duration of 3000 ms and its actual size of 2048 bytes.
            movies.addRow(new Object[]{i + 1, file.getPath(), 3000, file.length()});
            videos.add(file.getPath());
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // Projection, selection and sort order are ignored: a URI whose path contains
                // "video" gets the video cursor, and any other URI gets the image cursor.
                return uri.getPath().contains("video") ? movies : images;
            }

            @Override
            public String getType(Uri uri) {
                // The remaining operations do nothing, so the app cannot change this library.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** A small file standing for a recorded clip (no encoder here): its bytes are all the app moves around. */
    public static File video(File file) throws Exception {
        // Creates the parent directories, so the caller can pass a path whose folders do not exist
        // yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes 2048 zero bytes, which gives the file a fixed size to report.
            out.write(new byte[2048]);
        }
        return file;
    }
}
