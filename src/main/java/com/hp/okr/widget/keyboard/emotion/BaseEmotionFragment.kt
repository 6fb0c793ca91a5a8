/*
 * Shows a grid of emotions in a RecyclerView and leaves the subclass to supply the list, the
 * layout manager, the item view and the icon binding. onViewCreated installs the inner adapter,
 * the subclass layout manager and equal spacing on every side of each item. The adapter reads the
 * emotion list on first use. Each tap sends the emotion and its position to the listener set
 * through setOnEmotionClickListener.
 */
package com.hp.okr.widget.keyboard.emotion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.widget.keyboard.data.Emotion
import com.hp.okr.widget.keyboard.data.EmotionGroupType
import com.hp.okr.widget.keyboard.util.DensityUtils

abstract class BaseEmotionFragment : Fragment() {

    /**
     * Stays null until a listener is set, and taps before then do nothing.
     */
    private var emotionAction: ((Emotion, Int) -> Unit)? = null

    fun setOnEmotionClickListener(action: (Emotion, Int) -> Unit) {
        emotionAction = action
    }

    abstract fun getGroupType(): EmotionGroupType
    abstract fun getEmotions(): List<Emotion>
    abstract fun onCreateLayoutManager(): RecyclerView.LayoutManager
    abstract fun onCreateItemView(parent: ViewGroup, viewType: Int): View
    abstract fun onBindEmotionIcon(ivEmotionIcon: AppCompatImageView, emotion: Emotion)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Enables vector drawables from resources before the layout is inflated, so vector images
        // in the inflated views can load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        return inflater.inflate(R.layout.fragment_emotion_content_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerViewContent).apply {
            adapter = EmotionAdapter()
            layoutManager = onCreateLayoutManager()
            // Using the same value on all four sides makes the gap between neighbouring items
            // twice that value, while the outer edges of the grid get it once.
            val space = DensityUtils.dpToPx(context, 5f)
            addItemDecoration(SpacingItemDecoration(
                space,
                space,
                space,
                space
            ))
        }
    }

    inner class EmotionAdapter : RecyclerView.Adapter<EmotionViewHolder>() {

        /**
         * Fetched once per adapter, at the first count or bind, and reused after that.
         */
        val data by lazy {
            getEmotions()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmotionViewHolder {
            return EmotionViewHolder(onCreateItemView(parent, viewType))
        }

        override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
            // Set again on every bind, so a recycled view reports the emotion at its current
            // position.
            holder.itemView.setOnClickListener {
                emotionAction?.invoke(data[position], position)
            }
            // Each view from onCreateItemView must contain an image view with this id.
            val ivEmotionIcon = holder.itemView.findViewById<AppCompatImageView>(R.id.ivEmotionIcon)
            onBindEmotionIcon(ivEmotionIcon, data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }

    class EmotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
