package mwg.com.zendemex.fiesp.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A class that extends {@link com.bumptech.glide.RequestManager} to return the
 * {@link GlideRequest} entry points.
 *
 * @see mwg.com.zendemex.fiesp.base.GlideApp
 * @see com.bumptech.glide.RequestManager
 * @see com.bumptech.glide.request.RequestOptions
 * @see mwg.com.zendemex.fiesp.base.GlideRequest
 */
public class GlideRequests extends RequestManager {

  /**
   * Hands the Glide instance, lifecycle, tree node and context straight to RequestManager, which
   * ties requests to that lifecycle.
   */
  public GlideRequests(
      @NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Every typed entry point goes through this method, so each builder returned here is a
   * GlideRequest rather than the base request type.
   */
  @NonNull
  @Override
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  /**
   * The cast holds because the base class returns this same manager.
   */
  @NonNull
  @Override
  public GlideRequests applyDefaultRequestOptions(
     @NonNull RequestOptions requestOptions) {
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  /**
   * The cast holds because the base class returns this same manager.
   */
  @NonNull
  @Override
  public GlideRequests setDefaultRequestOptions(
      @NonNull RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  public GlideRequest<Bitmap> asBitmap() {
    // The cast holds because as() is overridden to build a GlideRequest.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    // Each load overload starts from asDrawable(), so the cast to GlideRequest holds.
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
    // The id may be a raw or drawable resource.
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable URL url) {
    // Kept only to override the deprecated URL overload; load(String) or load(Uri) cover the same
    // cases.
    return (GlideRequest<Drawable>) super.load(url);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable Object model) {
    // Any model that has a registered loader can be passed here, including storage references.
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<File> downloadOnly() {
    // Returns the cached file rather than a decoded image.
    return (GlideRequest<File>) super.downloadOnly();
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  /**
   * Forces GlideRequest to be used here returning a GlideRequest rather than the leaked internal
   * implementation type.
   */
  @CheckResult
  @NonNull
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  /**
   * Wraps plain RequestOptions in GlideOptions before storing them.
   */
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // Options that are already GlideOptions are stored as they are, so generated extension options
    // are not lost.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      // Plain options are copied onto a new GlideOptions, so the stored options always have the
      // generated type.
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
