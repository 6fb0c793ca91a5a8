/*
 * Declares the callbacks a keyboard panel host implements: binding an input field, toggling emoji
 * and function panels, item taps, tab changes and dismissal.
 */
package com.hp.okr.widget.keyboard

import android.widget.EditText
import com.hp.okr.widget.keyboard.data.Emotion

// 键盘监听接口
interface KeyboardListener {
    fun bindInputField(inputField: EditText)
    fun setEmojiVisible(visible: Boolean)
    fun setFunctionVisible(visible: Boolean)
    fun onEmotionItemClick(item: Emotion, position: Int)
    fun onFunctionItemClick(item: Emotion, position: Int)
    fun onTabSelected(position: Int)
    fun onDismiss()
}
