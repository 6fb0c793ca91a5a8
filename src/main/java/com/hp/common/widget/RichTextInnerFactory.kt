/*
 * Function object that creates a new Inner of the given RichTextView on each call.
 */
package com.hp.common.widget

/**
 * @Description 富文本内部拓展创建
 */
internal class RichTextInnerFactory (
    private val richTextView: RichTextView
): () -> RichTextView.Inner {
    override fun invoke(): RichTextView.Inner {
        return richTextView.Inner()
    }
}
