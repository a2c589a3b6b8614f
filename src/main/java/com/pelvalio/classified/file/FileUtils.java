/*
 * File helpers built mostly around the app's external cache directory: deleting files and folder
 * trees, building paths in its image, report and classified_video folders, copying a picked video
 * there, listing device videos of at most 25 MB from MediaStore, reading asset text, and building
 * an intent that opens a file in another app. The path builders create their folder before
 * returning, so a caller can write to the returned path at once. The methods after the alias
 * marker only forward to these under other names.
 */
package com.pelvalio.classified.file;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.pelvalio.videoplayer.Video;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    //  path: "/sdcard/test.txt" 或 "/sdcard/test"
    public static void deleteFileOrDirectory(String path) {
        File dir = new File(path);
        // A path that does not exist is ignored without error.
        if (dir.exists()) {
            if (dir.isFile()) {
                deleteSingleFile(path);
            } else {
                deleteDirectory(path);
            }
        }
    }

    private static boolean deleteDirectory(String path) {
        // A trailing separator is added before the folder is opened; the recursion below passes
        // absolute child paths.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Depth first: every child has to go before the folder itself, since File.delete fails on
        // a folder that still has entries. The first failure stops the walk and returns false,
        // leaving later entries and the folder in place.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteSingleFile(file.getAbsolutePath());
                if (!flag) break;
            }
            // 删除子目录
            else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        return dirFile.delete();
    }

    private static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // A folder or a missing path returns false instead of throwing.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean isFileExists(String filePath) {
        // Null, empty or whitespace-only paths count as not existing.
        if (filePath == null || filePath.trim().length() <= 0) {
            return false;
        }
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String getImageCachePath(Context context, String path) {
        File file = new File(context.getExternalCacheDir(), "image");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only the folder is made, not the file. Example: path "abc" gives <external
        // cache>/image/abc.jpg.
        return context.getExternalCacheDir().toString() + File.separator + "image/" + path + ".jpg";
    }

    public static String getReportPath(Context context, String path, String name) {
        File file = new File(context.getExternalCacheDir(), "report");
        if (!file.exists()) {
            file.mkdirs();
        }
        // name is used as the extension. Example: path "r1" and name "pdf" give <external
        // cache>/report/r1.pdf.
        return context.getExternalCacheDir().toString() + File.separator + "report/" + path + "." + name;
    }

    // 文件路径：视频

    public static String getVideoCachePath(Context context) {
        File file = new File(context.getExternalCacheDir(), "classified_video");
        if (!file.exists()) file.mkdirs();
        // The file name is the current time in milliseconds, so two calls within the same
        // millisecond return the same path.
        return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
    }

    /** Copies a picked video (a content or file link) into the video cache, for a path the player and upload can read. */
    public static File copyVideoToCache(Context context, Uri uri) throws IOException {
        File file = new File(getVideoCachePath(context));
        // try-with-resources closes both streams even when the copy throws; a resolver that yields
        // no stream raises an IOException carrying the uri text.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException(String.valueOf(uri));
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    // 获取视频
    public static List<Video> listVideos(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Stays null when the resolver returns no cursor, so callers get null rather than an empty
        // list in that case.
        List<Video> videos = null;
        if (null != cursor) {
            videos = new ArrayList<>();
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // MediaStore gives the duration in milliseconds; it is read as an int and widened
                // to long.
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

                // Bytes to MB. Example: 26,214,400 bytes is exactly 25 MB and is kept; one byte
                // more and the video is skipped.
                double fileSizeInMB = (double) fileSize / (1024 * 1024);
                if (fileSizeInMB <= 25) {
                    Video video = new Video();
                    video.setDuration(duration);
                    video.setPath(filePath);
                    videos.add(video);
                }
            }
            cursor.close();
        }
        return videos;
    }

    public static String readAssetFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            // Bytes are decoded with the platform default charset.
            return new String(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Intent getOpenFileIntent(String filePath, String type, Context context) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the activity start even when the context passed in is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.pelvalio.classified.config.FileProviderImpl", file);
            intent.setDataAndType(contentUri, type);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        return intent;
    }

    // ---- the names pages call these by (also as ImageFileUtils) ----

    public static void deleteDir(String path) {
        deleteFileOrDirectory(path);
    }

    public static void deleteFile(String path) {
        deleteFileOrDirectory(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static String getImagePath(Context context, String name) {
        return getImageCachePath(context, name);
    }

    public static String createImagePath(Context context, String name) {
        return getImageCachePath(context, name);
    }

    public static String createImageFile(Context context, String name) {
        return getImageCachePath(context, name);
    }

    public static String getVideoPath(Context context) {
        return getVideoCachePath(context);
    }

    public static String createVideoPath(Context context) {
        return getVideoCachePath(context);
    }

    public static String createVideoFile(Context context) {
        return getVideoCachePath(context);
    }

    /** A new file path in the video cache, where a compressed video is written before upload. */
    public static String getCacheDir(Context context) {
        return getVideoCachePath(context);
    }

    public static String getDownloadPath(Context context, String name, String extension) {
        return getReportPath(context, name, extension);
    }

    public static List<Video> getVideos(Context context) {
        return listVideos(context);
    }

    public static String readText(Context context, String assetName) {
        return readAssetFile(context, assetName);
    }

    /** Makes the folders a file is about to be written in. */
    public static void prepareFile(String path) {
        // A bare file name has no parent, and then no folder is made.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
    }
}
