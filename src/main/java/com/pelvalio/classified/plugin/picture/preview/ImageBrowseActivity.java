/*
 * Shows a full-screen, swipeable gallery of images passed in through the launching Intent, with a
 * page counter and a back button. initViews sets the layout, reads the image list and start index
 * from the extras, binds the views and then configures the pager, so the extras and views must
 * exist before setupViews uses them. ImagePagerAdapter creates a zoomable PhotoView for each page
 * and loads remote URLs or local files through the app's shared ImageLoader. The activity listens
 * for page changes to keep the counter current.
 */
package com.pelvalio.classified.plugin.picture.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.io.File;
import java.util.List;

@SuppressLint("Registered")
public class ImageBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private List<ImageBean> images;
    /**
     * Zero-based index of the image to show first; it defaults to 0 when the launching Intent
     * omits it.
     */
    private int position;

    private ImageView backButton;
    private TextView pageIndicator;
    private ViewPager viewPager;

    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        pageIndicator = findViewById(R.id.pageIndicator);
        viewPager = findViewById(R.id.viewPager);
    }

    @SuppressLint("SetTextI18n")
    private void setupViews() {
        // The counter is shown one-based: position 2 of 5 images reads 3/5.
        pageIndicator.setText(position + 1 + "/" + images.size());
        viewPager.setAdapter(new ImagePagerAdapter(images));
        // The current item is set before the listener is added, so this initial selection does not
        // reach onPageSelected. The indicator was already set above.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        backButton.setOnClickListener(new SafeClickListener(this));
    }

    private void readIntentExtras() {
        // The list must have been put into the Intent as a Serializable. A missing extra leaves
        // images null.
        images = (List<ImageBean>) getIntent().getSerializableExtra("images_browser");
        position = getIntent().getIntExtra("position_browser", 0);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_image_browser);
        readIntentExtras();
        bindViews();
        setupViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            finish();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onPageSelected(int position) {
        pageIndicator.setText(position + 1 + "/" + images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private List<ImageBean> images;
        private ImageLoader imageLoader;
        private int pendingRemovals = 0;

        ImagePagerAdapter(List<ImageBean> images) {
            this.images = images;
            imageLoader = MyApplication.getDataManager();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @NonNull
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            String uploadImage = images.get(position).getUploadImage();
            if (uploadImage != null) {
                // Strings starting with http, which also covers https, are loaded as URLs with a
                // placeholder. Anything else is treated as a local file path.
                if ("http".equals(uploadImage.substring(0,4))) {
                    imageLoader.loadUrl(uploadImage, R.drawable.placeholder,photoView);
                } else {
                    imageLoader.loadFile(new File(uploadImage), photoView);
                }
            }
            // Tapping the image closes the screen, which relies on the container's context being
            // the hosting Activity.
            photoView.setOnClickListener(v -> ((Activity) container.getContext()).finish());
            // The PhotoView itself is returned as the page key, which is why isViewFromObject
            // compares by identity and destroyItem removes the key as a view.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (pendingRemovals > 0) {
                pendingRemovals--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }

}
