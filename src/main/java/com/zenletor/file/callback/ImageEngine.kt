/*
 * Pluggable image loader: implementations draw the given uri into an ImageView.
 */
package com.zenletor.file.callback

import android.widget.ImageView

interface ImageEngine {
    fun loadImage(imageView: ImageView, uri: Any)
}
