/*
 * Wraps Glide requests for the screens: each method builds one request from a URL, file, URI or
 * resource id, adds a cross-fade and usually a placeholder and error drawable, and sends it into
 * an ImageView or into a target that also drives a progress view and a callback. The size-specific
 * loaders first rewrite the URL's file name with a suffix through ImageUtils. All requests go
 * through one RequestManager made from the constructor's context, and getInstance shares one
 * loader built on the application context. The cache methods act on Glide's global memory and disk
 * caches, not only on this loader's requests.
 */
package com.pelvalio.classified.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.widget.image.ImageTransformation;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;

public class ImageLoader {

    /**
     * Shared loader, volatile for the double-checked locking in getInstance.
     */
    private static volatile ImageLoader instance;
    /**
     * Bound to the constructor's context; Glide ties request lifetimes to it, so with the
     * application context from getInstance requests follow the application's lifecycle rather than
     * a screen's.
     */
    private final RequestManager requestManager;

    /**
     * Public, so a caller may also build its own loader tied to a specific context instead of
     * using the shared one.
     */
    public ImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    /**
     * Glide treats the Integer as a resource id; no placeholder or error drawable is set.
     */
    public void loadById(Integer id, ImageView imageView) {

        DrawableTypeRequest requestBuilder = requestManager.load(id);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * Skips the disk cache, so the URL is fetched again unless the image is still in Glide's
     * memory cache; the one drawable id serves both while loading and on failure.
     */
    public void loadUncachedWithPlaceholder(String url, int placeholderResId, ImageView imageView) {

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(placeholderResId);
        requestBuilder.error(placeholderResId);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    public void loadImage(String url, final ImageView imageView) {

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    public void loadThumbnail100(String url,
                                 ImageView imageView) {
        // Rewrites the file name with the "_100_100" suffix before loading; one fixed drawable id
        // serves as both placeholder and error image.
        url = ImageUtils.addSuffixToFileName(url, "_100_100");

        int errorResId = 2131165722;
        int loadingResId = 2131165722;

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(loadingResId);
        requestBuilder.error(errorResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    public void loadAvatar100(String url,
                              ImageView imageView) {
        // Same suffix as loadThumbnail100 but a different fixed drawable for placeholder and
        // error.
        url = ImageUtils.addSuffixToFileName(url, "_100_100");

        int errorResId = 2131165973;
        int loadingResId = 2131165973;

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(loadingResId);
        requestBuilder.error(errorResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * Uses the same "_180_180" suffix as loadThumbnail180 but the noimg3x4 drawable as placeholder.
     */
    public void loadThumbnail180With3x4Placeholder(String url,
                                  ImageView imageView) {
        url = ImageUtils.addSuffixToFileName(url, "_180_180");

        int errorResId = 2131165724;
        int loadingResId = 2131165724;

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(loadingResId);
        requestBuilder.error(errorResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    public void loadWithPlaceholder(String url, int placeholderResId, ImageView imageView) {

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(placeholderResId);
        requestBuilder.error(placeholderResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * Same as loadThumbnail100 with the "_200_200" suffix and the same fixed drawable.
     */
    public void loadThumbnail200(String url,
                                 ImageView imageView) {
        url = ImageUtils.addSuffixToFileName(url, "_200_200");

        int errorResId = 2131165722;
        int loadingResId = 2131165722;

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(loadingResId);
        requestBuilder.error(errorResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * File counterpart of loadWithPlaceholder: one drawable id for both loading and failure.
     */
    public void loadFileWithPlaceholder(File file, int placeholderResId, ImageView imageView) {

        DrawableTypeRequest requestBuilder = requestManager.load(file);
        requestBuilder.placeholder(placeholderResId);
        requestBuilder.error(placeholderResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * Clears Glide's whole memory cache, affecting every loader, not only requests made here.
     */
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Clears Glide's whole disk cache; Glide checks that this runs on a background thread, so
     * callers on the main thread must hand it off.
     */
    public void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    public void loadFile(File file, ImageView imageView) {

        DrawableTypeRequest requestBuilder = requestManager.load(file);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * The "_180_180" suffix with the fixed drawable shared by the 100 and 200 variants.
     */
    public void loadThumbnail180(String url,
                                 ImageView imageView) {
        url = ImageUtils.addSuffixToFileName(url, "_180_180");

        int errorResId = 2131165722;
        int loadingResId = 2131165722;

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(loadingResId);
        requestBuilder.error(errorResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * progressBar and callback may each be null and are then skipped; defaultResId shows while
     * loading and errorResId on failure.
     */
    public void loadWithProgress(
            String url,
            int defaultResId,
            int errorResId,
            ImageView imageView,
            final ProgressBar progressBar,
            final PluginResultCallback callback) {

        // Shown before the request starts. It is hidden in the overridden methods below.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        DrawableRequestBuilder<String> requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(defaultResId);
        requestBuilder.error(errorResId);
        requestBuilder.crossFade();
        // The progress bar and the callback are handled only inside these overrides, after super has
        // run.
        requestBuilder.into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // super puts the drawable into the ImageView first, so the bar goes away only once
                // the picture is showing.
                super.onResourceReady(resource, glideAnimation);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (callback != null) {
                    callback.onResult(new PluginResult(Status.OK, null));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // super shows the error drawable before the bar is hidden and Error is reported.
                super.onLoadFailed(e, errorDrawable);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (callback != null) {
                    callback.onResult(new PluginResult(Status.Error, null));
                }
            }
        });
    }

    public void loadThumbnail750(String url,
                                 ImageView imageView) {
        // The "_750_x" suffix is added to the file name, with the same fixed drawable as the 3x4
        // variant.
        url = ImageUtils.addSuffixToFileName(url, "_750_x");

        int errorResId = 2131165724;
        int loadingResId = 2131165724;

        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.placeholder(loadingResId);
        requestBuilder.error(errorResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
    }

    /**
     * Loads a local path through a file URI built from it, with a fixed drawable while loading and
     * no error drawable set.
     */
    public void loadLocalFile(Context context, String localPath, ImageView imageView) {
        int loadingResId = 2131165722;
        Uri uri = Uri.fromFile(new File(localPath));
        DrawableTypeRequest requestBuilder = requestManager.load(uri);
        requestBuilder.placeholder(loadingResId);
        requestBuilder.crossFade();
        requestBuilder.into(imageView);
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

        // CenterCrop runs first, then ImageTransformation, in array order; the flags and
        // errorResId go to ImageTransformation, while defaultResId here serves as both placeholder
        // and error image.
        DrawableTypeRequest requestBuilder = requestManager.load(path);
        requestBuilder.transform(new BitmapTransformation[]{new CenterCrop(mContext),
                new ImageTransformation(mContext, errorResId, centerCrop, transform, cyclic, rotateImageExif)});
        requestBuilder.placeholder(defaultResId);
        requestBuilder.crossFade();
        requestBuilder.error(defaultResId);
        requestBuilder.into(imageView);
    }

    /**
     * Only the first caller's application context is used to build the shared instance.
     */
    public static ImageLoader getInstance(Context context) {
        // The lock is taken only while no instance exists, and the second null check keeps two
        // racing callers from each building one.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // The screens call the loads above under these names as well.

    public void load(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void loadUrl(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void load(String url, int placeholderResId, ImageView imageView) {
        loadWithPlaceholder(url, placeholderResId, imageView);
    }

    public void loadImage(String url, int placeholderResId, ImageView imageView) {
        loadWithPlaceholder(url, placeholderResId, imageView);
    }

    public void loadUrl(String url, int placeholderResId, ImageView imageView) {
        loadWithPlaceholder(url, placeholderResId, imageView);
    }

    /**
     * Ends in loadWithPlaceholder, so errorResId is also shown while loading, just as the three
     * overloads above use their one drawable for both cases.
     */
    public void loadWithError(String url, int errorResId, ImageView imageView) {
        loadWithPlaceholder(url, errorResId, imageView);
    }

    public void load(String url, int defaultResId, int errorResId, ImageView imageView, ProgressBar progressBar,
                     PluginResultCallback callback) {
        // Forwards every argument unchanged, so the null handling of loadWithProgress applies.
        loadWithProgress(url, defaultResId, errorResId, imageView, progressBar, callback);
    }

    public void loadAvatar(String url, ImageView imageView) {
        loadAvatar100(url, imageView);
    }

    public void displayCircleImage(String url, ImageView imageView) {
        // Forwards to loadAvatar100; this path adds the "_100_100" suffix and applies no
        // transformation of its own.
        loadAvatar100(url, imageView);
    }

    public void loadCover(String url, ImageView imageView) {
        // Cover pictures use the "_180_180" variant.
        loadThumbnail180(url, imageView);
    }

    public void loadResource(Integer id, ImageView imageView) {
        loadById(id, imageView);
    }

    public void loadImageFile(File file, ImageView imageView) {
        loadFile(file, imageView);
    }

    /**
     * Static entry through the shared instance, so requests follow the application context, not
     * mContext; mContext only builds the transformations.
     */
    public static void display(Context mContext, String path, ImageView imageView, int errorResId, boolean centerCrop,
                               boolean transform, boolean cyclic, boolean rotateImageExif, int defaultResId) {
        getInstance(mContext).loadWithTransforms(mContext, path, imageView, errorResId, centerCrop, transform, cyclic,
                rotateImageExif, defaultResId);
    }

    public void loadImage(Context mContext, String path, ImageView imageView, int errorResId, boolean centerCrop,
                          boolean transform, boolean cyclic, boolean rotateImageExif, int defaultResId) {
        loadWithTransforms(mContext, path, imageView, errorResId, centerCrop, transform, cyclic, rotateImageExif, defaultResId);
    }

    public void loadRoundedImage(Context mContext, String path, ImageView imageView, int errorResId, boolean centerCrop,
                                 boolean transform, boolean cyclic, boolean rotateImageExif, int defaultResId) {
        // Same call as the loadImage overload above; any rounding comes from the flags passed on
        // to ImageTransformation.
        loadWithTransforms(mContext, path, imageView, errorResId, centerCrop, transform, cyclic, rotateImageExif, defaultResId);
    }

    /**
     * Clears the disk cache; runs off the main thread.
     */
    public void clearAll(Context context) {
        clearDiskCache(context);
    }

    public void clear(Context context) {
        clearDiskCache(context);
    }

    /**
     * Clears the memory cache; runs on the main thread.
     */
    public void reload(Context context) {
        clearMemoryCache(context);
    }

    public void refresh(Context context) {
        clearMemoryCache(context);
    }

    public void loadImage(Context context, String localPath, ImageView imageView) {
        loadLocalFile(context, localPath, imageView);
    }

    public void display(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void displayFile(File file, ImageView imageView) {
        loadFile(file, imageView);
    }

    public void displayFile(File file, int placeholderResId, ImageView imageView) {
        loadFileWithPlaceholder(file, placeholderResId, imageView);
    }

    /**
     * A video file's first frame.
     */
    public void loadVideoThumb(Context context, String videoPath, ImageView imageView) {
        // Goes through loadLocalFile, so it gets the same file URI and placeholder as a picture.
        loadLocalFile(context, videoPath, imageView);
    }

    /**
     * Shows loadingView until the picture is in, then hides it and reports OK; on a failed load it
     * hides it and reports Error.
     */
    public void displayImageWithLoading(String url, ImageView imageView, final View loadingView,
                                        final PluginResultCallback callback) {
        // Both loadingView and callback must be non-null here, unlike in loadWithProgress; no
        // placeholder or error drawable is set.
        loadingView.setVisibility(View.VISIBLE);
        DrawableTypeRequest requestBuilder = requestManager.load(url);
        requestBuilder.crossFade();
        requestBuilder.into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // super shows the drawable before the loading view is hidden and OK is reported.
                super.onResourceReady(resource, glideAnimation);
                loadingView.setVisibility(View.GONE);
                callback.onResult(new PluginResult(Status.OK, null));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadingView.setVisibility(View.GONE);
                callback.onResult(new PluginResult(Status.Error, null));
            }
        });
    }
}
