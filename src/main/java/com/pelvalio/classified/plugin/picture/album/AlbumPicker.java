package com.pelvalio.classified.plugin.picture.album;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens PhotoPickerActivity with its options; the chosen paths come back to onActivityResult as
 * the "SELECTED_PHOTOS" string list.
 */
public class AlbumPicker {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int maxCount = 9;
        private boolean filterEnabled = true;
        private boolean showCamera = true;
        private boolean crop;

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /** A filter keeps GIFs out of the album. */
        public Builder setFilterEnabled(boolean filterEnabled) {
            this.filterEnabled = filterEnabled;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            // By name: image helpers under every screen use this, so it must not depend on one.
            Intent intent = new Intent().setClassName(activity, "com.pelvalio.classified.plugin.picture.album.PhotoPickerActivity");
            intent.putExtra("MAX_COUNT", maxCount);
            intent.putExtra("SHOW_GIF", !filterEnabled);
            intent.putExtra("SHOW_CAMERA", showCamera);
            intent.putExtra("CROP", crop);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
