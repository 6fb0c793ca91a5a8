/*
 * Abstract LinearLayout base that record views extend through its context-and-attributes
 * constructor.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class RecordView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
}
