/*
 * Keeps one process-wide Room database, alarm.db, that holds AlarmItem rows and hands out
 * AlarmDAO. Converters store the Calendar and Boolean fields as columns. getInstance builds the
 * database lazily from the application context, so the singleton holds on to no Activity.
 */
package com.welvivex.android.alarmblackpink.DB

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.welvivex.orroid.alarmtemplate.AlarmItem

@Database(entities = [(AlarmItem::class)], version = 3)
@TypeConverters(Converters::class)
abstract class AlarmDB : RoomDatabase() {

    companion object {
        private var INSTANCE: AlarmDB? = null

        fun getInstance(context: Context): AlarmDB? {

            if (INSTANCE == null) {
                synchronized(AlarmDB::class) {
                    // allowMainThreadQueries lets the receivers query on their own thread.
                    // fallbackToDestructiveMigration drops and recreates the table, and loses the
                    // stored alarms, when version 3 meets an older file that has no migration.
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext, AlarmDB::class.java,
                        "alarm.db"
                    )
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return INSTANCE
        }

        fun destroyInstance() {
            // Only the reference is cleared, and the next getInstance call builds a new database
            // object.
            INSTANCE = null
        }
    }

    abstract fun alarmDAO(): AlarmDAO
}
