/*
 * Hosts the file picker: after storage access is settled it shows one FilePickerFragment per
 * folder in a container, starting at the root directory passed in the launch intent. A folder
 * click arrives through onFileClick and pushes a new fragment onto the back stack, so Back returns
 * to the parent folder. The selection lives in the shared FilePicker.selectedFiles list.
 * updateChooseButton reflects that list on the button, and onClick sends it back as the activity
 * result. On Android M and later, the root directory, the fragments and the button listeners are
 * set up only once the permission is granted.
 */
package com.zenletor.file.ui

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

import com.zenletor.file.FilePicker
import com.zenletor.file.R
import com.zenletor.file.callback.FileClickListener
import com.zenletor.file.data.FileBean
import com.zenletor.file.util.PermissionUtils

import kotlinx.android.synthetic.main.activity_file_picker.*

import java.io.File

class FilePickerActivity : AppCompatActivity(), FileClickListener, View.OnClickListener {
    lateinit var rootDir: String

    companion object Launcher {
        /**
         * mContext may be an Activity, a platform Fragment or an AndroidX Fragment. Each of them
         * starts the picker for a result with the root directory as an extra. For any other type
         * nothing happens.
         */
        fun start(mContext: Any, requestCode: Int, rootDir: String) {
            when (mContext) {
                is Activity ->
                    with(Intent(mContext, FilePickerActivity::class.java)) {
                        putExtra("file_picker_root_dir", rootDir)
                        mContext.startActivityForResult(this, requestCode)
                    }
                is Fragment ->
                    with(Intent(mContext.activity, FilePickerActivity::class.java)) {
                        putExtra("file_picker_root_dir", rootDir)
                        mContext.startActivityForResult(this, requestCode)
                    }
                is androidx.fragment.app.Fragment ->
                    with(Intent(mContext.activity,
                            FilePickerActivity::class.java)) {
                        putExtra("file_picker_root_dir", rootDir)
                        mContext.startActivityForResult(this, requestCode)
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_picker)
        
        // From Android M on, storage access has to be asked for while the app runs. Earlier
        // versions grant it at install, so setup starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission()
        } else {
            initRootDir()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // FilePicker.selectedFiles is shared state, so it is emptied here to make the next launch start
        // with no selection.
        if (!isChangingConfigurations) {
            FilePicker.selectedFiles.clear()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // request code of the storage permission request
        if (requestCode == 4097) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initRootDir()
            } else {
                Toast.makeText(this, "申请权限失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun checkStoragePermission() {
        if (PermissionUtils.hasMissingPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(this, 4097, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            initRootDir()
        }
    }

    private fun initRootDir() {
        rootDir = intent.getStringExtra("file_picker_root_dir")
        val bean = FileBean(File(rootDir))
        // The root list is not put on the back stack, so pressing Back on the root leaves the
        // activity.
        showFileList(bean, false)
        // Canceled is the default result, so leaving by Back reports no selection.
        setResult(RESULT_CANCELED)

        tv_cancel.setOnClickListener(this)
        btn_choose.setOnClickListener(this)
    }

    private fun showFileList(bean: FileBean, addToBackStack: Boolean) {
        val filePickerFragment = FilePickerFragment.newInstance(bean.path)
        val tr = supportFragmentManager.beginTransaction()
        tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        tr.replace(R.id.container, filePickerFragment)
        if (addToBackStack) {
            // Only folders opened later are put on the back stack, so Back pops one folder level
            // at a time.
            tr.addToBackStack(null)
        }
        tr.commit()
    }

    /**
     * Called as the FileClickListener when a folder is opened: the folder is shown as a new list
     * above the current one.
     */
    override fun onFileClick(fileBean: FileBean) {
        showFileList(fileBean, true)
    }

    fun updateChooseButton() {
        if (FilePicker.selectedFiles.isNotEmpty()) {
            btn_choose.isEnabled = true
            // For example, 3 selected with a maximum of 9 gives "上传(3/9)". With nothing selected
            // the button is disabled and shows btn_select.
            btn_choose.text = "上传(${FilePicker.selectedFiles.size}/${FilePicker.maxCount})"
        } else {
            btn_choose.isEnabled = false
            btn_choose.setText(R.string.btn_select)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_choose) {
            // The launching intent is reused for the result. It carries the selected paths as
            // strings and also the FileBean objects as parcelables.
            val intent = intent.putStringArrayListExtra("file_picker_result_path", FilePicker.selectedFiles.map { it -> it.path } as ArrayList<String>)
                    .putParcelableArrayListExtra("file_picker_result_file", FilePicker.selectedFiles)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Any other clicked view, such as tv_cancel, closes the activity with a canceled
            // result.
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
