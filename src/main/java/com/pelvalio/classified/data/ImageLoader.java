package com.pelvalio.classified.data;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.widget.image.ImageTransformation;

import d.b.a.k;
import d.b.a.o.i.b;
import d.b.a.r.g.c_2;

import java.io.File;

/**
 * Wraps one request manager built from the context given at construction. Every load method builds
 * a new request and binds it to the target view.
 */
public class ImageLoader {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ImageLoader instance;
    private final k requestManager;

    /**
     * Public, so an instance may also be made outside getInstance, each with its own request
     * manager.
     */
    public ImageLoader(Context context) {
        this.requestManager = d.b.a.h.b(context);
    }

    public void loadById(Integer id, ImageView imageView) {

        d.b.a.d_2 requestBuilder = requestManager.a(id);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadWithPlaceholder2(String url, int placeholderResId, ImageView imageView) {

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(placeholderResId);
        requestBuilder.a_8(placeholderResId);
        requestBuilder.a_9(b.NONE);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadImage(String url, final ImageView imageView) {

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadThumbnail100(String url,
                                 ImageView imageView) {
        // The URL is rewritten with "_100_100" before the request, so a URL that already carries
        // the suffix is passed through ImageUtils again.
        url = ImageUtils.addSuffixToFileName(url, "_100_100");

        // The same resource id is used for both loadingResId and errorResId.
        int errorResId = 2131165722;
        int loadingResId = 2131165722;

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(loadingResId);
        requestBuilder.a_8(errorResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadAvatar100(String url,
                              ImageView imageView) {
        url = ImageUtils.addSuffixToFileName(url, "_100_100");

        int errorResId = 2131165973;
        int loadingResId = 2131165973;

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(loadingResId);
        requestBuilder.a_8(errorResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    /**
     * Uses the same "_180_180" suffix as loadThumbnail180 but a different resource id.
     */
    public void loadThumbnail1802(String url,
                                  ImageView imageView) {
        url = ImageUtils.addSuffixToFileName(url, "_180_180");

        int errorResId = 2131165724;
        int loadingResId = 2131165724;

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(loadingResId);
        requestBuilder.a_8(errorResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadWithPlaceholder(String url, int placeholderResId, ImageView imageView) {

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(placeholderResId);
        requestBuilder.a_8(placeholderResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadThumbnail200(String url,
                                 ImageView imageView) {
        url = ImageUtils.addSuffixToFileName(url, "_200_200");

        int errorResId = 2131165722;
        int loadingResId = 2131165722;

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(loadingResId);
        requestBuilder.a_8(errorResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadFileWithPlaceholder(File file, int placeholderResId, ImageView imageView) {

        d.b.a.d_2 requestBuilder = requestManager.a(file);
        requestBuilder.b_4(placeholderResId);
        requestBuilder.a_8(placeholderResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void clearMemoryCache(Context context) {
        d.b.a.h.a(context).b();
    }

    public void clearDiskCache(Context context) {
        d.b.a.h.a(context).a();
    }

    public void loadFile(File file, ImageView imageView) {

        d.b.a.d_2 requestBuilder = requestManager.a(file);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadThumbnail180(String url,
                                 ImageView imageView) {
        url = ImageUtils.addSuffixToFileName(url, "_180_180");

        int errorResId = 2131165722;
        int loadingResId = 2131165722;

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(loadingResId);
        requestBuilder.a_8(errorResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadWithProgress(
            String url,
            int defaultResId,
            int errorResId,
            ImageView imageView,
            final ProgressBar progressBar,
            final PluginResultCallback callback) {

        // Shown before the request starts. It is hidden only in the overridden method below.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        d.b.a.e_2<String> requestBuilder = requestManager.a(url);
        requestBuilder.b_4(defaultResId);
        requestBuilder.a_8(errorResId);
        requestBuilder.c_5();
        // The progress bar and the callback are handled only inside this override, after super has
        // run.
        requestBuilder.a(new d.b.a.r.h.d_2(imageView) {
            @Override
            public void a(d.b.a.o.k.f.b resource, c_2<? super d.b.a.o.k.f.b> glideAnimation) {
                super.a(resource, glideAnimation);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (callback != null) {
                    // The result carries Status.OK and a null message.
                    callback.onResult(new PluginResult(Status.OK, null));
                }
            }
        });
    }

    public void loadThumbnail750(String url,
                                 ImageView imageView) {
        // Unlike the square sizes, this suffix fixes only the first dimension, "_750_x".
        url = ImageUtils.addSuffixToFileName(url, "_750_x");

        int errorResId = 2131165724;
        int loadingResId = 2131165724;

        d.b.a.d_2 requestBuilder = requestManager.a(url);
        requestBuilder.b_4(loadingResId);
        requestBuilder.a_8(errorResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadLocalFile(Context context, String localPath, ImageView imageView) {
        int loadingResId = 2131165722;
        // The local path is turned into a file Uri before it is passed to the request manager.
        Uri uri = Uri.fromFile(new File(localPath));
        d.b.a.d_2 requestBuilder = requestManager.a(uri);
        requestBuilder.b_4(loadingResId);
        requestBuilder.c_5();
        requestBuilder.a(imageView);
    }

    public void loadWithTransforms(Context mContext,
                                   String path,
                                   ImageView imageView,
                                   int errorResId,
                                   boolean centerCrop,
                                   boolean transform,
                                   boolean cyclic,
                                   boolean rotateImageExif,
                                   int defaultResId) {

        d.b.a.d_2 requestBuilder = requestManager.a(path);
        // Two transformations are given in array order. ImageTransformation receives errorResId
        // and the four flags. defaultResId is passed separately below.
        requestBuilder.a(new d.b.a.o.k.e.d_2[]{new d.b.a.o.k.e.e_2(mContext),
                new ImageTransformation(mContext, errorResId, centerCrop, transform, cyclic, rotateImageExif)});
        requestBuilder.b_4(defaultResId);
        requestBuilder.c_5();
        requestBuilder.a_8(defaultResId);
        requestBuilder.a(imageView);
    }

    /**
     * Only the first caller's context is used to build the shared instance.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }
}
