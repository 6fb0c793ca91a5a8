/*
 * Shows the entries of one folder as rows in a RecyclerView and lets the user tick files for
 * selection. Each bind fills in the name, a date or date-and-size line and an icon, then attaches
 * a checkbox listener. That listener enforces the limits held in FilePicker (largest file size and
 * largest count of selected files) and reports accepted changes to the FileSelectListener. A tap
 * on a folder row goes to the FileClickListener instead, and a tap on a file row toggles that
 * row's checkbox.
 */
package com.zenletor.file.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.zenletor.file.FilePicker
import com.zenletor.file.R
import com.zenletor.file.callback.FileClickListener
import com.zenletor.file.callback.FileSelectListener
import com.zenletor.file.data.FileBean
import com.zenletor.file.util.FileSizeUtils

import kotlinx.android.synthetic.main.item_file1.view.*

class FileListAdapter(
        private val list: ArrayList<FileBean>,
        private val onFileItemCheckedChangeListener: FileSelectListener,
        private val onFolderItemClickListener: FileClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_file1, parent, false)
        return FileViewHolder(view, view)
    }

    override fun getItemCount() = list.size

    // Folders get view type 0 and files get type 1, and onBindViewHolder branches on that value.
    override fun getItemViewType(position: Int) = if (list[position].isDirectory) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val fileBean = list[position]
        itemView.tv_file_name.text = fileBean.name //文件名称
        val temp = StringBuilder()
        if (fileBean.isDirectory) {
            temp.append(fileBean.getFormattedDate()) //文件时间
        } else {
            // A file's line reads its date, two tab characters and then its formatted size. A
            // folder's line shows the date alone.
            temp.append(fileBean.getFormattedDate()).append("\t\t").append(fileBean.getFormattedSize())
        }
        itemView.tv_file_info.text = temp.toString()

        //防止状态不统一
        itemView.cb.setOnCheckedChangeListener(null)
        // Rows are recycled, so the previous row's listener is removed first. Otherwise this
        // assignment would fire it and change the old row's FileBean.
        itemView.cb.isChecked = fileBean.checked
        itemView.cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (FilePicker.maxSize != 0L && fileBean.size > FilePicker.maxSize) {
                buttonView.isChecked = false
                fileBean.checked = false
                Toast.makeText(itemView.context, "请选择小于" + FileSizeUtils.formatFileSize(FilePicker.maxSize) + "的文件！", Toast.LENGTH_SHORT).show()
                return@setOnCheckedChangeListener
            }
            // Unticking always goes through. Ticking goes through only while room is left: with
            // maxCount 9 and 9 files already selected, the box is reset and the max_file message
            // is shown.
            if (!isChecked || FilePicker.maxCount > FilePicker.selectedFiles.size) {
                fileBean.checked = isChecked
                onFileItemCheckedChangeListener.onFileChecked(isChecked, fileBean)
            } else {
                buttonView.isChecked = false
                Toast.makeText(itemView.context, R.string.max_file, Toast.LENGTH_SHORT).show()
            }
        }

        // The icon is set before the type branch, so folder rows and file rows both get one.
        setFileIcon(itemView.iv_file_icon, fileBean)
        when (holder.itemViewType) {
            0 -> {  //文件目录
                // Folder rows hide the checkbox and respond to a click on the whole row by opening
                // that folder through the listener.
                itemView.cb.visibility = View.GONE
                itemView.cb.isChecked = false
                itemView.setOnClickListener {
                    onFolderItemClickListener.onFileClick(fileBean)
                }
            }
            1 -> {  //文件
                itemView.cb.isChecked = fileBean.checked
                itemView.cb.visibility = View.VISIBLE
                // File rows send a click on the row to the checkbox, so the same limits apply
                // there.
                itemView.setOnClickListener(RowClickListener(itemView))
            }
        }
    }

    private fun setFileIcon(imageView: ImageView, file: FileBean) {
        // The value is either a drawable resource id or, for pictures, the file's path.
        // imageEngine is given whichever one applies.
        val iconId: Any
        if (file.isDirectory) {
            iconId = R.drawable.foldertype
        } else {
            // The extension is lowercased before the match. For example, "Photo.JPG" becomes "jpg"
            // and passes the path, so the picture itself is shown. Any extension not listed gets
            // the othertype icon.
            when (file.extension.toLowerCase()) {
                "dv", "qt", "rm", "3gp", "asf", "avi", "dat", "flv", "mkv", "mp4", "mov", "mpg", "swf", "wmv", "dvix", "mpeg", "rmvb", "smil" -> iconId = R.drawable.videotype
                "PPS", "PPT", "pps", "ppt", "PPSM", "PPSX", "PPTX", "ppsm", "ppsx", "pptx" -> iconId = R.drawable.ppttype
                "apk" -> iconId = R.drawable.apktype
                "mid", "mp3", "wav", "wma" -> iconId = R.drawable.musictype
                "bmp", "gif", "jpg", "png", "jpeg", "webp" -> iconId = file.path
                "doc", "docx" -> iconId = R.drawable.doctype
                "xls", "xlsx", "excel" -> iconId = R.drawable.xlstype
                "rar", "zip" -> iconId = R.drawable.rartype
                "ipa" -> iconId = R.drawable.ipatype
                "txt" -> iconId = R.drawable.txttype
                "pdf" -> iconId = R.drawable.pdftype
                else -> iconId = R.drawable.othertype
            }
        }
        FilePicker.imageEngine.loadImage(imageView, iconId)
    }

    /**
     * 分为两种类型的 ViewHolder
     */
    class FileViewHolder(containerView: View?, itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 在文件行点击会直接点击CheckBox
     */
    private class RowClickListener(private val itemView: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Flipping the checkbox here fires its change listener, so every check in
            // onBindViewHolder runs as if the box had been tapped.
            itemView.cb.isChecked = !itemView.cb.isChecked
        }
    }
}
