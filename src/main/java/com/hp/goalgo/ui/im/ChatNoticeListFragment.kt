/*
 * Shows a chat group's notices as a paged list and opens ChatNoticeDetailFragment inside
 * SingleFmActivity to add, edit or view one. Pages are fetched from
 * GoalHomeViewModel.loadNoticeList with a cursor, lastItemId, which each load advances and
 * onRefresh clears. Manager mode comes from the fragment arguments and controls both the toolbar
 * add menu and each row's edit and delete icons. Any RESULT_OK that comes back from a started
 * screen reloads the list from the start. Leaving with the navigation button returns the first
 * notice and the notice count to the calling activity.
 */
package com.hp.goalgo.ui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.loadUserInfoText
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.hide
import com.hp.core.util.hideViews
import com.hp.core.util.show
import com.hp.core.util.showViews
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.ChatNoticeInfo
import com.hp.goalgo.model.entity.NoticeModel
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import org.jsoup.Jsoup

class ChatNoticeListFragment :
    ListFragment<GoalHomeViewModel, NoticeModel>() {

    /**
     * Group id read lazily from the "PARAMS_ID" argument. It is null only when there are no
     * arguments; a bundle without the key gives 0L.
     */
    private val mucIdDelegate = lazy {
        arguments?.getLong("PARAMS_ID")
    }

    /**
     * Read once. It is false when there are no arguments or "PARAMS_TYPE" is absent.
     */
    private val isManagerDelegate = lazy {
        arguments?.getBoolean("PARAMS_TYPE") ?: false
    }

    private fun isManagerMode() = isManagerDelegate.value

    /**
     * Paging cursor holding the createTime of the last loaded notice. It is sent with the next
     * load request and cleared by onRefresh.
     */
    private var lastItemId = ""

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_chat_notice)
    }

    /**
     * The page number is not used; the cursor alone picks the next page. For example, if a load
     * ends with a notice created at "T", the next call passes "T". An empty result leaves the
     * cursor unchanged.
     */
    override fun loadData(page: Int) {
        viewModel.loadNoticeList(getMucId(), lastItemId) {
            setListData(it)
            it.lastOrNull()?.let { last -> lastItemId = last.createTime }
        }
    }

    fun getMucId() = mucIdDelegate.value

    override fun initData() {
    }

    /**
     * The title is set after the base setup so that it overrides whatever the base class puts
     * there.
     */
    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTitle)
        toolbar.title = resources.getString(R.string.title_chat_notice)
        toolbar.setNavigationOnClickListener(object :
            android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                // The activity result carries the first listed notice, or null when the list is
                // empty, together with the list size. For example, three loaded notices give
                // (listData[0], 3) and no notices give (null, 0).
                hostActivity.run {
                    this.setResult(
                        Activity.RESULT_OK,
                        Intent()
                            .putExtra(
                                "PARAMS_NOTICE",
                                ChatNoticeInfo(
                                    if (listData.isNotEmpty()) listData[0] else null, listData.size
                                )
                            )
                    )
                    finish()
                }
            }

        })

        // The add menu exists only in manager mode. Its listener reports every item as handled,
        // even items other than action_add.
        if (isManagerMode()) {
            toolbar.inflateMenu(R.menu.menu_add)
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_add) {
                    // No "PARAMS_BEAN" is passed, so the detail screen opens to create a new
                    // notice. A null group id is sent as 0L.
                    val bundle = Bundle().apply {
                        putBoolean("PARAMS_EDIT", true)
                        putLong("PARAMS_ID", getMucId() ?: 0L)
                    }
                    val intent = Intent(activity, SingleFmActivity::class.java)
                    intent.putExtra("PARAMS_NAME", ChatNoticeDetailFragment::class.java.name)
                    intent.putExtra("PARAMS_BUNDLE", bundle)
                    startActivityForResult(intent, 67)
                }
                true
            }
        }
    }

    /**
     * The cursor must be cleared before super.onRefresh so that the reload begins at the first
     * page instead of continuing after the old last item.
     */
    override fun onRefresh() {
        lastItemId = ""
        super.onRefresh()
    }

    /**
     * Rows are recycled, so every view and listener is set again on each bind, and each branch
     * both shows and hides views.
     */
    override fun convert(holder: BaseViewHolder, b: NoticeModel) {
        with(holder.itemView) {
            findViewById<TextImageView>(R.id.ivUserHead).loadUserInfoText(b.headPhoto, b.username)
            findViewById<AppCompatTextView>(R.id.tvNoticeName).text = b.username
            findViewById<AppCompatTextView>(R.id.tvCreateTime).text = b.createTime
            // The content is parsed a second time just below to find the preview image.
            findViewById<AppCompatTextView>(R.id.tvNoticeContent).text =
                Jsoup.parse(b.content).i1().b1()


            //公告里获取预览图
            val doc = Jsoup.parse(b.content)
            val elements = doc.D0("img")
            // Only the first matching element is used. With none, both element and pic stay null.
            val element = if (elements.size > 0) elements[0] else null
            val pic = element?.f("src")

            // A null or empty source hides the preview so a recycled row does not keep an earlier
            // image.
            if (pic.isNullOrEmpty()) {
                hide(findViewById<AppCompatImageView>(R.id.ivNoticePic))
            } else {
                show(findViewById<AppCompatImageView>(R.id.ivNoticePic))
                Glide.with(findViewById<AppCompatImageView>(R.id.ivNoticePic))
                    .load(pic)
                    .into(findViewById<AppCompatImageView>(R.id.ivNoticePic))
            }

            if (isManagerMode()) {
                showViews(findViewById<AppCompatImageView>(R.id.ivEdit),
                    findViewById<AppCompatImageView>(R.id.ivDelete))
            } else {
                hideViews(findViewById<AppCompatImageView>(R.id.ivEdit),
                    findViewById<AppCompatImageView>(R.id.ivDelete))
            }

            //编辑
            findViewById<AppCompatImageView>(R.id.ivEdit).setOnClickListener(object :
                android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same target and request code as the add action, but this includes the notice
                    // bean with edit enabled.
                    val bundle = Bundle().apply {
                        putBoolean("PARAMS_EDIT", true)
                        putParcelable("PARAMS_BEAN", b)
                        putLong("PARAMS_ID", getMucId() ?: 0L)
                    }
                    val intent = Intent(this@ChatNoticeListFragment.activity, SingleFmActivity::class.java)
                    intent.putExtra("PARAMS_NAME", ChatNoticeDetailFragment::class.java.name)
                    intent.putExtra("PARAMS_BUNDLE", bundle)
                    startActivityForResult(intent, 67)

                }
            })

            //删除
            findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener(object :
                android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    // A missing noticeId is sent as 0L. Once the delete callback runs, the row is
                    // removed, and if that leaves no rows the empty state is shown.
                    viewModel.deleteNotice(getMucId(), b.noticeId ?: 0L) {
                        removeItem(b)
                        if (getListItemCount() == 0) {
                            onEmpty()
                        }
                    }
                }
            })

            this.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    // A plain row tap opens the same detail screen with editing turned off.
                    val bundle = Bundle().apply {
                        putBoolean("PARAMS_EDIT", false)
                        putParcelable("PARAMS_BEAN", b)
                        putLong("PARAMS_ID", getMucId() ?: 0L)
                    }
                    val intent = Intent(this@ChatNoticeListFragment.activity, SingleFmActivity::class.java)
                    intent.putExtra("PARAMS_NAME", ChatNoticeDetailFragment::class.java.name)
                    intent.putExtra("PARAMS_BUNDLE", bundle)
                    startActivityForResult(intent, 67)
                }
            })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so RESULT_OK from any started screen reloads from the first
        // page through onRefresh.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }
}
