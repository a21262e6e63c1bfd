/*
 * Drives AlarmReceiver and DeviceBootReceiver through real broadcasts and checks the results in
 * AlarmDB, the shadow AlarmManager and the started activities. A ringing one-time alarm is
 * switched off and opens the ring screen. A repeating alarm moves to its next day and is scheduled
 * again, keeping its clock time across daylight saving. A boot broadcast registers stored alarms
 * again. Each test starts in UTC with the alarm database instance dropped.
 */
package com.welvivex.android.alarmblackpink.Receiver

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper

import com.welvivex.android.alarmblackpink.Activity.AlarmActivity
import com.welvivex.android.alarmblackpink.DB.AlarmDB
import com.welvivex.orroid.alarmtemplate.AlarmItem

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowPowerManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val DAY = 24 * 60 * 60 * 1000L
/**
 * Holds 1 through 7, Calendar.SUNDAY to Calendar.SATURDAY, so passing it to alarm makes a daily
 * alarm.
 */
val EVERY_DAY = IntArray(7) { it + 1 }

/** An alarm switched on and ringing at [millis]; repeating on [days] (Calendar.SUNDAY …) if any. */
fun alarm(index: Int, millis: Long, vararg days: Int) =
    AlarmItem(
        index, Calendar.getInstance().apply { timeInMillis = millis }, true, true, days.isEmpty(),
        Calendar.SUNDAY in days, Calendar.MONDAY in days, Calendar.TUESDAY in days,
        Calendar.WEDNESDAY in days, Calendar.THURSDAY in days, Calendar.FRIDAY in days,
        Calendar.SATURDAY in days, "b73BI9eUkjM"
    )

@RunWith(RobolectricTestRunner::class)
class ReceiverTest {
    private val context = RuntimeEnvironment.getApplication()
    // Lazy, so the database opens only after setUp has dropped the previous instance.
    private val dao by lazy { AlarmDB.getInstance(context)!!.alarmDAO() }
    private val alarms: ShadowAlarmManager
        get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun setUp() {
        // the expected times below add days in milliseconds, which are calendar days only without DST
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        AlarmDB.destroyInstance()
    }

    private fun send(intent: Intent) {
        context.sendBroadcast(intent)
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun ring(index: Int) =
        send(Intent(context, AlarmReceiver::class.java).putExtra("alarmIndex", index))

    /** Asserts AlarmManager holds exactly these (time, alarmIndex) pairs, exact and waking. */
    private fun assertScheduled(vararg expected: Pair<Long, Int>) {
        // Sorted by trigger time so expected pairs go earliest first; called with no arguments, it
        // asserts that nothing is scheduled.
        val scheduled = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        assertEquals(expected.toList(), scheduled.map {
            // -1 stands for an intent without alarmIndex, which matches none of the indices used
            // here.
            it.triggerAtMs to shadowOf(it.operation).savedIntent.getIntExtra("alarmIndex", -1)
        })
        scheduled.forEach {
            assertEquals(AlarmManager.RTC_WAKEUP, it.type)
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, it.windowLengthMs)
            assertEquals(AlarmReceiver::class.java.name, shadowOf(it.operation).savedIntent.component!!.className)
        }
    }

    @Test
    fun oneTimeAlarmRingsOnceAndOpensTheRingScreen() {
        // Five ms in the past, so the alarm is already due when ring runs.
        val rang = System.currentTimeMillis() - 5
        dao.insert(alarm(7, rang))
        ring(7)

        val item = dao.getAlarm(7)
        assertFalse(item.isOn)
        assertTrue(item.isRing)
        // Nothing is scheduled again for a one-time alarm.
        assertScheduled()
        val started = shadowOf(context).nextStartedActivity
        assertEquals(AlarmActivity::class.java.name, started.component!!.className)
        assertEquals("b73BI9eUkjM", started.getStringExtra("youtubeID"))
        // Formatted like "Wed, 12 16\nAM 07:00": short weekday, month and day, then AM/PM and
        // 12-hour time.
        assertEquals(SimpleDateFormat("EEE, MM dd\na hh:mm", Locale.US).format(Date(rang)),
            started.getStringExtra("alarmTime"))
        // the screen was woken, and the lock let go once the ring screen is started
        assertFalse(ShadowPowerManager.getLatestWakeLock()!!.isHeld)
    }

    @Test
    fun broadcastWithoutAlarmIndexDoesNothing() {
        dao.insert(alarm(7, System.currentTimeMillis() - 5))
        send(Intent(context, AlarmReceiver::class.java))

        assertTrue(dao.getAlarm(7).isOn)
        assertScheduled()
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun repeatingAlarmIsSetForItsNextDay() {
        val rang = System.currentTimeMillis() - 5
        val weekday = Calendar.getInstance().apply { timeInMillis = rang }[Calendar.DAY_OF_WEEK]
        dao.insert(alarm(1, rang, *EVERY_DAY))
        // Alarm 2 rings only on today's weekday and is stored a week back. Since this week's time
        // has just passed, its next ring is a week after rang, not the stored time plus a week.
        dao.insert(alarm(2, rang - 7 * DAY, weekday))
        ring(1)
        ring(2)

        assertEquals(rang + DAY, dao.getAlarm(1).alarmCalendar.timeInMillis)
        assertEquals(rang + 7 * DAY, dao.getAlarm(2).alarmCalendar.timeInMillis)
        assertTrue(dao.getAlarm(2).isOn)
        assertScheduled(rang + DAY to 1, rang + 7 * DAY to 2)
    }

    @Test
    fun repeatingAlarmKeepsItsTimeOfDayAcrossDaylightSaving() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // seven o'clock on a past day whose daylight saving differs from today's
        val rang = Calendar.getInstance().apply {
            // Picks 15 January this year if today is in daylight time, else 15 July last year, at
            // 07:00. Either way the alarm lies in the past, on the other side of a daylight-saving
            // switch.
            if (timeZone.inDaylightTime(time)) set(get(Calendar.YEAR), Calendar.JANUARY, 15, 7, 0, 0)
            else set(get(Calendar.YEAR) - 1, Calendar.JULY, 15, 7, 0, 0)
        }
        dao.insert(alarm(1, rang.timeInMillis, *EVERY_DAY))
        ring(1)

        val next = dao.getAlarm(1).alarmCalendar
        // Stepping by whole days in milliseconds would drift to 06:00 or 08:00 here.
        assertEquals(7 to 0, next[Calendar.HOUR_OF_DAY] to next[Calendar.MINUTE])
        assertTrue(next.timeInMillis > System.currentTimeMillis())
    }

    @Test
    fun bootRegistersEachRingingAlarmAgain() {
        val now = System.currentTimeMillis()
        dao.insert(alarm(1, now + 5 * 3_600_000))
        dao.insert(alarm(2, now + 6 * 3_600_000))
        // Sent straight to DeviceBootReceiver, a screen-on broadcast schedules nothing.
        send(Intent("android.intent.action.SCREEN_ON").setClass(context, DeviceBootReceiver::class.java))
        assertScheduled()

        // The implicit boot broadcast reaches DeviceBootReceiver, which registers both alarms at
        // their stored times.
        send(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertScheduled(now + 5 * 3_600_000 to 1, now + 6 * 3_600_000 to 2)
    }
}
