/*
 * Shows a chat group notice either as read-only rich text or as an editable text field with a grid
 * of up to nine pictures, and saves new or edited notices. The notice HTML from the arguments is
 * parsed once with Jsoup into contentDoc. Its img elements become imageElements, one list shared
 * by the picture adapter, the upload flow and the save handler. PicAdapter opens the album picker,
 * onActivityResult uploads each picked photo and adds an img element with the returned URL, and
 * SaveClickListener rebuilds the body HTML from the edit text and that list before passing the
 * model to the view model.
 */
package com.hp.okr.ui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hp.common.api.GoFileManager
import com.hp.common.event.Holder
import com.hp.common.model.entity.GoFile
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.extractAfterLastDot
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.util.hide
import com.hp.core.util.ioMain
import com.hp.core.util.requestWith
import com.hp.core.util.show
import com.hp.okr.R
import com.hp.okr.model.entity.NoticeModel
import com.hp.okr.viewmodel.HomeViewModel
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_chat_notice_detail_layout.*
import kotlinx.android.synthetic.main.item_choose_photo.view.*
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.parser.Tag
import org.jsoup.select.Elements
import java.io.File
import java.util.UUID

class ChatNoticeDetailFragment : BaseToolbarFragment<HomeViewModel>() {

    /**
     * Parsed notice content, set in initView; on save its body is rewritten in place and
     * serialised as the new content.
     */
    private var contentDoc: Document? = null
    /**
     * The img elements of contentDoc; PicAdapter removes entries and uploads append new ones, so
     * this list alone decides which pictures are saved.
     */
    private var imageElements: Elements? = null
    /**
     * Bundle.getLong gives 0 when the key is absent; the value is null only when there are no
     * arguments at all.
     */
    private val mucId by lazy {
        arguments?.getLong("PARAMS_ID")
    }
    /**
     * Existing notice to show or edit; null means a new notice is being created, see isCreating.
     */
    private val noticeInfo by lazy {
        arguments?.getParcelable<NoticeModel>("PARAMS_BEAN")
    }

    private val isEdit by lazy {
        arguments?.getBoolean("PARAMS_EDIT") ?: false
    }

    override fun getLayout(): Int = R.layout.fragment_chat_notice_detail_layout

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView(view)
    }

    private fun initView(view: View?) {
        view?.apply {
            // For an existing notice, edit mode shows only the editor, filled with the body's
            // inner HTML, and view mode renders the HTML and hides both the editor and the picture
            // grid; a new notice skips this block and keeps both visible.
            if (!isCreating) {
                if (isEdit) {
                    edtNotice.requestFocus()
                    webNotice.hide()
                    edtNotice.setText(Jsoup.parse(noticeInfo?.content).body().html())
                } else {
                    webNotice.setRichText(noticeInfo?.content)
                    hide(edtNotice, recyclePic)
                }
            }

            // Three-column grid with scrolling turned off in both directions.
            recyclePic.layoutManager =
                object : GridLayoutManager(requireContext(), 3) {
                    override fun canScrollVertically() = false
                    override fun canScrollHorizontally() = false
                }
            // A new notice parses an empty string, which yields no images, so the grid shows only
            // the add tile.
            val content = noticeInfo?.content ?: ""
            contentDoc = Jsoup.parse(content)
            imageElements = contentDoc?.select("img")
            recyclePic.adapter = PicAdapter(this@ChatNoticeDetailFragment, imageElements)

        }
    }

    override fun bindHighLightMenu(tvHighLightMenu: AppCompatTextView?) {
        super.bindHighLightMenu(tvHighLightMenu)
        // The Done action, which saves, appears only in edit mode.
        if (isEdit) {
            tvHighLightMenu?.show()
            tvHighLightMenu?.text = resources.getString(R.string.done)
            tvHighLightMenu?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            tvHighLightMenu?.setOnClickListener(SaveClickListener())
        } else {
            tvHighLightMenu?.hide()
        }
    }

    private inner class SaveClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Nothing is saved when both the text and the picture list are empty; a toast asks for
            // input instead.
            if (edtNotice.text.isNullOrEmpty() && imageElements.isNullOrEmpty()) {
                val message: CharSequence? = getString(R.string.please_enter_notice)
                if (!message.isNullOrEmpty() && activity != null) {
                    ToastUtils.show(activity!!, message)
                }
                return
            }
            val model: NoticeModel?
            if (isCreating) {
                val pElement = contentDoc?.selectFirst("p") ?: contentDoc?.body()?.appendElement("p")
                pElement?.text(edtNotice.text.toString())
                val content = "${pElement}${imageElements}"

                val body = contentDoc?.body()
                body?.html(content)

                // body.toString() includes the enclosing body tag; the new model carries only the
                // content and mucId.
                model = NoticeModel(body.toString(), null, null, mucId, null, null, null)
            } else {
                // Editing: the editor text is parsed as body HTML, any img it contains is dropped,
                // and the image list is appended, so pictures come only from imageElements.
                contentDoc?.body()?.html(edtNotice.text.toString())
                contentDoc?.body()?.select("img")?.remove()
                val html = contentDoc?.body()?.html()
                val content = "${html}${imageElements}"
                noticeInfo?.let {
                    val body = contentDoc?.body()
                    body?.html(content)
                    it.content = body.toString()
                }
                model = noticeInfo
            }
            // Posts a Holder report with mucId and the final content, marks the host activity's
            // result as OK and closes it.
            val callback: () -> Unit = {
                RxBus.getInstance().post(Holder(Holder.Report(mucId, model?.content)))
                hostActivity.setResult(Activity.RESULT_OK)
                hostActivity.finish()
            }
            // confirmNotice receives the model, the callback above and an empty third lambda.
            viewModel.confirmNotice(model, callback) { }

        }
    }

    private val isCreating: Boolean
        get() = noticeInfo == null

    override fun loadData() {
    }

    override fun onToolbarReady(toolbar: Toolbar, tvHighLightMenu: AppCompatTextView?) {
        super.onToolbarReady(toolbar, tvHighLightMenu)
        toolbar.title = if (isEdit) resources.getString(R.string.notice) else resources.getString(R.string.not)
    }

    /**
     * While fewer than nine images exist, position 0 is an add tile and the images follow it.
     */
    class PicAdapter(val fragment: Fragment, private val imageList: Elements?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Example: 4 images give 5 items, an add tile and four pictures; 9 or more images give
         * exactly 9 items and no add tile.
         */
        override fun getItemCount(): Int {
            val size = imageList?.size ?: 0
            if (size < 9) {
                return size + 1
            }
            return 9
        }

        /**
         * Type 1 is the add tile, used only at position 0 while the list holds under nine entries;
         * every other position is type 2, an image.
         */
        override fun getItemViewType(position: Int): Int {
            if ((imageList?.size ?: 0) < 9) {
                if (position == 0) {
                    return 1
                }
            }
            return 2
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView

            if (getItemViewType(position) == 1) {
                itemView.ivRemove.hide()
                itemView.ivFilePic.setImageResource(R.drawable.ic_notice_add)
                // Request code 3 is the one onActivityResult handles; the picker allows up to nine
                // selections and applies a minimum file size.
                itemView.setOnClickListener {
                    // 打开相册选择图片
                    val builder = EasyPhotos.createAlbum(fragment, false, GlideImageEngine.singleton)
                    builder.setMinFileSize(10240L)
                    builder.setCount(9)
                    builder.start(3)
                }
            } else {
                val url = imageList?.let {
                    // With the add tile present, position p shows image p-1; for example, with 4
                    // images, position 1 shows index 0.
                    val index = if (it.size >= 9) {
                        position
                    } else {
                        position - 1
                    }
                    it[index]?.attr("src")
                } ?: ""
                // Only sources starting with http get a remove button and an image load; for other
                // src values the cell is left as inflated.
                if (url.startsWith("http")) {
                    itemView.ivRemove.show()
                    // The index is computed from the position captured at bind time and the list
                    // size at click time, then the whole grid is refreshed.
                    itemView.ivRemove.setOnClickListener {
                        imageList?.apply {
                            val index = if (size >= 9) {
                                position
                            } else {
                                position - 1
                            }
                            removeAt(index)
                        }

                        notifyDataSetChanged()
                    }
                    Glide.with(itemView.ivFilePic)
                        .load(url)
                        .into(itemView.ivFilePic)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Both view types use the same item layout; onBindViewHolder sets them apart.
            val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.item_choose_photo, parent, false)
            return PicViewHolder(view)
        }
    }

    class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 构建文件参数
    private fun buildFileMaps(list: List<GoFile?>?): List<Map<String, Any?>> {
        val maps = ArrayList<Map<String, Any?>>()
        list?.forEach { file ->
            if (file != null) {
                val fileKey = if (file.id == -1) {
                    "${file.fileKey}.${file.fileName.extractAfterLastDot()}"
                } else {
                    file.fileKey
                }
                maps.add(
                    mapOf(
                        "dir" to "meetingFile",
                        "fileKey" to fileKey,
                        "fileName" to file.fileName,
                        "fileSize" to file.fileSize,
                        "custom" to ""
                    )
                )
            }
        }
        return maps
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are handled; a cancelled pick changes nothing.
        if (Activity.RESULT_OK == resultCode) {

            when (requestCode) {
                3 -> {
                    data?.apply {
                        val photoList = getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                        // The whole pick is rejected when existing plus picked images exceed nine;
                        // for example, 7 existing and 3 picked make 10, so nothing is uploaded.
                        if ((imageElements?.size ?: 0) + photoList.size > 9) {
                            val message: CharSequence? = getString(R.string.you_only_can_select_nine_photo)
                            if (!message.isNullOrEmpty() && activity != null) {
                                ToastUtils.show(activity!!, message)
                            }
                            return
                        }
                        // Each photo with a non-blank path is uploaded in its own request under a
                        // fresh random key.
                        photoList.forEach { photo ->
                            if (!photo.path.isNullOrBlank()) {
                                val file = File(photo.path)

                                //后台上传图片
                                val goFile = GoFile(
                                        filePath = file.path,
                                        dir = "meetingFile",
                                        fileKey = UUID.randomUUID().toString(),
                                        fileName = file.name
                                )
                                val files = ArrayList<GoFile?>()
                                files.add(goFile)
                                // maps[0] supplies the key used to ask for the uploaded file's
                                // URL.
                                val maps = buildFileMaps(files)

                                val uploadList = ArrayList<GoFile?>()
                                uploadList.add(goFile)
                                // The upload is bound to the fragment lifecycle; loading starts on
                                // subscribe, the URL query is chained after the upload, and an
                                // error shows the upload-failed toast and ends loading.
                                GoFileManager.getInstance().uploadFiles(
                                        "meetingFile",
                                        uploadList
                                ).ioMain()
                                        .bindToLifecycle(this@ChatNoticeDetailFragment)
                                        .doOnSubscribe {
                                            viewModel.startLoading()
                                        }
                                        .flatMap {
                                            GoFileManager.getInstance()
                                                    .queryFile("http://oss.example:31547/tools//oss/get/url?dir=meetingFile&fileName=${maps[0]["fileKey"]}")
                                                    .ioMain()
                                                    .bindToLifecycle(this@ChatNoticeDetailFragment)
                                        }
                                        .doOnError {
                                            viewModel.showToast(context?.getString(R.string.upload_failed) ?: "")
                                            viewModel.endLoading()
                                        }
                                        .requestWith({

                                            viewModel.endLoading()

                                            // A new img element gets the returned src and is added
                                            // to the list. Nothing is added when imageElements is
                                            // null.
                                            imageElements?.let { imageList ->
                                                val img = Element(Tag.valueOf("img"), "")
                                                img?.attr("src", it)
                                                imageList.add(img)
                                            }
                                            // Refreshes the grid so the new picture appears and
                                            // the item count and add tile update.
                                            recyclePic.adapter?.notifyDataSetChanged()
                                        }, {
                                        })
                            }

                        }
                    }
                }
            }

        }

    }

}
