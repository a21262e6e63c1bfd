/*
 * Exercises both Room stores through their DAOs. Alarms are inserted, read back with their
 * Calendar intact, switched off and deleted. The video table starts with eight seeded rows and
 * takes inserts, updates and deletes of extra rows.
 */
package com.welvivex.android.alarmblackpink.DB

import android.content.Context

import com.welvivex.android.alarmblackpink.YoutubeItem
import com.welvivex.android.alarmblackpink.Receiver.alarm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.util.Calendar

/** Opens youtube.db and waits for the seed thread's eight videos. */
fun seededYoutubeDAO(context: Context): YoutubeDAO {
    YoutubeDB.destroyInstance()
    val dao = YoutubeDB.getInstance(context)!!.youtubeDAO()
    // Polls every 10 ms up to 500 times, about five seconds. If eight rows never appear, the DAO
    // is returned anyway and the caller's counts fail.
    for (i in 0 until 500) {
        if (dao.getAll().size == 8) break
        Thread.sleep(10)
    }
    return dao
}

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AlarmDB.destroyInstance()

    @Test
    fun alarmsAreKeptAndChangedThroughAlarmDAO() {
        val dao = AlarmDB.getInstance(context)!!.alarmDAO()
        // Alarm 1 repeats on Mondays; alarms 2 and 3 are one-time.
        dao.insert(alarm(1, 1_765_000_123_456L, Calendar.MONDAY))
        dao.insert(alarm(2, 1_765_000_000_000L).apply { isRing = false })
        dao.insert(alarm(3, 1_765_000_000_000L).apply { isOn = false })

        assertEquals(3, dao.getAll().size)
        assertEquals(1_765_000_123_456L, dao.getAlarm(1).alarmCalendar.timeInMillis)
        // Only alarm 1 is both on and ringing: alarm 2 has isRing false and alarm 3 is off.
        assertEquals(listOf(1), dao.getFailAlarm().map { it.alarmIndex })

        // Only isOn changes; the ring flag, time and weekdays are kept.
        dao.turnAlarm(1, false)
        val turned = dao.getAlarm(1)
        assertFalse(turned.isOn)
        assertTrue(turned.isRing)
        assertEquals(1_765_000_123_456L, turned.alarmCalendar.timeInMillis)
        assertTrue(turned.isMondayOn)

        dao.delete(turned)
        assertEquals(listOf(2, 3), dao.getAll().map { it.alarmIndex })
    }

    @Test
    fun newVideoListIsSeededAndEditable() {
        val dao = seededYoutubeDAO(context)
        assertEquals(8, dao.getAll().size)
        assertEquals("JENNIE - 'SOLO' M/V", dao.getYoutubeTitle("b73BI9eUkjM"))

        dao.insertYoutube(YoutubeItem("abc", "first"))
        dao.updateYoutube(YoutubeItem("abc", "second"))
        assertEquals("second", dao.getYoutubeById("abc").youtubeTitle)
        dao.deleteYoutube(YoutubeItem("abc", "second"))
        assertNull(dao.getAll().find { it.youtubeId == "abc" })
        // The extra row is gone and the eight seeded rows remain.
        assertEquals(8, dao.getAll().size)
    }
}
