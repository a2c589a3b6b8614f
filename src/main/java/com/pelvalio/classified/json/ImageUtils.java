/*
 * Image and video helpers for pages. They fetch a bitmap over HTTP, open the album picker, open
 * the image browser activity through ActivityLauncher, copy ImageBean lists, pull image URLs out
 * of HTML, and insert a size suffix into a file name. Two jobs run on a new thread and report to a
 * caller's Handler: compressImage sends what 1 with an ImageBean, and video-frame extraction sends
 * what 3. The frame is sent as a cached-file path by extractVideoThumbnail and as a Bitmap by the
 * three-argument extractVideoFrame. The many short public methods near the end only forward to
 * these jobs under other names.
 */
package com.pelvalio.classified.json;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.plugin.picture.album.AlbumPicker;
import com.pelvalio.classified.plugin.picture.preview.ImageBrowseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * Group 1 captures everything after src= up to the next '>'. For <img alt=x src="a.png"
     * width=2>, the group is "a.png" width=2, and extractImageBeans then trims it by its first
     * character.
     */
    private final static Pattern imgTagPattern = Pattern.compile(
            "<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    /**
     * 从指定网址获取一个bitmap
     */
    public static Bitmap loadBitmapFromUrl(String url) {
        // Blocking network call; it must run off the main thread, since Android rejects network
        // I/O there.
        HttpURLConnection conn = null;
        try {
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream inputStream = conn.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (IOException e) {
            // Any I/O failure gives null. BitmapFactory.decodeStream can also return null for data
            // it cannot decode, so callers must handle null either way.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 打开一个相册
     *
     * @param count     需要选择图片的总数
     * @param crop      是否要进行照片裁剪
     */
    public static void openAlbum(Activity activity, int count, List<String> pathLists, boolean crop) {
        AlbumPicker.Builder builder = AlbumPicker.builder();
        builder.setMaxCount(count);
        builder.setFilterEnabled(false);
        builder.setShowCamera(false);
        builder.setCrop(crop);
        // Request code 233 identifies the picker's result in the activity's onActivityResult.
        builder.start(activity, 233);
    }

    /**
     * 将图片保存至缓存文件夹,并且返回图片地址
     */
    private static String saveBitmapToCache(Context context, Bitmap bitmap) {
        // mkdir creates only the last directory. The external cache directory is taken as it comes
        // from context.
        File directory = new File(context.getExternalCacheDir(), "image");
        if (!directory.exists()) {
            directory.mkdir();
        }
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // write to the same file.
        String imagePath = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(directory, imagePath);
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile.getPath();
    }

    /**
     * 打开图片浏览器
     */
    public static void openImageBrowser(Context context, List<ImageBean> imageBeanList, int position) {
        // The list goes through buildIntentWithExtras, which puts it only if it is Serializable,
        // as an ArrayList is. position is put as an int.
        ActivityLauncher.startActivityWithExtras((Activity) context, ImageBrowseActivity.class, "images_browser", imageBeanList, "position_browser", position);
    }

    /**
     * 专门用于复制一组ImageBeanList中的每一个ImageBean对象
     */
    public static void copyImageBeans(List<ImageBean> tagList, List<ImageBean> listCopy) {
        // Appends to listCopy without clearing it. Each copy carries only the file names and id,
        // with notify set to false; any other field of ImageBean is left at its default.
        for (int i = 0; i < tagList.size(); i++) {
            ImageBean bean = new ImageBean();
            bean.setNotify(false);
            bean.setFileNames(tagList.get(i).getFileNames());
            bean.setId(tagList.get(i).getId());
            listCopy.add(bean);
        }
    }

    /**
     * 提取视频的缩略图，并将其保存在Cache文件夹中
     */
    public static void extractVideoThumbnail(Context context, String path, int kind, Handler handler) {
        // Runs on a new thread. A null or empty path, or a video with no readable frame, ends the
        // job with no message at all.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (path == null) {
                    return;
                }
                if (path.equals("")) {
                    return;
                }
                Bitmap bitmap = extractVideoFrame(path, kind);
                if (bitmap == null) {
                    return;
                }
                //将缩略图保存到Cache中
                String s = saveBitmapToCache(context, bitmap);
                Message message = new Message();
                // what 3 with obj set to the cached JPEG's path as a String. The three-argument
                // extractVideoFrame also uses what 3 but sends a Bitmap, so a shared handler must
                // check obj's type.
                message.what = 3;
                message.obj = s;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * A frame of the video at path (a file or an http(s) address), or null when none can be read.
     * MINI_KIND scales it so the longer side is at most 512; MICRO_KIND crops it to 90x90.
     */
    static Bitmap extractVideoFrame(String path, int kind) {
        Bitmap bitmap = null;
        //取得的是帧图片
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network addresses go through the overload that takes a header map, here empty.
            // Anything else is treated as a local file path.
            if (path.startsWith("http://")
                    || path.startsWith("https://")
                    || path.startsWith("widevine://")) {
                retriever.setDataSource(path, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // A negative time lets the retriever return whatever frame it considers representative
            // rather than one at a set position.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // release can throw IOException on newer platform versions, so that is caught here
                // along with runtime failures.
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        //以下是计算缩略图尺寸
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // Only frames larger than 512 are shrunk, keeping the aspect ratio. For 1920x1080,
            // scale = 512 / 1920 ≈ 0.267, giving 512x288.
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // Center-crops to 90x90. OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only
            // the returned bitmap may be used.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 90, 90, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 为文件名加上一个后缀
     */
    public static String addSuffixToFileName(String path, String suffix) {
        String newPath = "";
        if (path != null) {
            if (!path.equals("")) {
                try {
                    // Inserts suffix before the last dot. For "a/b.jpg" with "_s", newPath is
                    // "a/b_s" and the result is "a/b_s.jpg".
                    newPath = path.substring(0, path.lastIndexOf(".")) + suffix;
                    return newPath
                            + path.substring(path.lastIndexOf("."), path.length());
                } catch (Exception e) {
                    // With no dot, lastIndexOf returns -1 and substring throws, so the method
                    // returns newPath, which is still "".
                    return newPath;
                }
            }
        }
        // null or empty input gives null, while a path without a dot gives "" as shown above.
        return null;
    }

    /**
     * 提取一段Html字符串中的img节点，并且将其中的src地址，转换到一个url类型的list
     * 里面并返回该list
     */
    public static List<ImageBean> extractImageBeans(String html) {
        // Each match gives one ImageBean whose only set field is the upload-image URL. A page with
        // no img tags gives an empty list.
        Matcher matcher = imgTagPattern.matcher(html);
        List<ImageBean> imageBeanList = new ArrayList<>();
        while (matcher.find()) {
            String url = matcher.group(1);

            if (url == null) {
                continue;
            }
            if (url.startsWith("'")) {
                ImageBean bean = new ImageBean();
                // For a quoted value, the search for the closing quote starts just after the
                // opening one in the whole html string. The URL is the text between the quotes,
                // and an unclosed quote skips the tag.
                int end = html.indexOf("'", matcher.start(1) + 1);
                if (end < 0) {
                    continue;
                }
                url = html.substring(matcher.start(1) + 1, end);
                bean.setUploadImage(url);
                imageBeanList.add(bean);
                continue;
            }
            if (url.startsWith("\"")) {
                ImageBean bean = new ImageBean();
                int end = html.indexOf("\"", matcher.start(1) + 1);
                if (end < 0) {
                    continue;
                }
                url = html.substring(matcher.start(1) + 1, end);
                bean.setUploadImage(url);
                imageBeanList.add(bean);
                continue;
            }
            ImageBean bean = new ImageBean();
            // An unquoted value ends at the first whitespace. For src=a.png width=2, the captured
            // "a.png width=2" becomes "a.png".
            bean.setUploadImage(url.split("\\s")[0]);
            imageBeanList.add(bean);
        }
        return imageBeanList;
    }

    // ---- the names pages call these jobs by ----

    public static void pickPhotos(Activity activity, int count) {
        // Always opens the album without cropping and with no preselected paths.
        openAlbum(activity, count, null, false);
    }

    public static void pickPhoto(Activity activity, int count) {
        pickPhotos(activity, count);
    }

    public static void pickImages(Activity activity, int count) {
        pickPhotos(activity, count);
    }

    public static void openGallery(Activity activity, int count) {
        pickPhotos(activity, count);
    }

    public static void choosePhoto(Activity activity, int count) {
        pickPhotos(activity, count);
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmapToCache(context, bitmap);
    }

    public static void previewImages(Context context, List<ImageBean> images, int position) {
        openImageBrowser(context, images, position);
    }

    public static void preview(Context context, List<ImageBean> images, int position) {
        openImageBrowser(context, images, position);
    }

    public static void mergeImages(List<ImageBean> from, List<ImageBean> to) {
        copyImageBeans(from, to);
    }

    public static void appendImages(List<ImageBean> from, List<ImageBean> to) {
        copyImageBeans(from, to);
    }

    public static void mergePhotos(List<ImageBean> from, List<ImageBean> to) {
        copyImageBeans(from, to);
    }

    public static String getSizedUrl(String url, String size) {
        return addSuffixToFileName(url, size);
    }

    public static String resizeUrl(String url, String size) {
        return addSuffixToFileName(url, size);
    }

    public static String buildSizedUrl(String url, String size) {
        return addSuffixToFileName(url, size);
    }

    public static String buildUrl(String url, String size) {
        return addSuffixToFileName(url, size);
    }

    public static Bitmap getBitmapFromUrl(String url) {
        return loadBitmapFromUrl(url);
    }

    public static List<ImageBean> parseImages(String html) {
        return extractImageBeans(html);
    }

    /**
     * Off the main thread, shrinks the photo at path (halved until its longer side is at most 1280, JPEG quality 80)
     * into path_c.jpg beside it, then sends handler what 1 with an ImageBean (new id, the small
     * file's path; the original path if it cannot be read).
     */
    public static void compressImage(String path, Handler handler) {
        new Thread(() -> {
            String result = path;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds, only the size is read and no pixels are allocated. If the
            // file cannot be read, outWidth and outHeight stay -1, the loop below does not run,
            // and the later decode gives null.
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side divided by it is at most 1280. For
            // 4000x3000: 4000/1 and 4000/2 = 2000 exceed 1280, and 4000/4 = 1000 stops the loop,
            // so the decode is at a quarter of the size.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                // The regex removes only an extension in the last path segment. "/x/p.png" becomes
                // "/x/p_c.jpg", and "/x.d/p" becomes "/x.d/p_c.jpg".
                String out = path.replaceAll("\\.[^./]*$", "") + "_c.jpg";
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    result = out;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ImageBean bean = new ImageBean();
            bean.setId(UUID.randomUUID().toString());
            bean.setFileNames(result);
            // Sent whether or not compression succeeded. fileNames then holds either the _c.jpg
            // path or the original path.
            handler.sendMessage(handler.obtainMessage(1, bean));
        }).start();
    }

    /**
     * This method and the five after it only call compressImage, despite names such as scanFile
     * that suggest other work.
     */
    public static void handleCameraPhoto(String path, Handler handler) {
        compressImage(path, handler);
    }

    public static void handleCapture(String path, Handler handler) {
        compressImage(path, handler);
    }

    public static void processCameraImage(String path, Handler handler) {
        compressImage(path, handler);
    }

    public static void sendImage(String path, Handler handler) {
        compressImage(path, handler);
    }

    public static void scanFile(String path, Handler handler) {
        compressImage(path, handler);
    }

    public static void notifyMediaScan(String path, Handler handler) {
        compressImage(path, handler);
    }

    /** Off the main thread, sends handler what 3 with a frame of the video (see extractVideoFrame). */
    public static void extractVideoFrame(String path, int kind, Handler handler) {
        // Same job as extractVideoThumbnail, but the Bitmap itself is the message's obj and
        // nothing is written to the cache.
        new Thread(() -> {
            Bitmap bitmap = path == null || path.isEmpty() ? null : extractVideoFrame(path, kind);
            if (bitmap != null) handler.sendMessage(handler.obtainMessage(3, bitmap));
        }).start();
    }

    public static void handleVideo(String path, int kind, Handler handler) {
        extractVideoFrame(path, kind, handler);
    }

    public static void processVideo(String path, int kind, Handler handler) {
        extractVideoFrame(path, kind, handler);
    }

    public static void sendMedia(String path, int kind, Handler handler) {
        extractVideoFrame(path, kind, handler);
    }
}
