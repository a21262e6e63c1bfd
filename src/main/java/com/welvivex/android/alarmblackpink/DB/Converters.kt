/*
 * Room type converters that map Calendar to and from epoch milliseconds and Boolean to 1 or 0.
 */
package com.welvivex.android.alarmblackpink.DB

import androidx.room.TypeConverter

import java.util.Calendar

class Converters {
    @TypeConverter
    fun fromLong(value: Long?): Calendar {

        // A null column throws here instead of yielding a default Calendar.
        if (value == null) throw NullPointerException("must not be null")

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = value
        return calendar
    }

    @TypeConverter
    fun toLong(calendar: Calendar?): Long? {

        if (calendar == null) throw NullPointerException("must not be null")

        return calendar.timeInMillis
    }

    @TypeConverter
    fun boolToInt(value: Boolean): Int = if (value) 1 else 0

    /**
     * Only 1 reads as true, so 0, 2 and -1 all read as false.
     */
    @TypeConverter
    fun intTobool(num: Int): Boolean = num == 1
}
