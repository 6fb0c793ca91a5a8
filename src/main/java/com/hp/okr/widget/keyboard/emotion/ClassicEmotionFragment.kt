/*
 * Shows the classic emotion group as a vertical grid with seven columns. It takes its list from
 * EmotionRepository on first request. It inflates one item layout per emotion and sets the
 * emotion's value as the image resource. With 119 classic emotions, the grid fills exactly 17
 * rows.
 */
package com.hp.okr.widget.keyboard.emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import com.hp.okr.widget.keyboard.data.Emotion
import com.hp.okr.widget.keyboard.data.EmotionGroupType
import com.hp.okr.widget.keyboard.data.EmotionRepository

class ClassicEmotionFragment : BaseEmotionFragment() {

    override fun getGroupType(): EmotionGroupType = EmotionGroupType.EMOTION_TYPE_CLASSIC

    /**
     * Cached for the life of this fragment instance, so the repository is queried only once.
     */
    private val data by lazy {
        EmotionRepository.getEmotionsByGroup(getGroupType())
    }

    override fun getEmotions(): List<Emotion> {
        return data
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, 7, RecyclerView.VERTICAL, false)
    }

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_type_emotion, parent, false)
    }

    override fun onBindEmotionIcon(ivEmotionIcon: AppCompatImageView, emotion: Emotion) {
        // The emotion's value is used directly as a drawable resource id.
        ivEmotionIcon.setImageResource(emotion.value)
    }

}
