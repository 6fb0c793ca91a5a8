/*
 * Three rows are shown in the order of languages. isSelected is the single rule behind both the
 * check mark on a row and the decision to ignore a click. A click on an unselected row saves that
 * locale and then recreates the open activities through ActivityStack.
 */
package com.hp.okr.ui.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.core.common.manager.ActivityStack
import com.hp.core.locale.LocaleUtil
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import java.util.Locale

/**
 * 语言选择：跟随系统、简体中文或 English。选择保存在 LocaleUtil 中，所有打开的页面随即以新语言重建。
 */
class LanguageActivity : GoActivity<EmptyViewModel>() {

    /**
     * null stands for following the system language.
     */
    private val languages: List<Locale?> = listOf(null, Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH)

    override fun getLayoutContent(): Any = R.layout.activity_language

    override fun initData(savedInstanceState: Bundle?) {
        setCenterTitleRes(R.string.title_language)
        // Rows follow the order of languages, so the click position indexes the same list.
        val adapter = object : BaseQuickAdapter<Locale?, BaseViewHolder>(R.layout.item_language, languages) {
            override fun convert(helper: BaseViewHolder, item: Locale?) {
                // The null row takes its label from a string resource. Any other locale names its
                // language in that language itself: for example, Locale.ENGLISH shows "English".
                helper.setText(
                    R.id.tvNameLanguages,
                    item?.getDisplayLanguage(item) ?: getString(R.string.system_language)
                )
                // INVISIBLE keeps the mark's space, so every row has the same layout whether or
                // not it is checked.
                helper.getView<View>(R.id.ivLanguages).visibility = if (isSelected(item)) View.VISIBLE else View.INVISIBLE
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val locale = languages[position]
            // A click on the already selected row neither saves nor recreates.
            if (!isSelected(locale)) {
                LocaleUtil.saveLanguage(this, locale)
                // The adapter is not notified here; the check mark moves only when the list is
                // built again.
                ActivityStack.instance.recreateAll()
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@LanguageActivity)
            this.adapter = adapter
        }
    }

    private fun isSelected(locale: Locale?): Boolean {
        // The null row is selected exactly when this returns true. A concrete locale is selected
        // only when it returns false and isSameLanguage matches it against the current locale, so
        // at most one of the two cases applies.
        val followsSystem = LocaleUtil.isRestartRequired()
        return if (locale == null) followsSystem
        else !followsSystem && LocaleUtil.isSameLanguage(LocaleUtil.getCurrentLocale(), locale)
    }
}
