/*
 * Shows the paged list of notices for one chat group. Edit and delete controls appear only when
 * the caller passes the manager flag. Pages load through HomeViewModel.fetchNoticeModels, using a
 * createTime cursor kept in lastCreateTime, and a refresh clears that cursor. Each row, its edit
 * button and the manager's toolbar action all open ChatNoticeDetailFragment inside
 * SingleFmActivity with request code 67, and any OK result reloads the list. Navigating back hands
 * the first loaded notice and the loaded count to the host activity's result.
 */
package com.hp.okr.ui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.util.loadUserInfoText
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.model.entity.ChatNoticeInfo
import com.hp.okr.model.entity.NoticeModel
import com.hp.okr.viewmodel.HomeViewModel
import org.jsoup.Jsoup

class ChatNoticeListFragment : ListFragment<HomeViewModel, NoticeModel>() {
    /**
     * Null when the fragment has no arguments; every outgoing bundle turns null into 0.
     */
    val mucId by lazy { arguments?.getLong("PARAMS_ID") }
    /**
     * A missing argument bundle means the controls stay hidden.
     */
    private val isManager by lazy { arguments?.getBoolean("PARAMS_TYPE") ?: false }
    /**
     * An empty string asks the view model for the first page.
     */
    private var lastCreateTime = ""

    override fun initData() {

    }

    override fun getListConfig() = LayoutTypeMap(R.layout.item_chat_notice)

    /**
     * The cursor is cleared before the base refresh so the reload starts from the newest notices
     * instead of after the last loaded one.
     */
    override fun onRefresh() {
        lastCreateTime = ""
        super.onRefresh()
    }

    /**
     * The page number is ignored. Paging follows lastCreateTime, which is taken from the last
     * item of each returned batch.
     */
    override fun loadData(page: Int) {
        viewModel.fetchNoticeModels(mucId, lastCreateTime) {
            // The batch is handed to the list before the cursor moves, and the cursor then comes
            // from that batch's last item.
            setListData(it)
            lastCreateTime = it.lastOrNull()?.createTime ?: ""
        }
    }

    override fun convert2(holder: BaseViewHolder, item: NoticeModel) {
        with(holder.itemView) {
            findViewById<TextImageView>(R.id.ivUserHead).let { iv ->
                iv.loadUserInfoText(item.headPhoto, item.username)
            }
            findViewById<AppCompatTextView>(R.id.tvNoticeName).let { tv ->
                tv.text = item.username
            }
            findViewById<AppCompatTextView>(R.id.tvCreateTime).let { tv ->
                tv.text = item.createTime
            }
            // The content is HTML, so Jsoup reads both the plain text and the first image from it.
            val doc = Jsoup.parse(item.content)
            // body().text() drops tags, so "<p>Hi<img src=a></p>" shows as "Hi".
            findViewById<AppCompatTextView>(R.id.tvNoticeContent).let { tv ->
                tv.text = Jsoup.parse(item.content).body().text()
            }
            // attr returns an empty string when src is missing, so the check below treats a
            // missing src and a missing img alike.
            val image = doc.getElementsByTag("img").getOrNull(0)?.attr("src")
            // Rows are recycled, so the image is hidden explicitly to stop an earlier notice's
            // picture showing here.
            if (image.isNullOrEmpty()) {
                findViewById<AppCompatImageView>(R.id.ivNoticePic).let { iv ->
                    iv.hide()
                }
            } else {
                findViewById<AppCompatImageView>(R.id.ivNoticePic).let { iv ->
                    iv.show()
                    Glide.with(findViewById<AppCompatImageView>(R.id.ivNoticePic))
                        .load(image).into(findViewById<AppCompatImageView>(R.id.ivNoticePic))
                }
            }
            // Only visibility depends on the flag; the edit and delete listeners below are
            // attached for every row.
            if (isManager) {
                show(
                    findViewById<AppCompatImageView>(R.id.ivEdit),
                    findViewById<AppCompatImageView>(R.id.ivDelete)
                )
            } else {
                hide(
                    findViewById<AppCompatImageView>(R.id.ivEdit),
                    findViewById<AppCompatImageView>(R.id.ivDelete)
                )
            }
            // Opens the detail screen in edit mode with this notice.
            findViewById<AppCompatImageView>(R.id.ivEdit).setOnClickListener {
                val bundle = Bundle().apply {
                    putBoolean("PARAMS_EDIT", true)
                    putParcelable("PARAMS_BEAN", item)
                    putLong("PARAMS_ID", mucId ?: 0L)
                }
                val intent = Intent(activity, SingleFmActivity::class.java)
                intent.putExtra("PARAMS_NAME", ChatNoticeDetailFragment::class.java.name)
                intent.putExtra("PARAMS_BUNDLE", bundle)
                startActivityForResult(intent, 67)
            }
            // Deletion goes straight to the view model, with no confirmation step.
            findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener(DeleteClickListener(item))
            // Tapping the row opens the same screen read-only (PARAMS_EDIT false).
            setOnClickListener {
                val bundle = Bundle().apply {
                    putBoolean("PARAMS_EDIT", false)
                    putParcelable("PARAMS_BEAN", item)
                    putLong("PARAMS_ID", mucId ?: 0L)
                }
                val intent = Intent(activity, SingleFmActivity::class.java)
                intent.putExtra("PARAMS_NAME", ChatNoticeDetailFragment::class.java.name)
                intent.putExtra("PARAMS_BUNDLE", bundle)
                startActivityForResult(intent, 67)
            }
        }
    }

    /**
     * Any OK result reloads from the first page, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, tvTitle: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvTitle)
        toolbar.title = resources.getString(R.string.notice)
        // With three loaded notices the result carries the first one and 3; with none it carries
        // null and 0.
        toolbar.setNavigationOnClickListener {
            hostActivity.setResult(
                Activity.RESULT_OK,
                Intent().putExtra("PARAMS_NOTICE", ChatNoticeInfo(getListData().firstOrNull(), getListData().size))
            )
            hostActivity.finish()
        }
        // The menu and its click handling exist only for managers.
        if (isManager) {
            toolbar.inflateMenu(R.menu.menu_team_introduce)
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    // Opens the editor without PARAMS_BEAN, so it starts with no existing notice.
                    R.id.action_save -> {
                        val bundle = Bundle().apply {
                            putBoolean("PARAMS_EDIT", true)
                            putLong("PARAMS_ID", mucId ?: 0L)
                        }
                        val intent = Intent(activity, SingleFmActivity::class.java)
                        intent.putExtra("PARAMS_NAME", ChatNoticeDetailFragment::class.java.name)
                        intent.putExtra("PARAMS_BUNDLE", bundle)
                        startActivityForResult(intent, 67)
                    }
                }
                // Every menu click is reported as handled.
                true
            }
        }
    }

    /**
     * Removes the notice on the server, with a null noticeId sent as 0. On success it drops the
     * row locally and switches to the empty state once the last row is gone.
     */
    inner class DeleteClickListener(private val item: NoticeModel) : View.OnClickListener {
        override fun onClick(view: View) {
            viewModel.removeTeamMember(mucId, item.noticeId ?: 0L) {
                removeItem(item)
                if (getListItemCount() == 0) {
                    onEmpty()
                }
            }
        }
    }
}
