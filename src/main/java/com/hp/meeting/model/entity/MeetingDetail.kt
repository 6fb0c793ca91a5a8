/*
 * Carries one meeting's fields, plus nested lists of Subject and MeetingFileModel, and lets the
 * whole tree pass between Android components through a Parcel. Each class pairs a Parcel
 * constructor with writeToParcel and exposes a CREATOR that calls that constructor. Reads must
 * follow the exact order of the writes, so any field change has to be made in both places at once.
 * Nullable numbers go through writeValue and readValue so that null survives the trip, while plain
 * Int fields use writeInt.
 */
package com.hp.meeting.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.OrganizationMember

data class MeetingDetail(
        var meetingId: Long? = 0,
        var conclusion: String? = "",
        var toAttend: Int = 0,
        var createTime: String? = "",
        var deptName: String? = "",
        var endTime: String? = "",
        var joinStatus: Int = 0,
        var joinUsers: List<OrganizationMember>? = emptyList(),
        var meetingFileModels: List<MeetingFileModel>? = emptyList(),
        var meetingRoomId: Long? = 0,
        var meetingRoomName: String? = "",
        var name: String? = "",
        var notes: String? = "",
        var originatorId: Long? = 0,
        var originator: String? = "",
        var peopleNum: Int = 0,
        var startTime: String? = "",
        var subjects: List<Subject>? = emptyList(),
        var teamId: Long? = 0,
        var teamName: String? = "",
        var type: String? = "",
        var status: Int? = 1,
        var proceed: Int? = 0) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; one missing or swapped read shifts
     * every later value onto the wrong field. readValue reads back the type tag that writeValue
     * stored, so a null Long or Int comes back as null and not as 0.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.createTypedArrayList(OrganizationMember.CREATOR),
            source.createTypedArrayList(MeetingFileModel.CREATOR),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readInt(),
            source.readString(),
            source.createTypedArrayList(Subject.CREATOR),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * writeTypedList on a null list writes a length of -1, which createTypedArrayList in the
     * Parcel constructor turns back into null, so null lists and empty lists stay distinct.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(meetingId)
        writeString(conclusion)
        writeInt(toAttend)
        writeString(createTime)
        writeString(deptName)
        writeString(endTime)
        writeInt(joinStatus)
        writeTypedList(joinUsers)
        writeTypedList(meetingFileModels)
        writeValue(meetingRoomId)
        writeString(meetingRoomName)
        writeString(name)
        writeString(notes)
        writeValue(originatorId)
        writeString(originator)
        writeInt(peopleNum)
        writeString(startTime)
        writeTypedList(subjects)
        writeValue(teamId)
        writeString(teamName)
        writeString(type)
        // status and proceed are nullable, so they use writeValue; the constructor must read them
        // with readValue and cast them to Int?.
        writeValue(status)
        writeValue(proceed)
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * id is a non-null Long, so it travels as a bare readLong or writeLong with no null tag,
     * unlike the nullable ids in the outer class.
     */
    data class Subject(
            var goal: String? = "",
            var id: Long = 0,
            var topic: String? = "",
            var users: List<OrganizationMember>? = emptyList()) : Parcelable {

        constructor(source: Parcel) : this(
                source.readString(),
                source.readLong(),
                source.readString(),
                source.createTypedArrayList(OrganizationMember.CREATOR)
        )

        /**
         * Must stay in step with Subject(Parcel): goal, id, topic, then users.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(goal)
            writeLong(id)
            writeString(topic)
            writeTypedList(users)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Subject> = object : Parcelable.Creator<Subject> {
                override fun createFromParcel(source: Parcel): Subject = Subject(source)
                override fun newArray(size: Int): Array<Subject?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * file goes through writeSerializable, so GoFile has to be Serializable; a null file is
     * written as a null marker and read back as null by readSerializable.
     */
    data class MeetingFileModel(
            var file: GoFile? = null,
            var fileUsers: List<OrganizationMember>? = emptyList(),
            var id: Long? = 0,
            var type: Int = 0) : Parcelable {
        constructor(source: Parcel) : this(
                source.readSerializable() as GoFile?,
                source.createTypedArrayList(OrganizationMember.CREATOR),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeSerializable(file)
            writeTypedList(fileUsers)
            writeValue(id)
            writeInt(type)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MeetingFileModel> = object : Parcelable.Creator<MeetingFileModel> {
                override fun createFromParcel(source: Parcel): MeetingFileModel = MeetingFileModel(source)
                override fun newArray(size: Int): Array<MeetingFileModel?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Equals the default status given to a new MeetingDetail, so a default-built instance
         * counts as this status.
         */
        const val STATUS_VALID = 1

        /**
         * Used by Parcel and Intent reads to rebuild a MeetingDetail; newArray gives an array of
         * nulls for the framework to fill.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingDetail> = object : Parcelable.Creator<MeetingDetail> {
            override fun createFromParcel(source: Parcel): MeetingDetail = MeetingDetail(source)
            override fun newArray(size: Int): Array<MeetingDetail?> = arrayOfNulls(size)
        }
    }
}
