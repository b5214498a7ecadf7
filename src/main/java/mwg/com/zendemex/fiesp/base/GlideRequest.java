package mwg.com.zendemex.fiesp.base;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Contains all public methods from {@link RequestBuilder<TranscodeType>}, all options from
 * {@link RequestOptions} and all generated options from
 * {@link com.bumptech.glide.annotation.GlideOption} in annotated methods in
 * {@link com.bumptech.glide.annotation.GlideExtension} annotated classes.
 *
 * <p>Generated code, do not modify.
 *
 * @see RequestBuilder<TranscodeType>
 * @see RequestOptions
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private, so only classes in this package create requests.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * @see GlideOptions#override(int, int)
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override(int width, int height) {
    // The options call's result replaces requestOptions, and the builder itself is returned so
    // calls chain.
    this.requestOptions = getMutableOptions().override(width, height);
    return this;
  }

  /**
   * @see GlideOptions#centerCrop()
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> centerCrop() {
    // Same pattern as override: the options are replaced and the builder is returned.
    this.requestOptions = getMutableOptions().centerCrop();
    return this;
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
    // Narrows the return type so the generated options can chain after apply.
    return (GlideRequest<TranscodeType>) super.apply(options);
  }
}
