/*
 * Room DAO for the YoutubeItem table, served by YoutubeDB. It looks rows up by youtubeId, inserts
 * in bulk or by vararg, and updates or deletes single rows. None of the calls suspend, so each
 * runs on the caller's thread.
 */
package com.welvivex.android.alarmblackpink.DB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.welvivex.android.alarmblackpink.YoutubeItem

@Dao
interface YoutubeDAO {

    @Query("SELECT * FROM YoutubeItem")
    fun getAll(): List<YoutubeItem>

    @Query("SELECT youtubeTitle FROM YoutubeItem WHERE youtubeId == :youtubeID")
    fun getYoutubeTitle(youtubeID: String): String

    @Query("SELECT * FROM YoutubeItem WHERE youtubeId == :youtubeID")
    fun getYoutubeById(youtubeID: String):YoutubeItem

    /**
     * YoutubeDB calls this to seed the table when the database is first created.
     */
    @Insert
    fun insertAll(youtubeList: List<YoutubeItem>)

    @Insert
    fun insertYoutube(vararg youtubeItem: YoutubeItem)

    @Delete
    fun deleteYoutube(youtubeItem: YoutubeItem)

    @Update
    fun updateYoutube(youtubeItem: YoutubeItem)
}
