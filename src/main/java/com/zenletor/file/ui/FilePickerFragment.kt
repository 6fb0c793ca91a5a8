/*
 * Shows the contents of one directory, given as a path argument, in a RecyclerView and keeps each
 * row's check mark in step with the selection held in FilePicker.selectedFiles. newInstance stores
 * the path in the arguments, onCreate turns it into parentDir, and onCreateView binds an adapter
 * to fileList. onStart reloads fileList from disk on every start, marks entries already selected,
 * sorts them, and sets the host activity's title and subtitle. Check changes come back through
 * onFileChecked, which edits the shared selection and asks the host activity to refresh its choose
 * button.
 */
package com.zenletor.file.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenletor.file.FilePicker
import com.zenletor.file.R
import com.zenletor.file.callback.FileClickListener
import com.zenletor.file.callback.FileSelectListener
import com.zenletor.file.data.FileBean
import java.io.File

/**
 * A simple [Fragment] subclass.
 * Use the [FilePickerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FilePickerFragment : Fragment(), FileSelectListener {
    /**
     * Called back from the adapter; the selection lives on FilePicker rather than in this
     * fragment, so onStart can read it back when it rebuilds the list.
     */
    override fun onFileChecked(checked: Boolean, fileBean: FileBean) {
        if (checked) FilePicker.selectedFiles.add(fileBean)
        else FilePicker.selectedFiles.remove(fileBean)
        mActivity.updateChooseButton()
    }


    private lateinit var mActivity: FilePickerActivity


    /**
     * Backing list handed to the adapter once; onStart clears and refills this same instance so
     * the adapter never needs a new list.
     */
    private val fileList = ArrayList<FileBean>()
    private lateinit var rv: RecyclerView
    private lateinit var parentDir: File

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is FileClickListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        mActivity = context as FilePickerActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // parentDir is only set when arguments exist, so instances must come from newInstance
            // or onStart fails on the uninitialized property.
            parentDir = File(it.getString(ARG_PARAM1))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_file_picker, container, false)
        rv = view.findViewById(R.id.rv)

        view.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@FilePickerFragment.context)
            rv.adapter = (FileListAdapter(fileList, this@FilePickerFragment, activity as FilePickerActivity))
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val act = activity as FilePickerActivity
        // At the root the subtitle is hidden; deeper down it shows the path relative to the root,
        // e.g. root "/storage/emulated/0" and dir "/storage/emulated/0/Download" give "/Download".
        val subTitle = if (TextUtils.equals(act.rootDir, parentDir.path)) {
            act.findViewById<TextView>(R.id.tv_subTitle).visibility = View.GONE
             ""

        } else {
            act.findViewById<TextView>(R.id.tv_subTitle).visibility = View.VISIBLE

            parentDir.absolutePath.replace(act.rootDir, "")
        }
        act.findViewById<TextView>(R.id.tv_title).text = "手机存储"
        act.findViewById<TextView>(R.id.tv_subTitle).text = subTitle

        // listFiles returns null for a non-directory or an I/O error, which leaves the list empty.
        val files = parentDir.listFiles()
         fileList.clear()
        // Selected paths are collected once so each file is matched by path string.
        val selectedFiles = FilePicker.selectedFiles.map { it.path }
        files?.forEach {
            val fileBean = FileBean(it)
            if (selectedFiles.contains(fileBean.path)) {
                //设置已选中
                fileBean.checked = true
            }
            fileList.add(fileBean)
        }
        // false sorts before true, so directories come first, then entries by lowercase name, e.g.
        // folder "Zip" before file "a.txt".
        fileList.sortWith(compareBy({
            !it.isDirectory
        }, {
            it.name.toLowerCase()
        }
        )
        )
        rv.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        const val ARG_PARAM1 = "path"
        fun newInstance(parentPath: String) =
            FilePickerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, parentPath)
                }
            }
    }

}
