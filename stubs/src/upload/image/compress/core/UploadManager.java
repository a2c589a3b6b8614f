// Stand-in for an unpublished image compression library (upload.image.compress, not served by any registry),
// plain version: each file is decoded scaled down so its longer side is at most 1280 px and written again as a
// JPEG of quality 80 (Bitmap.compress) into the app's cache folder "compressed". Files that are no still image
// (or a GIF) pass through as they are. Work runs on a background thread; the listener hears, on the main
// thread, onStart once, then onSuccess (or onError for a missing or unwritable file) for each file in order.
package upload.image.compress.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class UploadManager {
    private static final int MAX_SIDE = 1280;

    public static Task with(Context context) {
        return new Task(context.getApplicationContext());
    }

    public static final class Task {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private UploadListener listener;

        Task(Context context) {
            this.context = context;
        }

        public Task addFile(File file) {
            files.add(file);
            return this;
        }

        public Task addFiles(List<File> files) {
            this.files.addAll(files);
            return this;
        }

        public Task setListener(UploadListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            Handler main = new Handler(Looper.getMainLooper());
            List<File> work = new ArrayList<>(files);
            new Thread(() -> {
                main.post(() -> {
                    if (listener != null) {
                        listener.onStart();
                    }
                });
                for (File file : work) {
                    try {
                        File out = compress(file);
                        main.post(() -> {
                            if (listener != null) {
                                listener.onSuccess(out);
                            }
                        });
                    } catch (IOException e) {
                        main.post(() -> {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }, "image-compress").start();
        }

        private File compress(File file) throws IOException {
            if (file == null || !file.isFile()) {
                throw new FileNotFoundException(String.valueOf(file));
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || "image/gif".equals(bounds.outMimeType)) {
                return file;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                return file;
            }
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            File dir = new File(context.getCacheDir(), "compressed");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
