/*
 * Room DAO for the alarmItem table, reached through AlarmDB.alarmDAO(), with full-row insert,
 * update and delete plus single-column updates keyed by alarmIndex. None of the methods suspend,
 * so each runs synchronously on the calling thread.
 */
package com.welvivex.android.alarmblackpink.DB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.welvivex.orroid.alarmtemplate.AlarmItem

@Dao
interface AlarmDAO {

    @Query("select * from alarmItem")
    fun getAll(): List<AlarmItem>

    @Insert
    fun insert(alarmItem: AlarmItem)

    /**
     * Converters.boolToInt stores true as 1, so this returns the alarms whose isOn and isRing are
     * both set; DeviceBootReceiver re-registers these after a reboot.
     */
    @Query("select * from alarmItem where isOn == 1 and isRing == 1")
    fun getFailAlarm(): List<AlarmItem>

    @Query("select * from alarmItem where alarmIndex == :alarmIndex")
    fun getAlarm(alarmIndex: Int): AlarmItem

    @Update
    fun updateAlarm(vararg alarmItem: AlarmItem)

    @Delete
    fun delete(vararg alarmItem: AlarmItem)

    @Query("update alarmItem set isOn = :flag where alarmIndex == :alarmIndex")
    fun turnAlarm(alarmIndex: Int, flag: Boolean)

    @Query("update alarmItem set isRing = :isRing where alarmIndex == :alarmIndex")
    fun setIsRing(alarmIndex: Int, isRing: Boolean)
}
