/*
 * The fragment shows a group chat notice or edits it, taking an id, an edit flag and an optional
 * NoticeModel from its arguments. initView passes the notice content to k.b.a.a, keeps the result
 * in noticeDocument, and feeds the result of D0("img") into a three-column grid through
 * ImageAdapter. Photos picked from the grid's add cell come back through onActivityResult. Each
 * one is uploaded, and the URL that comes back is added to imageElements. SaveClickListener
 * combines the text field with imageElements into the notice content and hands it to the view
 * model, so initView must run first: until then noticeDocument and imageElements stay null.
 */
package com.hp.goalgo.ui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hp.common.event.Holder
import com.hp.common.model.entity.GoFile
import com.hp.common.repository.GoFileRepository
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.FileUtils
import com.hp.common.widget.RichTextView
import com.hp.core.imageengine.GlideImageEngine
import com.hp.core.util.ViewUtils
import com.hp.core.util.ioMain
import com.hp.core.util.request
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.NoticeModel
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.huantansheng.easyphotos.b_2
import com.huantansheng.easyphotos.models.album.entity.Photo
import k.b.f.g_2
import k.b.h.c_2
import java.io.File
import java.util.UUID

class ChatNoticeDetailFragment : BaseToolbarFragment<GoalHomeViewModel>() {

    /**
     * If there are no arguments this is null; if there are arguments but the key is absent,
     * Bundle.getLong gives 0.
     */
    private val mucIdLazy            = lazy { arguments?.getLong("PARAMS_ID") }
    private val isEditLazy           = lazy { arguments?.getBoolean("PARAMS_EDIT") ?: false }
    /**
     * A null value here marks a new notice (see isNoNotice), and that choice decides how the
     * notice is saved later.
     */
    private val noticeInfoLazy       = lazy {
        arguments?.getParcelable<NoticeModel>("PARAMS_BEAN")
    }

    private val mucId           by mucIdLazy
    private val isEdit          by isEditLazy
    private val noticeInfo      by noticeInfoLazy
    /**
     * The fragment, the adapter and the save listener share noticeDocument and imageElements; both
     * stay null until initView runs.
     */
    private var noticeDocument : g_2? = null
    private var imageElements : c_2? = null

    private val isNoNotice
        get() = noticeInfo == null

    override fun getLayout(): Any {
        return R.layout.fragment_chat_notice_detail
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        initView(view)
    }

    override fun initData() {}

    /**
     * 初始化数据
     */
    private fun initView(view: View?) {
        // A null view skips all setup, so both shared fields stay null and no photo added later is
        // kept.
        if(view!==null){
            // With an existing notice, edit mode shows the text field and hides the rich view,
            // while view mode renders the content and hides both the editor and the grid. For a
            // new notice both views keep their layout defaults.
            if(!isNoNotice){
                if(isEdit){
                    requireView().findViewById<AppCompatEditText>(R.id.edtNotice).requestFocus()
                    val webNotice = requireView().findViewById<RichTextView>(R.id.webNotice)
                    ViewUtils.hide(webNotice)
                    // The field is filled from the converted content produced by the k.b.a.a, i1
                    // and b1 chain, not from the raw content string.
                    requireView().findViewById<AppCompatEditText>(R.id.edtNotice).setText(k.b.a.a(noticeInfo?.content).i1().b1())
                }else{
                    val webNotice = requireView().findViewById<RichTextView>(R.id.webNotice)
                    webNotice.loadRichText(noticeInfo?.content)
                    ViewUtils.hideViews(view,requireView().findViewById<AppCompatEditText>(R.id.edtNotice),requireView().findViewById<RecyclerView>(R.id.recyclePic))
                }
            }

            // Scrolling is turned off both ways, so the grid has to show all of its cells at once:
            // nine cells make three rows of three.
            val mLayoutManger = object : GridLayoutManager(requireContext(), 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }

            val recyclePic = requireView().findViewById<RecyclerView>(R.id.recyclePic)

            recyclePic.layoutManager = mLayoutManger

            // An empty string is passed when there is no notice or no content, so k.b.a.a is never
            // given null.
            noticeDocument = k.b.a.a(noticeInfo?.content?:"")

            imageElements = noticeDocument?.D0("img")

            val recyclePicU = requireView().findViewById<RecyclerView>(R.id.recyclePic)

            // The adapter holds the same imageElements object as the fragment, so uploads and
            // removals change what the save listener later writes.
            recyclePicU.adapter = ImageAdapter(this,imageElements)


        }
    }

    /**
     * Turns the files into the maps the file service expects; a file with id -1 gets its extension appended to the key.
     */
    private fun buildFileMaps(list: List<GoFile?>?): List<Map<String, Any?>> {
        val fileMaps = ArrayList<Map<String, Any?>>()
        if (list != null) {
            for (file in list) {
                if (file != null) {
                    val id = file.id
                    // For example, with id -1, fileKey "abc" and fileName "x.png", the key becomes
                    // "abc." followed by what FileUtils.getExtension returns for "x.png". A null
                    // id, or any id other than -1, keeps fileKey unchanged. Null entries and a
                    // null list produce no maps.
                    val fileKey = if (id == null || id != -1) file.fileKey
                    else file.fileKey + "." + FileUtils.getExtension(file.fileName)
                    fileMaps.add(
                        hashMapOf(
                            "dir" to "meetingFile",
                            "fileKey" to fileKey,
                            "fileName" to file.fileName,
                            "fileSize" to file.fileSize,
                            "custom" to ""
                        )
                    )
                }
            }
        }
        return fileMaps
    }

    /**
     * While there are fewer than nine images, position 0 is an add cell and the images follow it;
     * from nine images on, the add cell is gone.
     */
    class ImageAdapter(val fragment: Fragment, private val images: c_2?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PhotoViewHolder(
                LayoutInflater.from(fragment.requireContext()).inflate(
                    R.layout.item_choose_photo,
                    parent,
                    false
                )
                )
        }

        override fun getItemCount(): Int {
            val size = images?.size ?: 0
            // For example, 0 images give 1 cell (only the add cell), 4 images give 5 cells, and 9
            // or more give 9 cells, so images past the ninth are not shown.
            return if (size < 9) size + 1 else 9
        }

        override fun getItemViewType(position: Int): Int {
            return if ((images?.size
                    ?: 0) < 9 && position == 0
            ) 1 else 2
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView
            if (getItemViewType(position) == 1) {

                ViewUtils.hide(itemView.findViewById<AppCompatImageView>(R.id.ivRemove))
                itemView.findViewById<AppCompatImageView>(R.id.ivFilePic).setImageResource(R.drawable.img_goal_add_image_bg)
                itemView.setOnClickListener {
                    val builder = b_2.a(
                        fragment,
                        false,
                        GlideImageEngine.getInstance()
                    )
                    // The values 10 * 1024, 9 and 3 are passed as shown. The 9 matches the image
                    // cap used elsewhere, and the 3 matches the request code that onActivityResult
                    // handles.
                    builder.j(10 * 1024.toLong())
                    builder.h(9)
                    builder.q(3)
                }
            } else {
                // When the add cell is present, every position is one ahead of its image index:
                // with 3 images, position 1 shows index 0. With nine or more images, position
                // equals the index.
                val image = images?.get(if(images.size >= 9)  position else position - 1)
                val imgUrl = image?.f("src")?:""
                // Only a src that starts with "http" gets a remove button and an image load; other
                // cells get neither here.
                if (imgUrl.startsWith("http")) {
                    ViewUtils.show(itemView.findViewById<AppCompatImageView>(R.id.ivRemove))
                    itemView.findViewById<AppCompatImageView>(R.id.ivRemove).setOnClickListener {
                        // The index comes from the position at bind time. The full refresh
                        // afterwards rebinds every cell and works out the count and the add cell
                        // again.
                        images?.removeAt(if(images.size >= 9)  position else position - 1)
                        notifyDataSetChanged()
                    }
                    Glide.with(itemView.findViewById<AppCompatImageView>(R.id.ivFilePic))
                        .load(imgUrl)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivFilePic))
                }
            }
        }
    }

    /**
     * The holder only keeps the inflated view; every child lookup happens in onBindViewHolder.
     */
    class PhotoViewHolder(view: View): RecyclerView.ViewHolder(view){

    }

    override fun onToolbarReady(toolbar: Toolbar, text: AppCompatTextView?) {
        super.onToolbarReady(toolbar, text)
        toolbar.title =
            resources.getString(if (isEdit) R.string.lbl_notice_edit else R.string.lbl_notice_detail)
    }

    /**
     * The save action appears only in edit mode; in view mode it is hidden.
     */
    override fun initRightText(view: AppCompatTextView?) {
        super.initRightText(view)
        if (isEdit) {
            if (view != null) {
                ViewUtils.show(view)
            }
            view?.text = resources.getString(R.string.save)
            view?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            view?.setOnClickListener(SaveClickListener(this))
        } else if (view != null) {
            ViewUtils.hide(view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 3 are handled; any other result is ignored.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                3 -> {
                    if (data != null) {
                        val photos: List<Photo> =
                            data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                        // The whole batch is checked at once. For example, 7 current images plus 3
                        // picked makes 10, which is over 9, so a toast is shown and nothing is
                        // uploaded; 7 plus 2 goes ahead.
                        if((imageElements?.size ?: 0) + photos.size > 9){
                            activity?.let { ToastUtils.showToast(it, "最多上传九张图片") }
                            return
                        }
                        for (photo in photos) {
                            // A photo with a null or blank path is skipped without any message.
                            if (!photo.path.isNullOrBlank()) {
                                val uploadFile: File = File(photo.path)
                                val uid = UUID.randomUUID().toString()
                                // The local path becomes the fileKey and a random UUID becomes the
                                // owner, so each upload gets its own owner value.
                                val newFile = GoFile(
                                    fileKey = uploadFile.path,
                                    dir = "meetingFile",
                                    owner = uid,
                                    fileName = uploadFile.name
                                )
                                val list = arrayListOf<GoFile?>(newFile)
                                // Only the first map is used, and its fileKey goes into the query
                                // that runs after the upload.
                                val fileMaps = buildFileMaps(list);
                                // Each photo runs its own chain: the upload, then a query by
                                // fileKey, and finally the url lambda. The failure lambda shows a
                                // network error and hides loading.
                                d.g.a.h.a.a(
                                    GoFileRepository.getInstance()
                                        .uploadFiles("meetingFile", arrayListOf(newFile))
                                        .ioMain(),
                                    this
                                )
                                    .u {
                                        onFinish()
                                    }
                                    .r {
                                        showMessage("操作失败，请检测网络是否可用")
                                        hideLoading();
                                    }
                                    .z { uploadResponse ->
                                        //查询
                                        d.g.a.h.a.a(
                                            GoFileRepository.getInstance()
                                                .queryFile("http://gateway.example:31380/tools//oss/get/url?dir=meetingFile&fileName=${fileMaps[0]["fileKey"]}")
                                                .ioMain(),
                                            this
                                        )
                                    }
                                    .request({ url ->
                                        hideLoading()
                                        // If imageElements is still null, the returned url is
                                        // dropped. Otherwise a new element from k1("img") gets the
                                        // url as its src and is appended.
                                        imageElements?.let { images ->
                                            val image = noticeDocument?.k1("img")?.also { it.o0("src", url) }
                                            images.add(image)
                                        }
                                        // The refresh makes the adapter recount its cells, so the
                                        // new image appears, and the add cell disappears once
                                        // there are nine images.
                                        requireView().findViewById<RecyclerView>(R.id.recyclePic).adapter?.notifyDataSetChanged()
                                    }){}
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     *  保存
     */
    private class SaveClickListener(private val fragment: ChatNoticeDetailFragment) : View.OnClickListener {
        /**
         * Saving is refused, with a toast, only when both the text field and the image list are
         * empty.
         */
        override fun onClick(v: View?) {
            //验证数据
            val edtNotice=fragment.requireView().findViewById<AppCompatEditText>(R.id.edtNotice)
            if(edtNotice.text.isNullOrEmpty() && fragment.imageElements.isNullOrEmpty()){
                fragment.activity?.let { ToastUtils.showToast(it, "公告内容不能为空") }
                return
            }


            // A new notice HTML-encodes the typed text first, so "a<b" becomes "a&lt;b". It then
            // puts the string of the k1("p") element followed by the string of imageElements into
            // i1() through H0, and wraps the result in a NoticeModel together with mucId.
            val noticeData = if(fragment.isNoNotice){
                val paragraph = "${fragment.noticeDocument?.k1("p")?.also { it.H0(TextUtils.htmlEncode("${edtNotice.text}")) }}"
                val body = fragment.noticeDocument?.i1()?.also { it.H0(paragraph + "${fragment.imageElements}") }
                NoticeModel("$body", null, null, fragment.mucId, null, null, null)
            }else{

                // An existing notice passes the typed text to c1. It then rebuilds the body from
                // b1 plus the image list, and writes it back into noticeInfo.content in place.
                // Because apply returns its receiver, noticeData is the same noticeInfo object.
                fragment.noticeDocument?.i1()?.c1("${edtNotice.text}")
                val html = fragment.noticeDocument?.i1()?.b1() + "${fragment.imageElements}"
                fragment.noticeInfo?.apply {
                    content = "${fragment.noticeDocument?.i1()?.also { it.H0(html) }}"
                }
            }

            //保存

            fragment.viewModel.handleNotice(noticeData, {
                RxBus.getBus().post(Holder(Holder.Report(fragment.mucId,noticeData?.content)))
                fragment.hostActivity.setResult(Activity.RESULT_OK)
                fragment.hostActivity.finish()
            },{})
        }
    }
}
