/*
 * Glide app module that turns off scanning the manifest for further Glide modules.
 */
package com.zenrivo.blackpearl;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
