// Stand-in for PhotoPicker (me.iwf.photopicker.PhotoPicker), written from how this app calls it.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts PhotoPickerActivity for a result; the picked file paths come back as a String
 * ArrayList extra under KEY_SELECTED_PHOTOS.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mOptions = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mOptions.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        /** No camera in this picker: changes nothing. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mOptions.putExtra(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        /** No preview in this picker: changes nothing. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(mOptions);
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
