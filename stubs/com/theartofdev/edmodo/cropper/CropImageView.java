/*
 * Stand-in for Android-Image-Cropper (its support-library release is not served): the options
 * the app names.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
