/*
 * Declares an empty AppGlideModule subclass that overrides none of Glide's settings.
 */
package com.hp.core.common

import com.bumptech.glide.module.AppGlideModule

class CustomAppGlideModule : AppGlideModule()
