package com.meldavan.jisuqingliguanjia.basic.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: GlideApp, GlideRequests and GlideRequest are the API generated for it.
 * Glide reaches it through com.bumptech.glide.GeneratedAppGlideModuleImpl, whose request manager
 * factory makes Glide.with return GlideRequests.
 */
@GlideModule
public final class DAppGlideModule extends AppGlideModule {

    /**
     * Modules are not read from the manifest; this module is the only one.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
