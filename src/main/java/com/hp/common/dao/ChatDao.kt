/*
 * Room database whose companion holds one shared instance: init builds it from the application
 * context under a fixed file name and stores it, and getInstance returns null until init or
 * setInstance has run.
 */
package com.hp.common.dao

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class ChatDao:RoomDatabase(){
    abstract fun getDraftDao():ChatMessageDao
    abstract fun getSessionDao():ChatRoomDao
    abstract fun getUserDao():DraftDao


    companion object {
        private var instance: ChatDao? = null
        fun getInstance(): ChatDao? = instance
        fun setInstance(db: ChatDao?) {
            instance = db
        }
        fun init(context: Context): ChatDao? {
            instance = Room.databaseBuilder(
                context.applicationContext, ChatDao::class.java, "chatDao_database"
            ).fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
            return instance
        }
    }
}
