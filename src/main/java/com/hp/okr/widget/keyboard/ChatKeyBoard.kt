/*
 * Panels live inside panelLayout, and at most one of the emotion and function panels is visible.
 * Showing a panel fixes the height of the message area, hides the soft keyboard and then shows the
 * panel. hideAllPanels hides both panels and gives the message area its weight back. The emotion
 * panel is built on its first showing, from the fragment manager of the host fragment or activity.
 * bindContentView should come before any panel is shown, because it supplies the message area and
 * the function entries.
 */
package com.hp.okr.widget.keyboard

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hp.okr.R
import com.hp.okr.ui.im.ChatBaseFragment
import com.hp.okr.widget.keyboard.adapter.EmotionGroupAdapter
import com.hp.okr.widget.keyboard.adapter.PagerAdapter
import com.hp.okr.widget.keyboard.data.Emotion
import com.hp.okr.widget.keyboard.data.EmotionGroupType
import com.hp.okr.widget.keyboard.emotion.BaseEmotionFragment
import com.hp.okr.widget.keyboard.util.EmotionUtil

/**
 * Input bar of a chat room: a text field with a send button, an emotion panel and a function panel
 * (album, camera, file, location). The function entries open the pickers of the chat screen that
 * holds this keyboard.
 */
class ChatKeyBoard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), KeyboardListener {

    /**
     * Called only for non-blank text. The text is passed as typed, and the field is not cleared
     * here.
     */
    interface OnChatKeyBoardListener {
        fun onSendMessage(message: String)
    }

    /**
     * Readable from outside; set only by bindInputField.
     */
    var editText: EditText? = null
        private set

    private val ivEmotion: AppCompatImageView
    private val ivFunction: AppCompatImageView
    private val tvSend: TextView
    private val tvPicNumber: TextView
    private val panelLayout: View
    private val emotionPanel: View
    /**
     * Gets its entries from roomType in bindContentView.
     */
    private val functionPanel: FunctionGroupView

    /**
     * Null until bindContentView; lockContentHeight and unlockContentHeight then do nothing.
     */
    private var contentView: View? = null
    private var roomType = 0
    private var chatKeyBoardListener: OnChatKeyBoardListener? = null
    private var inputChatListener: ((Char, Int) -> Unit)? = null
    /**
     * Set only after a complete setup. If no fragment manager is found it stays false, so the next
     * showing tries again.
     */
    private var emotionPanelReady = false

    init {
        orientation = VERTICAL
        inflate(context, R.layout.chat_keyboard_layout, this)
        ivEmotion = findViewById(R.id.ivKeyboardEmotion)
        ivFunction = findViewById(R.id.ivKeyboardFunction)
        tvSend = findViewById(R.id.tvKeyboardSend)
        tvPicNumber = findViewById(R.id.tvKeyboardPicNumber)
        panelLayout = findViewById(R.id.flKeyboardPanel)
        emotionPanel = findViewById(R.id.llKeyboardEmotion)
        functionPanel = findViewById(R.id.keyboardFunctionGroup)
        // Binding here disables the send button from the start.
        bindInputField(findViewById(R.id.etKeyboardInput))
        // Tapping the icon of a shown panel hides all panels.
        ivEmotion.setOnClickListener { setEmojiVisible(emotionPanel.visibility != View.VISIBLE) }
        ivFunction.setOnClickListener { setFunctionVisible(functionPanel.visibility != View.VISIBLE) }
        tvSend.setOnClickListener {
            // Checked here as well as through the enabled state, so whitespace-only text is never
            // sent.
            val text = editText?.text?.toString().orEmpty()
            if (text.isNotBlank()) {
                chatKeyBoardListener?.onSendMessage(text)
            }
        }
        functionPanel.setOnFunctionItemClickListener { item, position -> onFunctionItemClick(item, position) }
    }

    /**
     * [content] is the message area above the keyboard; its height is held while a panel takes
     * the place of the soft keyboard, so the list does not jump.
     */
    fun bindContentView(content: View, roomType: Int) {
        contentView = content
        this.roomType = roomType
        // The function panel builds its entries from roomType.
        functionPanel.setData(context, roomType)
    }

    fun setOnChatKeyBoardListener(listener: OnChatKeyBoardListener) {
        chatKeyBoardListener = listener
    }

    /**
     * [listener] gets every single character typed and the position it went to.
     */
    fun setInputChatListener(listener: (Char, Int) -> Unit) {
        inputChatListener = listener
    }

    /**
     * Shows how many pictures are picked; 0 hides the count.
     */
    fun setPicNumber(number: Int) {
        tvPicNumber.text = number.toString()
        // Any number of 0 or below hides the count.
        tvPicNumber.visibility = if (number > 0) View.VISIBLE else View.GONE
    }

    fun isPanelShowing(): Boolean = panelLayout.visibility == View.VISIBLE

    fun hideAllPanels() {
        emotionPanel.visibility = View.GONE
        functionPanel.visibility = View.GONE
        panelLayout.visibility = View.GONE
        // Every hide path ends here, so the message area regains its weight.
        unlockContentHeight()
    }

    override fun bindInputField(inputField: EditText) {
        editText = inputField
        // Tapping or focusing the field closes any open panel and restores the message area.
        inputField.setOnClickListener { if (isPanelShowing()) hideAllPanels() }
        inputField.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && isPanelShowing()) hideAllPanels() }
        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only one new character with nothing replaced counts. Typing "@" at index 3
                // reports ('@', 3), while pastes, deletions and multi-character emotion keys are
                // not reported.
                if (s != null && before == 0 && count == 1 && start < s.length) {
                    inputChatListener?.invoke(s[start], start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Follows the text on every change, so whitespace-only text keeps the button
                // disabled.
                tvSend.isEnabled = !s.isNullOrBlank()
            }
        })
        // Starts disabled until the first text change.
        tvSend.isEnabled = false
    }

    override fun setEmojiVisible(visible: Boolean) {
        if (visible) {
            // Built lazily before the first showing.
            setupEmotionPanel()
            showPanel(emotionPanel)
            // Hiding the other panel keeps only one visible.
            functionPanel.visibility = View.GONE
        } else {
            hideAllPanels()
        }
    }

    override fun setFunctionVisible(visible: Boolean) {
        if (visible) {
            showPanel(functionPanel)
            emotionPanel.visibility = View.GONE
        } else {
            hideAllPanels()
        }
    }

    /**
     * The emotion's key goes in at the cursor and is drawn as its picture.
     */
    override fun onEmotionItemClick(item: Emotion, position: Int) {
        // Without a bound field nothing is inserted.
        val input = editText ?: return
        val content = EmotionUtil.getInputEmotionContent(context, EmotionGroupType.EMOTION_TYPE_CLASSIC, input, item.key)
        // A selectionStart of -1 becomes 0, and end is never below start. A selection 2..5 is
        // replaced; a bare cursor at 4 gives 4..4, a plain insert.
        val start = input.selectionStart.coerceAtLeast(0)
        val end = input.selectionEnd.coerceAtLeast(start)
        input.text.replace(start, end, content)
    }

    /**
     * Entries in order: album, camera, file, location.
     */
    override fun onFunctionItemClick(item: Emotion, position: Int) {
        // If the host is not a ChatBaseFragment, the panels still close but nothing opens.
        val chat = hostFragment() as? ChatBaseFragment<*>
        hideAllPanels()
        when (position) {
            0 -> chat?.openPhotoPicker()
            1 -> chat?.openCamera()
            2 -> chat?.openFilePicker()
            3 -> chat?.openMapPicker()
        }
    }

    override fun onTabSelected(position: Int) {
        // The pager listener from setupEmotionPanel keeps the tabs in step when pages are swiped;
        // this keeps the pager in step when a tab is tapped.
        findViewById<ViewPager>(R.id.vpKeyboardEmotion).currentItem = position
        (findViewById<RecyclerView>(R.id.rvKeyboardEmotionGroup).adapter as? EmotionGroupAdapter)
            ?.setSelectedPosition(position)
    }

    override fun onDismiss() {
        hideAllPanels()
    }

    private fun showPanel(panel: View) {
        // Locking first keeps the message area at its current height when the keyboard goes away.
        lockContentHeight()
        editText?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
        panel.visibility = View.VISIBLE
        panelLayout.visibility = View.VISIBLE
    }

    private fun setupEmotionPanel() {
        if (emotionPanelReady) return
        // The host fragment's child manager is tried first, then the activity's. With neither,
        // setup stops and nothing is marked ready.
        val fragmentManager = hostFragment()?.childFragmentManager
            ?: (context as? FragmentActivity)?.supportFragmentManager
            ?: return
        val groups = EmotionGroupType.values().toList()
        val fragments = groups.map {
            (it.FragmentClass.newInstance() as BaseEmotionFragment).apply {
                setOnEmotionClickListener { emotion, position -> onEmotionItemClick(emotion, position) }
            }
        }
        val viewPager = findViewById<ViewPager>(R.id.vpKeyboardEmotion)
        // Pages follow EmotionGroupType.values(), the same order as the tabs, so a page index
        // equals a tab index.
        viewPager.adapter = PagerAdapter(fragmentManager, fragments)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (findViewById<RecyclerView>(R.id.rvKeyboardEmotionGroup).adapter as? EmotionGroupAdapter)
                    ?.setSelectedPosition(position)
            }
        })
        findViewById<RecyclerView>(R.id.rvKeyboardEmotionGroup).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = EmotionGroupAdapter(groups) { _, position -> onTabSelected(position) }
        }
        emotionPanelReady = true
    }

    private fun hostFragment(): Fragment? = try {
        // findFragment throws IllegalStateException when this view is not inside a fragment, and
        // null is returned then.
        FragmentManager.findFragment<Fragment>(this)
    } catch (e: IllegalStateException) {
        null
    }

    private fun lockContentHeight() {
        val content = contentView ?: return
        val params = content.layoutParams as? LinearLayout.LayoutParams ?: return
        // A height of 0 means no layout yet, so nothing is locked. A 1200 px area becomes a fixed
        // 1200 px with weight 0.
        if (content.height > 0) {
            params.height = content.height
            params.weight = 0f
            content.layoutParams = params
        }
    }

    private fun unlockContentHeight() {
        val content = contentView ?: return
        val params = content.layoutParams as? LinearLayout.LayoutParams ?: return
        // Weight 0 is read as the locked state; restoring height 0 with weight 1 lets the area
        // fill the space again.
        if (params.weight == 0f) {
            params.height = 0
            params.weight = 1f
            content.layoutParams = params
        }
    }
}
