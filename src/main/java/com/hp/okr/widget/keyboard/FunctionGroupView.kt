/*
 * A compound view that inflates a container layout and fills its RecyclerView with a fixed grid of
 * four action cells, each an icon with a label. setData builds the adapter, a four-column vertical
 * grid and a top spacing decoration. Taps reach whatever listener setOnFunctionItemClickListener
 * stored, because the adapter's lambda reads the field at tap time, so the listener may be set
 * before or after setData.
 */
package com.hp.okr.widget.keyboard

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.widget.keyboard.adapter.FunctionAdapter
import com.hp.okr.widget.keyboard.data.Emotion
import com.hp.okr.widget.keyboard.emotion.SpacingItemDecoration
import com.hp.okr.widget.keyboard.util.DensityUtils

class FunctionGroupView : LinearLayoutCompat {

    private var onItemClickListener: ((Emotion, Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Only this constructor inflates, and the other two delegate to it, so every construction
        // path inflates the layout exactly once.
        initView(context)
    }

    /**
     * Lazy, so the label strings are resolved on first use in setData; the drawable goes in the
     * second argument, which FunctionAdapter binds as the image resource.
     */
    private val projectData by lazy {
        mutableListOf<Emotion>().apply {
            add(Emotion("", R.drawable.ic_add_photo, context.getString(R.string.photo_album)))
            add(Emotion("", R.drawable.ic_add_take_picture, context.getString(R.string.shooting)))
            add(Emotion("", R.drawable.ic_add_file, context.getString(R.string.file)))
            add(Emotion("", R.drawable.ic_add_position, context.getString(R.string.location)))
        }
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.project_function_container_view, this)
    }

    fun setData(context: Context, location: Int) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewContent)
        // Each call installs a fresh adapter over the same list, replacing any earlier one.
        recyclerView.adapter = FunctionAdapter(projectData) { item, position ->
            onItemClickListener?.invoke(item, position)
        }
        recyclerView.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        val space = DensityUtils.dpToPx(context, 10f)
        // Skips adding when a SpacingItemDecoration is already present, so calling setData
        // repeatedly does not stack the top spacing.
        if ((0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) is SpacingItemDecoration }) {
            recyclerView.addItemDecoration(SpacingItemDecoration(left = 0, top = space, right = 0, bottom = 0))
        }

    }

    fun setOnFunctionItemClickListener(listener: (Emotion, Int) -> Unit) {
        onItemClickListener = listener
    }



}
