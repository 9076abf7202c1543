/*
 * Extends AppGlideModule without overriding anything, so Glide's default settings apply.
 */
package com.dorrono.clawcrane.utils;

import com.bumptech.glide.module.AppGlideModule;

public class MagicGlide extends AppGlideModule {

}
