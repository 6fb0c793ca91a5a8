/*
 * Shows the classic emotions in a seven-column vertical grid. It takes its items from
 * EmotionRepository and sets each cell's image from the item's icon resource.
 */
package com.hp.goalgo.widget.keyboard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.goalgo.widget.keyboard.emotion.EmotionItem
import com.hp.goalgo.widget.keyboard.emotion.EmotionRepository
import com.hp.goalgo.widget.keyboard.emotion.EmotionType

class EmotionFragment : BaseEmotionFragment() {

    /**
     * Resolved once on first access; this is the same list object the repository keeps in its map.
     */
    private val emotions by lazy { EmotionRepository.getEmotions(getEmotionType()) }

    override fun getEmotionType(): EmotionType = EmotionType.EMOTION_TYPE_CLASSIC

    override fun getEmotions(): MutableList<EmotionItem> = loadEmotions()

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater
            .from(parent.context)
            .inflate(2131493191, parent, false)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Seven columns per row, so the 119 classic emotions fill exactly 17 rows.
        return GridLayoutManager(activity, 7, RecyclerView.VERTICAL, false)
    }

    override fun bindEmotionIcon(emotionIcon: AppCompatImageView, emotionItem: EmotionItem) {
        emotionIcon.setImageResource(emotionItem.iconRes)
    }

    private fun loadEmotions(): MutableList<EmotionItem> {
        return emotions
    }

}
