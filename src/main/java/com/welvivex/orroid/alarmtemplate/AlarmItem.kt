package com.welvivex.orroid.alarmtemplate

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.Calendar

/**
 * One alarm, a row of table alarmItem; alarmIndex is its key and its PendingIntent's request code.
 */
@Entity(tableName = "alarmItem")
class AlarmItem(
    @PrimaryKey var alarmIndex: Int,
    var alarmCalendar: Calendar,
    var isOn: Boolean,
    var isRing: Boolean,
    var isOneTimeAlarm: Boolean,
    var isSundayOn: Boolean,
    var isMondayOn: Boolean,
    var isTuesdayOn: Boolean,
    var isWednesdayOn: Boolean,
    var isThursdayOn: Boolean,
    var isFridayOn: Boolean,
    var isSaturdayOn: Boolean,
    var youtubeId: String
)
