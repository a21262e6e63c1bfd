package com.welvivex.android.alarmblackpink

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One video of the list, a row of table YoutubeItem keyed by its YouTube id.
 */
@Entity
data class YoutubeItem(
    @PrimaryKey val youtubeId: String,
    val youtubeTitle: String
)
