/*
 * Opens the task chooser for one EditTitleView and passes it the relations already attached to
 * that view.
 */
package com.hp.report.ui.activity

import android.view.View
import com.hp.common.model.entity.RelationInfo
import com.hp.common.widget.EditTitleView

internal class CollectRelationsClickListener(
  private val titleView: EditTitleView,
  private val observer: TemplateListObserver,
  private val inputs: MutableList<View>
) : View.OnClickListener {

  override fun onClick(v: View?) { //打开任务关联页面并且收集参数
    observer.activity.titleViewOf = titleView
        val relations = ArrayList<RelationInfo>()
        observer.activity.titleViewOf?.run {
            val ll = linearLayout
            //收集关联信息
            if (ll != null) {
                (0..(ll.childCount - 1)).forEach {
                    val sub = ll.getChildAt(it)
                    (sub.tag as? RelationInfo)?.run {
                        relations.add(this)
                    }
                }
            }
        }
        observer.activity.callOpenTaskChooser(relations)
    }

}
