package com.pelvalio.classified.json;

import android.content.Context;

import com.pelvalio.classified.database.CircleRequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Another name some pages use for ImageUtils; every call goes to ImageUtils' one implementation.
 */
public class ImagePicker extends ImageUtils {

    /**
     * Off the main thread, saves the launch advert at url as advertisement/name+extension in the
     * cache and then records that file name under "LaunchScreen" in store, where the splash and
     * advert pages look for it. Nothing is recorded when the download fails.
     */
    public static void downloadImage(Context context, String url, String name, String extension, CircleRequestParams store) {
        new Thread(() -> {
            File dir = new File(context.getExternalCacheDir(), "advertisement");
            if (!dir.exists()) dir.mkdirs();
            String fileName = name + extension;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                store.put("LaunchScreen", fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
