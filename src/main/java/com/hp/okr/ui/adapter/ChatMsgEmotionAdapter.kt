/*
 * Supplies emoticon chips to a LineWrapLayout. Each requested position inflates a fresh item view
 * and fills it with the emoticon's icon, when it has one, and its spannable text. A click listener
 * is only attached to views built after setOnItemClickListener has been called, so the listener
 * must be set before the layout asks for its views.
 */
package com.hp.okr.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.EmoticonData
import com.hp.common.widget.LineWrapLayout
import com.hp.okr.R

class ChatMsgEmotionAdapter(private val emoticonList: MutableList<EmoticonData>) : LineWrapLayout.Adapter() {
    private var mClickListener: AdapterOnclickListener? = null
    override fun getItemCount(): Int {
        return emoticonList.size
    }


    override fun getItemView(parent: ViewGroup?, position: Int): View {
        val emoticon = emoticonList[position]
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_chat_emotion, parent, false) as ViewGroup
        // Emoticons without an iconResId keep whatever image the item layout defines.
        emoticon.iconResId?.let { view.findViewById<AppCompatImageView>(R.id.ivEmotion).setImageResource(it) }
        val span = emoticon.getSpannableText(parent.context)
        view.findViewById<AppCompatTextView>(R.id.tvUserNames).text = span
        if (null != mClickListener) {
            // The click reports the emoticon together with its index in emoticonList.
            view.setOnClickListener { v: View? -> mClickListener!!.onClick(emoticon, position) }
        }
        return view
    }

    interface AdapterOnclickListener {
        fun onClick(emoticon: EmoticonData?, position: Int)
    }

    fun setOnItemClickListener(clickListener: AdapterOnclickListener) {
        mClickListener = clickListener
    }
}
