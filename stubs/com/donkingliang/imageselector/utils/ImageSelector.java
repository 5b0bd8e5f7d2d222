// Stand-in for ImageSelector (com.donkingliang.imageselector.utils.ImageSelector): the builder of
// the image picker; start() opens ImageSelectorActivity, which returns the picked paths to the
// caller's onActivityResult as the string list SELECT_RESULT.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private final Intent intent = new Intent();

        /** Whether the list starts with a cell that takes a photo. */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            intent.putExtra(ImageSelectorActivity.USE_CAMERA, useCamera);
            return this;
        }

        /** Whether the picked image is cut to the crop ratio. */
        public ImageSelectorBuilder setCrop(boolean crop) {
            intent.putExtra(ImageSelectorActivity.CROP, crop);
            return this;
        }

        /** Width to height of the cut image. */
        public ImageSelectorBuilder setCropRatio(float ratio) {
            intent.putExtra(ImageSelectorActivity.CROP_RATIO, ratio);
            return this;
        }

        /** Takes a photo with the camera instead of listing images. */
        public ImageSelectorBuilder onlyTakePhoto(boolean onlyTakePhoto) {
            intent.putExtra(ImageSelectorActivity.ONLY_TAKE_PHOTO, onlyTakePhoto);
            return this;
        }

        /** One tap picks one image; otherwise taps mark several and the confirm button returns them. */
        public ImageSelectorBuilder setSingle(boolean single) {
            intent.putExtra(ImageSelectorActivity.SINGLE, single);
            return this;
        }

        /** Whether a long press shows the image large. */
        public ImageSelectorBuilder canPreview(boolean canPreview) {
            intent.putExtra(ImageSelectorActivity.CAN_PREVIEW, canPreview);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            intent.setClass(activity, ImageSelectorActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
