/*
 * Holds a file's name, path, extension, size, modification time and selection state. It can be
 * built from a java.io.File and passed between components as a Parcelable. Fields are written and
 * read in one fixed order, with booleans stored as 1/0 ints. The date and size are formatted for
 * display only when asked for.
 */
package com.zenletor.file.data

import android.os.Parcel
import android.os.Parcelable
import com.zenletor.file.util.FileSizeUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 多媒体数据实体类
 */
data class FileBean(
        val name: String = "",
        val path: String = "",
        val extension: String = "",
        val size: Long = 0,
        private val lastModified: Long = 0,
        var checked: Boolean = false,
        val isDirectory: Boolean = false
) : Parcelable {
    /**
     * This is not a constructor property, so it is left out of equals, hashCode, copy and the
     * parcel. Each instance creates its own formatter.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)

    fun getFormattedDate(): String {
        return dateFormat.format(lastModified)
    }

    fun getFormattedSize(): String {
        return FileSizeUtils.formatFileSize(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        dest.writeString(extension)
        dest.writeLong(size)
        dest.writeLong(lastModified)
        dest.writeInt(if (checked) 1 else 0)
        dest.writeInt(if (isDirectory) 1 else 0)
    }

    /**
     * It reads in exactly the order that writeToParcel writes, and a null string becomes "". An
     * int of 1 means true and any other value means false.
     */
    constructor(source: Parcel) : this(
            name = source.readString() ?: "",
            path = source.readString() ?: "",
            extension = source.readString() ?: "",
            size = source.readLong(),
            lastModified = source.readLong(),
            checked = 1 == source.readInt(),
            isDirectory = 1 == source.readInt()
    )

    /**
     * A bean built from a File always starts unchecked.
     */
    constructor(file: File) : this(
            file.name,
            file.path,
            file.extension,
            file.length(),
            file.lastModified(),
            false,
            file.isDirectory
    )

    override fun toString(): String {
        return "FileBean(name=$name, path=$path, extension=$extension, size=$size, lastModified=$lastModified, isChecked=$checked, isDirectory=$isDirectory)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileBean> = object : Parcelable.Creator<FileBean> {
            override fun createFromParcel(source: Parcel): FileBean = FileBean(source)

            override fun newArray(size: Int): Array<FileBean?> = arrayOfNulls(size)
        }
    }
}
