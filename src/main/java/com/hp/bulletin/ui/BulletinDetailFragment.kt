/*
 * Shows one bulletin's detail above a comment list, with the detail also used to build new
 * comments. initViews creates the view model first; loadDetail then requests the bulletin for the
 * id argument, and observeComments reacts to each loaded detail. If the bulletin needs a receipt
 * and the PARAMS_TYPE flag is false, a non-cancelable dialog must be confirmed before anything is
 * bound. Otherwise a read event is posted and the header, rich content, files, watermark and
 * unread count are bound. launch starts SingleFmActivity with this class name and the argument
 * bundle.
 */
package com.hp.bulletin.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hp.bulletin.R
import com.hp.bulletin.component.CurrentUserProvider
import com.hp.bulletin.model.entity.BulletinDetail
import com.hp.bulletin.params.BulletinKey
import com.hp.bulletin.viewmodel.BulletinDetailViewModel
import com.hp.comment.base.BaseCommentFragment2
import com.hp.comment.model.entity.AddComment
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.RemovePending
import com.hp.common.ui.NoticeDialog
import com.hp.common.ui.SelectFileFragment
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.bindSimpleLoadState
import com.hp.core.util.finish
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.keepLength
import com.hp.core.util.onClick
import com.hp.core.util.show
import kotlinx.android.synthetic.main.bul_activity_bulletin_detail.*
import org.jetbrains.anko.internals.AnkoInternals

class BulletinDetailFragment : BaseCommentFragment2(titleRes = R.string.bul_app_name) {
    private lateinit var bulletinDetailViewModel: BulletinDetailViewModel

    /**
     * A missing or non-Long argument becomes 0 rather than null, so the zero check in loadDetail
     * is what closes the screen for a bad id.
     */
    override fun getTargetId(): Long? {
        val id = arguments?.takeIf { it.containsKey("PARAMS_ID") }?.getSerializable("PARAMS_ID") as? Long
        return id ?: 0L
    }

    override fun getTargetType(): Int {
        return 4
    }

    override fun createTopDetailView(): View {
        return inflate(R.layout.bul_activity_bulletin_detail)
    }

    override fun loadDetail() {
        val bulletinId = getTargetId()?.also {
            // The view model decides when this callback runs; it only hides the bulletin layout.
            bulletinDetailViewModel.loadBulletinDetail(it) {
                bulletinLayout.hide()
            }
        }

        // An id of 0, as launch stores for a null id, finishes the host.
        if (bulletinId == 0L || bulletinId == null) {
            finish()
        }
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Every method here that reads bulletinDetailViewModel would throw if it ran before this
        // lateinit assignment, so it comes before super.initViews.
        bulletinDetailViewModel = ViewModelProviders.of(this).get(BulletinDetailViewModel::class.java)
        bulletinDetailViewModel.bindSimpleLoadState(this, this)
        super.initViews(view, savedInstanceState)
    }

    private fun showFileSelector(fileModes: List<GoFile>) {
        val fragment = SelectFileFragment()
        fragment.setToDir("approval")
        fragment.setMaxCount(1)
        // Clears the id on each GoFile, mutating the detail's own file objects before they go to
        // the selector.
        fileModes.forEach { it.id = null }
        fragment.hideTitle()
        fragment.hideSelectLayout()
        fragment.setPendingFiles(fileModes)
        // With a max count of 1 and selection disabled, the selector only lists the bulletin's
        // files.
        fragment.setSelectEnabled(false)
        val fm = context as FragmentActivity
        // The selector goes into fileFrame through the activity's fragment manager, so this
        // requires the context to be a FragmentActivity.
        fm.supportFragmentManager.beginTransaction().add(R.id.fileFrame, fragment).commit()
    }

    private fun buildBelongText(belongName: String?, belongEnt: String?): String {
        val orgName = belongName?.keepLength(5) ?: ""
        val orgEntName = belongEnt?.keepLength(3) ?: ""

        // Example: belongName null and belongEnt "HQ" gives "" and the shortened "HQ", so the
        // result is the enterprise part alone; both present gives "name-ent"; both blank gives "".
        return when {
            orgName.isBlank() -> orgEntName
            orgEntName.isBlank() -> orgName
            else -> "$orgName-$orgEntName"
        }
    }

    private fun removePending() {
        // A missing detail or id sends 0 as the id, with a fixed category label.
        RxBus.getInstance().post(RemovePending(bulletinDetailViewModel.bulletinDetailLiveData.value?.id ?: 0L, 0, "公告类"))
    }

    private fun needsReceipt(bulletinDetail: BulletinDetail, isFocusChart: Boolean): Boolean {
        // A receipt is asked for only when the bulletin requires one and the launch flag is false.
        return bulletinDetail.needNoticeReceipt() && !isFocusChart
    }

    private fun postReadEventRecord(id: Long?) {
        id?.let { RxBus.getInstance().post(BulletinKey(it)) }
    }

    private fun bindDetail(detail: BulletinDetail, isFocusChart: Boolean = false) {
        bulletinLayout.show()
        if (detail.isRedTitle()) {
            applyRedTitleStyle()
        }

        bindHeader(detail)
        bindContent(detail.content)
        bindFiles(detail.fileModels)

        // Comments are hidden when discussion is closed or the flag is set; only otherwise are
        // they loaded.
        if (detail.isCloseDiscuss() || isFocusChart) {
            hideCommentList()
        } else {
            loadComments()
        }
        // The watermark joins the bulletin's belong name with the company name held by the view
        // model.
        rootLayout.setWatermarkText(
            buildBelongText(detail.belongName, bulletinDetailViewModel.companyName)
        )

        bindUnreadNum(detail, isFocusChart)
    }

    private fun bindUnreadNum(detail: BulletinDetail, isFocusChart: Boolean) {
        if (isFocusChart) {
            tvUnreadNum.hide()
        } else {
            tvUnreadNum.show()
            tvUnreadNum.onClick {
                // The reader list receives the bulletin id under the same PARAMS_ID key this
                // fragment reads; activity!! throws if the fragment is detached.
                AnkoInternals.internalStartActivity(activity!!, UserReadListActivity::class.java,
                    arrayOf("PARAMS_ID" to detail.id)
                )
            }
        }
    }

    private fun showReceiptView(detail: BulletinDetail) {
        val dialog = NoticeDialog.newInstance()
        dialog.setIconRes(R.drawable.bul_img_receipt)
        dialog.setTitleText(getString(R.string.notice))
        dialog.setMessage(getString(R.string.bul_receipt_summary))
        // Non-cancelable, so the dialog only closes through confirm or cancel.
        dialog.setCancelableFlag(false)
        dialog.setConfirmText(getString(R.string.bul_send_receipt)) {
            // The pending entry is removed before the read check runs, whatever the check's
            // result.
            removePending()
            detail.id?.let { bulletinId ->
                bulletinDetailViewModel.checkReadStatus(bulletinId) { success ->
                    if (success) {
                        // Binds with the default flag false, so comments and the unread count are
                        // shown after a successful receipt.
                        bindDetail(detail)
                        RxBus.getInstance().post(BulletinKey(bulletinId))
                    } else {
                        activity?.finish()
                    }
                }
            }
        }
        // Choosing later closes the host without binding anything.
        dialog.setCancelText(getString(R.string.bul_deal_later)) { activity?.finish() }
        dialog.showDialog(requireActivity().supportFragmentManager)
    }

    private fun bindFiles(fileModels: List<GoFile>?) {
        if (fileModels.isNullOrEmpty()) {
            fileLayout.hide()
        } else {
            fileLayout.show()
            showFileSelector(fileModels)
        }
    }

    private fun bindContent(htmlText: String?) {
        rtvContent.setRichText(htmlText, true)
        // 0 is a fully transparent color int.
        rtvContent.setBackgroundColor(0)
    }

    private fun bindHeader(detail: BulletinDetail) {
        tvTitle.text = detail.name.orEmpty()
        tvOrgName.text = detail.belongName.orEmpty()
        tvGroupName.text = detail.groupName.orEmpty()
        tvBulletinType.text =
            detail.getTypeNameResId()?.let { getString(it) } ?: ""
        tvTime.text = detail.time.orEmpty()
        tvPublisherName.text = detail.userName.orEmpty()
        tvUnreadNum.text =
            String.format(getString(R.string.bul_unread_num), detail.unread ?: 0)
    }

    private fun applyRedTitleStyle() {
        tvTitle.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.color_ff1515))
        normalTitleLine.hide()
        redTitleLine.show()
    }

    override fun getAddComment(): AddComment? {
        val user: OrganizationMember = CurrentUserProvider.getCurrentUser()
        // Returns null until the detail has loaded.
        val detail = bulletinDetailViewModel.bulletinDetailLiveData.value ?: return null
        val belongId = detail.belongId
        val belongName = detail.belongName
        val belongType = detail.belongType
        // Matches the value getTargetType returns.
        val targetType = 4
        val toId = detail.id
        // Although named toUser, these fields carry the current user, who writes the comment.
        val toUserId = user.id
        val toUserAccount = user.account
        val toUserName = user.userName
        // The publisher is the only notified user, and only when its id is non-null.
        val toUserIds = listOfNotNull(detail.userId).toMutableList()
        val bizName = detail.name
        return AddComment(
            belongId = belongId,
            belongName = belongName,
            belongType = belongType,
            content = "",
            typeId = toId,
            userId = toUserId,
            userAccount = toUserAccount,
            userName = toUserName,
            userIds = toUserIds,
            name = bizName,
            beCommentUser = detail.userName,
            type = targetType
        )
    }

    override fun observeComments() {
        super.observeComments()
        bulletinDetailViewModel.bulletinDetailLiveData.observe(this, Observer {
            it?.let {
                // Reread on each emission; launch always stores a Boolean here, and a missing key
                // means false.
                val isFocusChart = (arguments?.takeIf { args -> args.containsKey("PARAMS_TYPE") }
                    ?.getSerializable("PARAMS_TYPE") as? Boolean) ?: false
                if (needsReceipt(it, isFocusChart)) {
                    showReceiptView(it)
                } else {
                    postReadEventRecord(it.id)
                    bindDetail(it, isFocusChart)
                }
            }
        })
    }

    companion object {
        fun launch(context: Context, id: Long?, receiptState: Boolean? = false) {
            val bundle = Bundle().apply {
                // Null arguments are stored as 0 and false, so a null id makes loadDetail finish
                // the screen.
                putLong("PARAMS_ID", id ?: 0L)
                putBoolean("PARAMS_TYPE", receiptState ?: false)
            }
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", BulletinDetailFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }
}
