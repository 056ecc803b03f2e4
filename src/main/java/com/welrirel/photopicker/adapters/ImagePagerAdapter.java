/*
 * Declares an empty public class with no fields or methods.
 */
package com.welrirel.photopicker.adapters;

public class ImagePagerAdapter {
}
