/*
 * Shows a list of emotions, while subclasses supply the items, item views, layout manager and icon
 * binding. onCreateView inflates the page layout. onViewCreated then finds the list, attaches an
 * adapter, the subclass's layout manager and a spacing decoration of 5dp on every side. The
 * adapter asks the subclass for its data on first use and passes item clicks to the listener given
 * through setListener.
 */
package com.hp.goalgo.widget.keyboard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.goalgo.R
import com.hp.goalgo.widget.keyboard.dimen.DensityUtils
import com.hp.goalgo.widget.keyboard.emotion.EmotionItem
import com.hp.goalgo.widget.keyboard.emotion.EmotionType

abstract class BaseEmotionFragment : Fragment() {

    /**
     * Null until setListener is called; clicks before then do nothing.
     */
    private var listener: ((emotionEntity: EmotionItem, position: Int) -> Unit)? = null

    abstract fun getEmotionType(): EmotionType

    abstract fun getEmotions(): MutableList<EmotionItem>

    abstract fun createItemView(parent: ViewGroup, viewType: Int): View

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    abstract fun bindEmotionIcon(emotionIcon: AppCompatImageView, emotionItem: EmotionItem)

    fun setListener(listener: (Emotion: EmotionItem, position: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before inflating so compat views in this layout can load vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        return inflater.inflate(2131493087, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is the view just returned by onCreateView, so this lookup searches this
        // fragment's own layout.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewContent)
        recyclerView.adapter = EmotionAdapter()
        recyclerView.layoutManager = createLayoutManager()
        val spacing = DensityUtils.dpToPx(recyclerView.context, 5f)
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                spacing,
                spacing,
                spacing,
                spacing
            )
        )
    }

    inner class EmotionAdapter() :
        RecyclerView.Adapter<EmotionViewHolder>() {

        /**
         * Fetched from the subclass once, on first access, then reused for every count and bind.
         */
        private val data: MutableList<EmotionItem> by lazy { getEmotions() }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): EmotionViewHolder = EmotionViewHolder(createItemView(parent, viewType))

        override fun getItemCount(): Int = data.size
        override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
            // The listener is read at click time, so one set after binding still receives the
            // click.
            holder.itemView.setOnClickListener { listener?.invoke(data[position], position) }

            val emotionIcon = holder.itemView.findViewById<AppCompatImageView>(R.id.ivEmotionIcon)
            bindEmotionIcon(emotionIcon, data[position])
        }
    }

    class EmotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
