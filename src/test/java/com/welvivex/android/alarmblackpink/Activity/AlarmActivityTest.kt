/*
 * Starts AlarmActivity under Robolectric with both extras it reads, then checks each part of the
 * ring screen: the time text as passed, the title from the seeded video table, the embed URL given
 * to loadUrl, and the two WebView settings that autoplay depends on.
 */
package com.welvivex.android.alarmblackpink.Activity

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView

import com.welvivex.android.alarmblackpink.DB.seededYoutubeDAO
import com.welvivex.android.alarmblackpink.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {
    @Test
    fun ringScreenShowsTimeAndTitleAndPlaysTheVideo() {
        val context = RuntimeEnvironment.getApplication()
        // Seeding must finish first, since onCreate looks the title up during setup.
        seededYoutubeDAO(context)
        val intent = Intent(context, AlarmActivity::class.java)
            .putExtra("youtubeID", "FzVR_fymZw4")
            .putExtra("alarmTime", "Wed, 12 16\nAM 07:00")
        // setup() carries the activity through onCreate, so the views are filled by the time they
        // are checked.
        val activity = Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get()

        assertEquals("Wed, 12 16\nAM 07:00", activity.findViewById<TextView>(R.id.alarmTimeText)!!.text.toString())
        assertEquals("BLACKPINK - 'STAY' M/V", activity.findViewById<TextView>(R.id.youtubeTitleText)!!.text.toString())
        val webView = activity.findViewById<WebView>(R.id.youtubeWebView)!!
        assertEquals("https://www.youtube.com/embed/FzVR_fymZw4?autoplay=1", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertFalse(webView.settings.mediaPlaybackRequiresUserGesture)
    }
}
