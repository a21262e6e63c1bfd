/*
 * Fills the ring screen from its starting intent: the alarmTime extra is shown as is, the
 * youtubeID extra gives the title through YoutubeDAO and the embed URL, and the WebView autoplays
 * that video.
 */
package com.welvivex.android.alarmblackpink.Activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import com.welvivex.android.alarmblackpink.DB.YoutubeDB
import com.welvivex.android.alarmblackpink.R

/**
 * The ring screen AlarmReceiver starts: the time that rang, the video's title, and the video
 * playing at once.
 */
class AlarmActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)

        val youtubeID = intent.getStringExtra("youtubeID")!!
        findViewById<TextView>(R.id.alarmTimeText)!!.text = intent.getStringExtra("alarmTime")
        findViewById<TextView>(R.id.youtubeTitleText)!!.text =
            YoutubeDB.getInstance(this)!!.youtubeDAO().getYoutubeTitle(youtubeID)

        val webView = findViewById<WebView>(R.id.youtubeWebView)!!
        webView.settings.javaScriptEnabled = true
        // WebView otherwise waits for a tap before playing media, which would leave autoplay=1
        // without effect.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.loadUrl("https://www.youtube.com/embed/$youtubeID?autoplay=1")
    }
}
