/*
 * A Glide app module that turns off parsing of modules declared in the manifest.
 */
package com.mi.dlabs.vr.commonbiz.glide;

import com.bumptech.glide.module.AppGlideModule;

public final class MiVRGlideModule extends AppGlideModule {
    @Override
    public final boolean isManifestParsingEnabled() {
        return false;
    }
}
