package br.com.zendemex.core.helpers;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Image-loading backend. Callers pass -1 for the default image and width when they don't set them.
 */
public interface IImageHelper {
    void setImageUrl(Activity activity, ImageView imageView, String url, boolean isCircular, int defaultImage, int width);
}
