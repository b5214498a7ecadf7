package mwg.com.zendemex.fiesp.base;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point for interacting with Glide for Applications.
 *
 * <p>Includes all generated APIs from all
 * {@link com.bumptech.glide.annotation.GlideExtension}s in source and dependent libraries.
 *
 * @see Glide
 */
public final class GlideApp {
  /**
   * No instances; only the static entry point is used.
   */
  private GlideApp() {
  }

  /**
   * The request managers are built by the generated module's factory, so the cast to
   * GlideRequests holds.
   *
   * @see Glide#with(Activity)
   */
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    // Glide.with(Activity) ties the requests to the activity's lifecycle.
    return (GlideRequests) Glide.with(activity);
  }
}
