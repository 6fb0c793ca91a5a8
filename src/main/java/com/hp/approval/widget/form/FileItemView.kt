/*
 * Shows a file field in one of two modes: a read-only list of template files drawn from the item's
 * select items, or a SelectFileFragment hosted in the view's FrameLayout for picking files. Only
 * the fragment mode produces a value. files reads the fragment's current selection, and
 * getElementValue and getValueContent serialise it as JSON and as comma-joined file keys. bind
 * must run while the view's context is a FragmentActivity for the fragment to be created.
 */
package com.hp.approval.widget.form

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.approval.widget.form.support.FileAdapter
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.SelectFileFragment
import com.hp.common.util2.JsonUtil
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show

/**
 * fileFieldId becomes the FrameLayout's id so the fragment transaction can target it; each
 * instance in one activity needs a distinct id, since the fragment manager looks the container up
 * by id.
 */
@SuppressLint("ViewConstructor")
class FileItemView(
    context: Context,
    @IdRes private val fileFieldId: Int
) : BaseItemView(context) {

    /**
     * Set only in the non-template branch of bind; it stays null otherwise, which makes files
     * empty.
     */
    private var selectFragment: SelectFileFragment? = null

    init {
        inflate(R.layout.approval_widget_select_file, this, true)
    }

    private fun setTemplateItems(templateItems: List<LayoutItem.SelectItem>) {
        val adapter = FileAdapter(collectFiles(templateItems))
        findViewById<RecyclerView>(R.id.templateRecycler).config(adapter, itemDecoration = null)
    }

    private fun collectFiles(templateItems: List<LayoutItem.SelectItem>): List<GoFile> {
        // Templates are shown in elementOrder, so items with orders 2 and 1 appear as 1 then 2.
        // Each item contributes only the first file in its JSON, and items with no contentValue or
        // no parsable file are dropped.
        return templateItems.sortedBy { it.elementOrder }.mapNotNull {
            it.contentValue?.let { templates ->
                parseFiles(templates).firstOrNull()?.run {
                    id = null
                    this
                }
            }
        }
    }

    private fun parseFiles(files: String): List<GoFile> {
        val list = ArrayList<GoFile>()
        // Empty input returns the empty list; malformed JSON returns the files read before the
        // failure.
        if (files.isEmpty()) return list
        return try {
            val array = JsonParser().parse(files).asJsonArray
            array.forEach {
                list.add(Gson().fromJson(it, GoFile::class.java))
            }
            list
        } catch (e: Exception) {
            list
        }
    }

    val files: List<GoFile>
        get() = selectFragment?.getSelectedFiles() ?: emptyList()

    override fun getElementValue(): String? {
        return JsonUtil.toJson(files)
    }

    override fun getValueContent(): String? {
        // Keys are joined with commas in the order the fragment returns the files.
        return files.map {
            it?.fileKey
        }.joinToString(",")
    }

    override fun bind(item: LayoutItem?) {
        item?.apply {
            val tvFileName = findViewById<AppCompatTextView>(R.id.tvTitle)
            // When isShowName is false the title keeps its layout text rather than being hidden.
            if (isShowName) {
                tvFileName.setTextColor(titleColor)
                tvFileName.text = name
            }
            val ivMust = findViewById<AppCompatImageView>(R.id.ivMust)
            ivMust.visibility = isMustViewVisibility

            if (isShowFileTemplate) {
                // A null selectItems leaves both containers as they were inflated.
                selectItems?.run {
                    if (isEmpty()) {
                        findViewById<RecyclerView>(R.id.templateRecycler).hide()
                        findViewById<FrameLayout>(R.id.frameLayout).show()
                    } else {
                        findViewById<RecyclerView>(R.id.templateRecycler).show()
                        findViewById<FrameLayout>(R.id.frameLayout).hide()
                        setTemplateItems(this)
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.frameLayout).show()
                // Without a FragmentActivity no fragment is added, so the frame stays empty and
                // files stays empty.
                if (context is FragmentActivity) {
                    val frameLayout = SelectFileFragment().apply {
                        setToDir("approval")
                        // Allows at most 9 files; presets parsed from value have their ids cleared
                        // before being handed to the fragment.
                        setMaxCount(9)
                        setUnlimitedSelect(true)
                        val presetFiles = value?.let { parseFiles(it) }
                        presetFiles?.forEach {
                            it.id = null
                        }
                        hideTitle()
                        setPendingFiles(presetFiles)
                        setSelectEnabled(isEditable)
                    }.also {
                        selectFragment = it
                    }

                    val view = findViewById<FrameLayout>(R.id.frameLayout)
                    // The id must be set before the transaction below, which places the fragment
                    // by this id.
                    view.id = fileFieldId

                    (context as FragmentActivity).supportFragmentManager.beginTransaction()
                        .add(view.id, frameLayout)
                        .commit()
                }
            }
        }
    }
}
