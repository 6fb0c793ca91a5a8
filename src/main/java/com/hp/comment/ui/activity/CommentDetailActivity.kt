/*
 * Shows one comment with all its nested replies and posts a reply to whichever comment was last
 * tapped. start packs a title, the comment, an AddComment template and an editable flag into the
 * intent. initData reads them back through intentExtra, renders the main comment, asks the view
 * model for child comments and observes them; each emission clears llContent and redraws the reply
 * tree. Tapping any row stores its Comment in etContent's tag, and sendComment builds the reply
 * from that tag, then reloads the replies and reselects the main comment.
 */
package com.hp.comment.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.hp.comment.R
import com.hp.comment.model.entity.AddComment
import com.hp.comment.model.entity.Comment
import com.hp.comment.viewmodel.CommentViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.isNullOrEmpty
import com.hp.common.util.loadUserInfoText
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.Logger
import kotlinx.android.synthetic.main.activity_comment_detail.*
import kotlinx.android.synthetic.main.item_comment_detail_sub_comment.view.*
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

class CommentDetailActivity : GoActivity<CommentViewModel>() {
    companion object {
        fun start(
            fragment: Fragment, title: String?, bean: Comment?,
            addComment: AddComment?, editable: Boolean
        ) {
            // These keys must match the ones read back through intentExtra in initData and
            // sendComment.
            val params = arrayOf<Pair<String, Any?>>(
                "PARAMS_TITLE" to title, "PARAMS_BEAN" to bean,
                "PARAMS_ANY" to addComment, "PARAMS_EDITABLE" to editable
            )
            val intent = AnkoInternals.createIntent(fragment.activity!!, CommentDetailActivity::class.java, params)
            // Request code 0 is used, and the result goes to the fragment rather than its host
            // activity.
            fragment.startActivityForResult(intent, 0)
        }
    }

    private fun loadComments(comment: Comment) {
        // Every emission replaces all reply rows, so the list and the count in the title always
        // show the latest load.
        viewModel.childComments.observe(this, Observer {
            setCenterTitle("共" + countComments(it) + "条回复")
            llContent.removeAllViews()
            renderCommentList(comment, it)
            Logger.d("result llContent child count: " + llContent.childCount)
        })
    }

    /**
     * Adds each level's size and recurses into every child list; null or empty gives 0. For
     * example, two replies where the first has one child, which itself has one child, give 2 + 1 +
     * 1 = 4.
     */
    private fun countComments(list: List<Comment>?): Int {
        var sum = 0
        if (!list.isNullOrEmpty()) {
            sum += list!!.size
            list.forEach { sum += countComments(it.childComments) }
        }
        return sum
    }

    /**
     * Adds rows depth-first: each reply's row is followed straight away by its own subtree, so
     * nesting shows as a flat list in reading order. comment is the parent whose name appears
     * after "回复".
     */
    private fun renderCommentList(comment: Comment, result: List<Comment>?) {
        result?.forEach {
            // 单条评论
            val subCommentView = this@CommentDetailActivity.inflate(
                R.layout.item_comment_detail_sub_comment
            )
            with(subCommentView) {
                // The tag lets commentClickListener know which comment this row stands for.
                tag = it
                // Both texts are HTML-encoded because they are placed inside markup for
                // setRichText; a "<" typed by a user would otherwise be read as a tag.
                val content = it.content?.let { text -> TextUtils.htmlEncode(text) }
                val commentUser = it.username
                tvTime.text = it.createTime
                ivCommentUserHead.loadUserInfoText(it.profile, commentUser)
                tvCommentUser.text = commentUser
                val replyTo = comment.username?.let { name -> TextUtils.htmlEncode(name) }
                rtvContent.setRichText("回复<span style='color: #479CD9'>$replyTo</span>：$content")
                setOnClickListener(commentClickListener)
            }
            llContent.addView(subCommentView)
            Logger.d("llContent child count: " + llContent.childCount)
            renderCommentList(it, it.childComments)
        }
    }

    private fun sendComment() {
        // Without a selected target, nothing is sent.
        val tag = etContent.tag as? Comment ?: return
        // A copy with its own lists, so that an earlier reply's targets are not kept in the extra.
        intentExtra<AddComment>("PARAMS_ANY")?.run { copy(userIds = userIds?.toMutableList(), userNames = userNames?.toMutableList()) }?.also {
            it.content = etContent.text.toString()
            val mainTag = rlMainComment.tag as? Comment
            // The main comment and the tapped target are both passed, so a reply to a nested reply
            // still belongs to the main thread.
            it.setReCommentInfo(mainTag, tag)
            it.setPushContent(application, tag)
            viewModel.addComment(it) {
                viewModel.loadChildComments(mainTag?.id)
                // Clicking the main row clears the input and makes the main comment the reply
                // target again.
                rlMainComment.performClick()
            }
        }
    }

    /**
     * Shared by the main comment row and every reply row. It clears the input, shows the target's
     * name as the hint and stores the target in the tag that sendComment reads.
     */
    private val commentClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val tag = v.tag
            if (tag is Comment) {
                etContent.setText("")
                etContent.hint = "回复${tag.username}"
                etContent.tag = tag
            }
        }
    }

    // Reads the intent extra stored under key as T; null when it is missing or of another type
    private inline fun <reified T> intentExtra(key: String): T? {
        // A missing key gives null, so callers fall back to their own defaults.
        if (!intent.hasExtra(key)) return null
        val type = T::class.java
        // Branches are tried in order, so a String request matches the CharSequence branch first.
        // A type matching no branch throws.
        val value: Any? = when {
            Int::class.java.isAssignableFrom(type) -> intent.getIntExtra(key, 0)
            Long::class.java.isAssignableFrom(type) -> intent.getLongExtra(key, 0L)
            Float::class.java.isAssignableFrom(type) -> intent.getFloatExtra(key, 0f)
            Double::class.java.isAssignableFrom(type) -> intent.getDoubleExtra(key, 0.0)
            Char::class.java.isAssignableFrom(type) -> intent.getCharExtra(key, 0.toChar())
            Short::class.java.isAssignableFrom(type) -> intent.getShortExtra(key, 0)
            Boolean::class.java.isAssignableFrom(type) -> intent.getBooleanExtra(key, false)
            CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(key)
            String::class.java.isAssignableFrom(type) -> intent.getStringExtra(key)
            Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(key)
            Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(key)
            Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(key)
            CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(key)
            BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(key)
            else -> throw IllegalArgumentException("$key-> type:${type.simpleName} not support")
        }
        // A value of another type becomes null.
        return value as? T
    }

    override fun getLayoutContent(): Any = R.layout.activity_comment_detail

    override fun initData(bundle: Bundle?) {
        // Without a comment there is nothing to show, so the activity closes and none of the setup
        // below runs.
        val bean = intentExtra<Comment>("PARAMS_BEAN") ?: kotlin.run { finish();return }
        viewModel.loadChildComments(bean.id)
        loadComments(bean)
        setCenterTitle(title = intentExtra<String>("PARAMS_TITLE"))
        val user = bean.username
        tvTime.text = bean.createTime
        ivCommentUserHead.loadUserInfoText(bean.profile, user)
        tvCommentUser.text = user
        rtvContent.setRichText(bean.content).also {
            rlMainComment.tag = bean
            rlMainComment.setOnClickListener(commentClickListener)
            // Makes the main comment the default reply target so that sendComment finds a tag.
            rlMainComment.performClick()
        }
        tvSendComment.onClick { sendComment() }
        // If the flag is absent, the input bar keeps its layout visibility.
        intentExtra<Boolean>("PARAMS_EDITABLE")?.also { editable ->
            if (editable) llComment.show() else llComment.hide()
        }
    }
}
