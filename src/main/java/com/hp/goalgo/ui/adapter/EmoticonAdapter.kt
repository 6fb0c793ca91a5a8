/*
 * Builds one view per emoticon entry for a LineWrapLayout, filling an icon and styled user-name
 * text from each EmoticonData and passing taps, with the entry and its index, to a registered
 * listener. The listener has to be set before views are built, because a view only gets a click
 * handler if a listener exists when that view is created.
 */
package com.hp.goalgo.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.EmoticonData
import com.hp.common.widget.LineWrapLayout
import com.hp.goalgo.R

class EmoticonAdapter(private val emoticons: List<EmoticonData>) : LineWrapLayout.Adapter() {

    private var onItemClickListener : OnEmoticonClickListener?=null
    interface OnEmoticonClickListener{
        fun onClick(emoticonData: EmoticonData, position: Int)
    }

    override fun getItemCount(): Int {
        return emoticons.size
    }

    override fun getItemView(parent: ViewGroup, position: Int): View {
        val emoticonData = emoticons[position]
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emoticon_text, parent, false) as ViewGroup
        // The icon is set only when the entry has a resource id; otherwise the image from the
        // layout stays.
        emoticonData.iconResId?.apply {
            view.findViewById<AppCompatImageView>(R.id.ivEmoticon).setImageResource(this)
        }
        view.findViewById<AppCompatTextView>(R.id.tvUserNames).text = emoticonData.getSpannableText(parent.context)
        if (onItemClickListener!=null){
            view.setOnClickListener{
                onItemClickListener!!.onClick(emoticonData,position)
            }
        }
        return view
    }

    fun setOnItemClickListener(onEmoticonClickListener: OnEmoticonClickListener){
        this.onItemClickListener = onEmoticonClickListener
    }
}
