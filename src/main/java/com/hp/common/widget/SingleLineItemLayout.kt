/*
 * A LinearLayoutCompat that adds only a nullable list of SingleLineItemStyle entries, which starts
 * empty.
 */
package com.hp.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat

/**
 * 单行item layout
 */
class SingleLineItemLayout: LinearLayoutCompat {

    /**
     * The shorter constructors forward null attrs and a zero style attribute to the three-argument
     * form.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // 数据
    var mDataList: List<SingleLineItemStyle>? = ArrayList()

}
