package br.com.zendemex.core.helpers;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Image-loading backend. Callers pass -1 for the width and height when they don't set them.
 */
public interface IImageHelper {
    void setImageUrl(Activity activity, ImageView imageView, String url, boolean isCircular, int width, int height);
}
