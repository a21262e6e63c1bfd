/*
 * Keeps one Room database, youtube.db, for YoutubeItem rows, and fills it with eight seed videos
 * the first time the database file is created. getInstance builds the database lazily and allows
 * queries on the main thread. Callers reach the rows through youtubeDAO().
 */
package com.welvivex.android.alarmblackpink.DB

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.welvivex.android.alarmblackpink.YoutubeItem

@Database(entities = [(YoutubeItem::class)], version = 1)
abstract class YoutubeDB : RoomDatabase() {
    abstract fun youtubeDAO(): YoutubeDAO

    companion object {
        var INSTANCE: YoutubeDB? = null

        fun getInstance(context: Context): YoutubeDB? {

            if (INSTANCE == null) {
                synchronized(YoutubeDB::class) {
                    // fallbackToDestructiveMigration means that a version change without a
                    // migration drops the table along with its rows.
                    INSTANCE =
                            Room.databaseBuilder(context, YoutubeDB::class.java, "youtube.db")
                                    .allowMainThreadQueries()
                                    .fallbackToDestructiveMigration()
                                    .addCallback(object : RoomDatabase.Callback() {
                                        // Room calls this only when the database file is first
                                        // created, not on later opens, so the seed list goes in
                                        // once for each fresh file.
                                        override fun onCreate(db: SupportSQLiteDatabase) {
                                            super.onCreate(db)

                                            // The insert runs on a separate thread and reaches the
                                            // DAO through INSTANCE. The assignment above has
                                            // already set INSTANCE, because Room opens the file,
                                            // and so calls onCreate, on first use rather than
                                            // inside build.
                                            val task = Thread(Runnable {

                                                val list = listOf(
                                                        YoutubeItem("2S24-y0Ij3Y","BLACKPINK - 'Kill This Love' M/V"),
                                                        YoutubeItem("b73BI9eUkjM","JENNIE - 'SOLO' M/V"),
                                                        YoutubeItem("IHNzOHi8sJs","BLACKPINK - ‘뚜두뚜두 (DDU-DU DDU-DU)’ M/V"),
                                                        YoutubeItem("Amq-qlqbjYA","BLACKPINK - '마지막처럼 (AS IF IT'S YOUR LAST)' M/V"),
                                                        YoutubeItem("FzVR_fymZw4","BLACKPINK - 'STAY' M/V"),
                                                        YoutubeItem("9pdj4iJD08s","BLACKPINK - '불장난 (PLAYING WITH FIRE)' M/V"),
                                                        YoutubeItem("dISNgvVpWlo","BLACKPINK - '휘파람'(WHISTLE) M/V"),
                                                        YoutubeItem("bwmSjveL3Lc","BLACKPINK - '붐바야'(BOOMBAYAH) M/V")
                                                )

                                                INSTANCE!!.youtubeDAO().insertAll(list)
                                            })
                                            task.start()
                                        }
                                    })
                                    .build()
                }
            }

            return INSTANCE
        }

        /**
         * Only the reference is cleared, and a later getInstance call builds a new database
         * object.
         */
        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
