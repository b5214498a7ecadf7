/*
 * Sets Glide up for the app. It appends a loader after Glide's own loaders, which uses
 * FirebaseUI's FirebaseImageLoader to turn a StorageReference into an InputStream. It also turns
 * off Glide's search of the manifest for older-style modules.
 */
package mwg.com.zendemex.fiesp.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module: images given as storage references are read from the storage.
 */
@GlideModule
public final class ZendeMexGlideModule extends AppGlideModule {

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
