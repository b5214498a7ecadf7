/*
 * Passes each of Glide's setup calls on to one ZendeMexGlideModule, made when Glide builds this
 * class, so the options and components Glide uses are the ones that module sets. It excludes no
 * other modules and gives Glide the factory that builds the app's GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import mwg.com.zendemex.fiesp.base.ZendeMexGlideModule;

/**
 * What Glide's annotation processor writes for the app's module: Glide finds this class by name and
 * hands its setup to the module.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final ZendeMexGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new ZendeMexGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // The app module answers false, so Glide does not search the manifest for further modules.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
