/*
 * Builds an editable approval title from ordered text segments and keeps the segments, the input
 * field and a change callback in step. initialize turns TitleParams into segments: literal text, a
 * form-number label, or empty slots keyed by another field's uuid. setDefaultValues fills those
 * slots from other form views and subscribes to their later values, and bind sets up the label,
 * the length limit and the text watcher. Every change goes to segments and then to
 * notifyTextChanged, which joins the segments, rewrites the input and reports the text. The
 * watcher compares the input with currentText to tell typing from deletion, and it maps the cursor
 * back onto segments.
 */
package com.hp.approval.widget.form

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.TitleParam
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.core.util.ifEmpty
import com.hp.core.util.inflate
import com.hp.core.util2.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger

class TitleItemView(context: Context, attr: AttributeSet) : BaseItemView(context, attr) {
    private val compositeDisposable by lazy {
        CompositeDisposable()
    }
    /**
     * Created once per instance, so the title segment keeps one key for the life of the view.
     */
    private val approvalNameKey by lazy {
        // 标题name
        "${System.currentTimeMillis()}_APPROVAL_NAME"
    }
    /**
     * Set while a deletion rebuilds the text, so the watcher call fired by that rebuild is not
     * taken as a second deletion; the equal-length branch clears it.
     */
    private var isRestoring: Boolean = false
    /**
     * Last joined text; the watcher compares the input's length with it to tell an insertion from
     * a deletion.
     */
    private var currentText = ""
    /**
     * Where the cursor is put after the next rewrite; the watcher clamps values past the end.
     */
    private var cursorPosition = 0
    /**
     * Typed insertions become segments only while the input has focus.
     */
    private var hasFocus = false
    /**
     * Key of the form-number segment; its key and raw content are the same string.
     */
    private var formNumberValue: String? = null
    private val keyCounter = AtomicInteger(0)
    private var onValueChanged: ((String) -> Unit)? = null

    // 为key-value键对格式
    private val segments = linkedMapOf<String, String>()
    /**
     * Maps a field uuid to the "{name}" text shown while that field has no value; buildValue
     * leaves these segments out.
     */
    private val placeholders = mutableMapOf<String, String>()
    /**
     * Subscriptions by uuid, kept so that removing a segment also stops its updates.
     */
    private val disposables = mutableMapOf<String, Disposable>()

    init {
        inflate(R.layout.approval_widget_edit_text, this, true)
    }


    /**
     * Re-inserting an existing key such as approvalNameKey only replaces its value, so the segment
     * keeps its first position.
     */
    private fun applyTitleParams(title: String?, params: List<TitleParam>?, totalUuids: List<String>) {
        params.ifEmpty {
            // 一个参数都没有的情况
            insertEntry(approvalNameKey, title ?: "")
        }?.forEach { param ->
            val content = param.content ?: ""
            // For empty content only TYPE_FROM_VIEW adds anything; other types are skipped.
            if (content.isEmpty()) {
                // content为空时，contentType为2取title的内容
                if (param.contentType == TitleParam.TYPE_FROM_VIEW)
                    insertEntry(approvalNameKey, title ?: "")

                return@forEach
            }

            when (param.contentType) {
                TitleParam.TYPE_INPUT -> if (content in totalUuids) {
                    // contentType为1，内容在totalUuids中则作为控件key，反之作为文本
                    insertEntry(content, "")
                } else {
                    // An empty uuid slot shows nothing until a value fills it, because joinValues
                    // skips empty values.
                    insertEntry(generateKey(), content)
                }

                TitleParam.TYPE_FROM_VIEW -> insertEntry(content, "")
                TitleParam.TYPE_FROM_NUM -> {
                    formNumberValue = content
                    // buildValue swaps the shown label back to the raw content.
                    insertEntry(content, "{${context.getString(R.string.approval_form_num)}}")
                }
            }
        }
    }

    /**
     * Without placeholders or a form number, the shown text is returned. Otherwise, in a copy of
     * the segments, the form-number segment is set to its raw content and unfilled field
     * placeholders are removed, so the shown title is left as it is.
     */
    private fun buildValue(): String {
        return if (placeholders.isEmpty() && formNumberValue == null)
            currentText
        else {
            val values = LinkedHashMap(segments)
            // Key and value become the same, so a form-number content X is returned as X instead
            // of its label.
            formNumberValue?.takeIf { it in values }?.let { values[it] = it }
            placeholders.keys.forEach { key -> values.remove(key) }
            joinValues(values)
        }
    }

    /**
     * Keys run No.0, No.1 and so on per instance; each call takes the next number.
     */
    private fun generateKey(): String {
        return "No.${keyCounter.getAndIncrement()}"
    }

    private fun joinValues(values: Map<String, String> = segments): String {
        return values.values.filter(String::isNotEmpty).joinToString(separator = "")
    }

    /**
     * Line breaks become <br> first so that parsing the HTML keeps them; a null value gives an
     * empty title.
     */
    private fun htmlToText(item: LayoutItem): String {
        val text = item.value?.replace("\n", "<br>") ?: ""
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(text, 0)
        else
            Html.fromHtml(text))?.toString() ?: ""
    }


    /**
     * Sums segment lengths in order and returns the index of the segment that holds the character
     * at position. Example: segments "ab","c","de" with position 2 give index 1; a position past
     * the end gives the last index.
     */
    private fun segmentIndexAt(position: Int): Int {
        var pos = 0
        var index = 0
        var lastIndex = index
        segments.keys.forEach { key ->
            lastIndex = index++
            pos += segments[key]?.length ?: 0
            if (pos > position) return lastIndex
        }
        return lastIndex
    }

    /**
     * Returns the index and start offset of the first segment whose end reaches position. Example:
     * segments "ab","c" with position 3 give (1, 2), and position 2 gives (0, 0).
     */
    private fun segmentPositionAt(position: Int): Pair<Int, Int> {
        var start = 0
        var index = 0
        var lastIndex = index
        var lastEnd = start
        segments.keys.forEach { key ->
            index = lastIndex++
            start = lastEnd
            lastEnd = (segments[key]?.length ?: 0) + start
            if (lastEnd >= position) return index to start
        }
        return index to lastEnd
    }

    /**
     * Runs after the input lost a character, so selectionStart is where that character stood in
     * the old text and segmentIndexAt finds its segment.
     */
    private fun deleteSegmentAtCursor(editText: AppCompatEditText) {
        val index = segmentIndexAt(editText.selectionStart)
        val key = segments.keys.toTypedArray()[index]

        // Moves the cursor back by the segment's length, less the one character already gone, and
        // not below 0: deleting "b" of "ab" at 0..1 gives 1 + 1 - 2 = 0.
        cursorPosition =
            (editText.selectionStart + 1 - (segments[key]?.length ?: 0)).takeIf { it >= 0 } ?: 0
        removeEntry(key)
    }

    private fun attachListeners(editText: AppCompatEditText) {
        // 点击时记录光标位置
        editText.setOnClickListener {
            cursorPosition = editText.selectionEnd
        }
        editText.setOnFocusChangeListener { _, hasFocus ->
            this.hasFocus = hasFocus
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // notifyTextChanged sets currentText before it writes the input, so its own writes
                // arrive here with equal length and only restore the cursor.
                if ((s?.length ?: return) > currentText.length) {
                    if (hasFocus)
                        handleInsertion(editText, s.toString(), start, count)
                } else if (s.length < currentText.length && !isRestoring) {
                    isRestoring = true
                    // Only the segment under the cursor is removed, however many characters the
                    // edit took out.
                    deleteSegmentAtCursor(editText)
                } else {
                    isRestoring = false
                    cursorPosition = if (cursorPosition > s.length) s.length else cursorPosition
                    editText.setSelection(cursorPosition)
                }
            }
        })
    }

    private fun handleInsertion(
        editText: AppCompatEditText,
        text: String,
        start: Int,
        count: Int
    ) {
        val inserted = text.substring(start, start + count)
        if (editText.selectionStart < text.length) {
            // Typed text goes in as new segments before the segment that contains start + 1.
            // Example: with segments "ab","c", typing "x" at 2 gives (1, 2), the text "abxc" and
            // the cursor at 3.
            val (index, pos) = segmentPositionAt(start + 1)
            cursorPosition = pos + count
            insertChars(index, inserted)
        } else {
            // 光标在文本末尾
            cursorPosition = text.length + 1
            // The cursor value set above lies past the end; after the rewrite the watcher clamps
            // it to the text length.
            appendText(inserted)
        }
    }

    private fun insertChars(index: Int, text: String) {
        // Each character gets its own key at consecutive indices, so the order is kept and each
        // character can later be deleted alone.
        text.forEachIndexed { idx, char ->
            insertEntry(
                generateKey(),
                char.toString(),
                index + idx
            )
        }
        notifyTextChanged()
    }

    private fun appendText(text: String) {
        text.forEach {
            insertEntry(generateKey(), it.toString())
        }
        notifyTextChanged()
    }

    /**
     * Writing the input fires the watcher with a length equal to currentText, which moves the
     * cursor to cursorPosition.
     */
    private fun notifyTextChanged() = synchronized(this) {
        currentText = joinValues()

        findViewById<AppCompatEditText>(R.id.etInput).setText(currentText)
        onValueChanged?.invoke(currentText)
    }

    private fun removeEntry(key: String) {
        segments.remove(key)
        // CompositeDisposable.remove also disposes the subscription, so this field no longer
        // updates the segment.
        disposables[key]?.also(compositeDisposable::remove)
        notifyTextChanged()
    }

    private fun observeItem(view: BaseItemView) {
        view.subscribeValue { subject ->
            val bdId = view.params?.uuId.takeUnless { it.isNullOrBlank() } ?: return@subscribeValue
            val disposable = subject.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A received value stops being a placeholder, so buildValue keeps it from
                        // now on.
                        placeholders.remove(bdId)
                        updateSegment(bdId, it)
                    }
            disposables[bdId] = disposable
            disposable.addTo(compositeDisposable)
        }
    }

    override fun bind(item: LayoutItem?) {
        item ?: return
        findViewById<AppCompatTextView>(R.id.tvTitle).text = item.let {
            // The span greys the label from its third character to the end.
            if (it.isEditable) SpannableString(context.getString(R.string.approval_title_click_to_edit)).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_9a9aa2)),
                    2,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            } else context.getString(R.string.title)

        }
        findViewById<AppCompatImageView>(R.id.ivMust).visibility = isMustViewVisibility

        val input = findViewById<AppCompatEditText>(R.id.etInput).apply {
            setEditableState(this, item.isEditable)
            hint = item.hintText
        }
        // A set content length replaces the input's filters with a single LengthFilter.
        item.contentLength?.toInt()?.let {
            input.filters = arrayOf(
                InputFilter.LengthFilter(
                    it
                )
            )
        }
        attachListeners(input)
    }

    private fun updateSegment(key: String, value: String) {
        // Blank keys are ignored; an existing key is updated in place and a new key is appended.
        if (key.isBlank())
            return
        insertEntry(key, value)
        notifyTextChanged()
    }

    private fun insertEntry(key: String, value: String, index: Int? = null) {
        if (index == null) segments[key] = value
        else {
            // An index outside 0..size is ignored. Otherwise the map is rebuilt in the new key
            // order: {A:"ab", B:"c"} with K at 1 becomes {A:"ab", K:"x", B:"c"}.
            if (index < 0 || index > segments.size)
                return
            val keys = segments.keys.toTypedArray().toMutableList()
            keys.add(index, key)
            val origin = mutableMapOf<String, String>()
            origin.putAll(segments)
            segments.clear()

            keys.forEachIndexed { idx, it ->
                index.takeIf { idx == it }?.run {
                    segments[key] = value
                } ?: run {
                    segments[it] = origin[it] ?: ""
                }
            }
        }
    }

    private fun setDefaultValue(view: BaseItemView) {
        val uuid = view.params?.uuId ?: return
        // Text views give their shown text; other views join comma-separated values with spaces,
        // so "a,b" becomes "a b".
        val text = if (view.params?.type == "text") {
            view.params?.shownText ?: ""
        } else {
            view.getValueContent()?.split(",")?.joinToString(" ")?.run {
                // An empty value, or "[]" from a peoSel view, falls back to a "{name}"
                // placeholder, which is recorded so that buildValue can drop it.
                takeIf { it.isNotEmpty() && !(view.params?.type == "peoSel" && it == "[]") }
            } ?: "{${view.params?.name}}".also { placeholders[uuid] = it }
        }
        updateSegment(uuid, text)

    }

    private fun setEditableState(text: EditText, isEditable: Boolean) {
        text.isEnabled = isEditable
        text.isFocusable = isEditable
        text.isFocusableInTouchMode = isEditable
    }

    /**
     * Both return the built value rather than the shown text, so placeholders are dropped and the
     * form-number label is resolved.
     */
    override fun getElementValue() = buildValue()

    override fun getValueContent(): String? = buildValue()

    fun initialize(
        item: LayoutItem?,
        titleParams: List<TitleParam>?,
        totalUuids: List<String>,
        valueChanged: (String) -> Unit
    ) {
        // The callback is set first so that the closing notifyTextChanged already reports the
        // initial title.
        onValueChanged = valueChanged
        applyTitleParams(item?.run(::htmlToText), titleParams, totalUuids)
        params = item
        notifyTextChanged()
    }

    private fun disposeAll() {
        // A disposed CompositeDisposable also disposes anything added to it later.
        compositeDisposable.dispose()
        disposables.clear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposeAll()
    }

    //获取默认值
    fun setDefaultValues(defaultItems: List<BaseItemView>) {
        if (defaultItems.isEmpty())
            return
        // Each view is seeded before it is observed, so its first received value clears any
        // placeholder set here.
        defaultItems.forEach {
            setDefaultValue(it)
            observeItem(it)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Logs each key code, then hands the event to the default handling.
        Logger.d("===================$keyCode===========")

        return super.onKeyUp(keyCode, event)
    }
}
