/*
 * A static front for an IImageHelper installed at run time; until setImageHelper is called, every
 * request is dropped silently.
 */
package br.com.zendemex.core.helpers;

import android.app.Activity;
import android.widget.ImageView;

public class ImageHelper {

    /**
     * One backend is shared by all callers; each setImageHelper call replaces it.
     */
    private static IImageHelper helper;

    public static void setImageHelper(IImageHelper imageHelper) {
        helper = imageHelper;
    }

    /**
     * The shorter overloads pass a non-circular image and -1 for both sizes.
     */
    public static void setImageUrl(Activity activity, ImageView imageView, String url) {
        if(helper != null) helper.setImageUrl(activity, imageView, url, false, -1, -1);
    }

    public static void setImageUrl(Activity activity, ImageView imageView, String url, boolean isCircular) {
        if(helper != null) helper.setImageUrl(activity, imageView, url, isCircular, -1, -1);
    }

    public static void setImageUrl(Activity activity, ImageView imageView, String url, boolean isCircular, int width, int height) {
        if(helper != null) helper.setImageUrl(activity, imageView, url, isCircular, width, height);
    }
}
