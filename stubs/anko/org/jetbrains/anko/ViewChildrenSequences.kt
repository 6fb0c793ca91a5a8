// Stand-in for org.jetbrains.anko:anko-commons (ViewChildrenSequences.kt).
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup

/** All descendants of this view (not the view itself), depth first in layout order. */
fun View.childrenRecursiveSequence(): Sequence<View> = sequence {
    if (this@childrenRecursiveSequence is ViewGroup) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            yield(child)
            yieldAll(child.childrenRecursiveSequence())
        }
    }
}
