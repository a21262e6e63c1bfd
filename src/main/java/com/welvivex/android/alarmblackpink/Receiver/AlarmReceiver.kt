package com.welvivex.android.alarmblackpink.Receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

import com.welvivex.android.alarmblackpink.Activity.AlarmActivity
import com.welvivex.android.alarmblackpink.DB.AlarmDB

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

        // alarmIndex 가 -1이 아닐때만 실행 (-1이면 실행되지 않도록)
        if (intent?.getIntExtra("alarmIndex", -1) != -1) {
            val powerManager = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager

            // wakeLock을 이용하여 화면 깨우기
            val wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK or
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "alarm:My Tag"
            )
            wakeLock.acquire()


            val dao = AlarmDB.getInstance(context)!!.alarmDAO()
            val index = intent?.getIntExtra("alarmIndex", -1)
            val item = dao.getAlarm(index!!)

            val sdf = if (Locale.getDefault() == Locale.KOREA)
                SimpleDateFormat("MM월 dd일 (E)\na hh:mm", Locale.KOREAN)
            else
                SimpleDateFormat("EEE, MM dd\na hh:mm", Locale.US)

            // Formatted before the roll-forward below, so the activity shows the time that just
            // rang, not the next occurrence.
            val timeFormat = sdf.format(Date(item.alarmCalendar.timeInMillis))

            // 앱을 종료했을 때 전날 알람으로 울리는 경우를 위해서 설정
            // 알람시간에 실행됐는데 현재 시간보다 이전일 순 없기 때문에
            val now = Calendar.getInstance()
            // Adds whole days until the stored time is later than now, so never the day that
            // rang. For example, a time saved as yesterday 07:00 that fires at today 07:00:01
            // becomes tomorrow 07:00.
            while (item.alarmCalendar.timeInMillis <= now.timeInMillis) {
                item.alarmCalendar.add(Calendar.DATE, 1)
            }

            // 반복 알람이라면 다음 알람을 새로 생성
            if(!item.isOneTimeAlarm){
                val week = booleanArrayOf(
                    item.isSundayOn,
                    item.isMondayOn,
                    item.isTuesdayOn,
                    item.isWednesdayOn,
                    item.isThursdayOn,
                    item.isFridayOn,
                    item.isSaturdayOn
                )

                // The first day after the one that rang is checked before any day is added.
                var check = week[item.alarmCalendar[Calendar.DAY_OF_WEEK] - 1]
                // 다음날 요일이 week 체크와 같다면 알람 설정
                while (!check) {
                    // A repeating alarm needs at least one day set in week, or this loop does
                    // not end.
                    item.alarmCalendar.add(Calendar.DATE, 1)

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
                    // week.
                    check = week[item.alarmCalendar[Calendar.DAY_OF_WEEK] - 1]
                }

                item.isOn = true

                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val receiverIntent = Intent(context, AlarmReceiver::class.java)
                receiverIntent.putExtra("alarmIndex", index)
                // alarmIndex is also the request code, giving each alarm its own PendingIntent,
                // and registering again replaces its earlier schedule.
                val pendingIntent = PendingIntent.getBroadcast(context, index, receiverIntent, 0)

                // 다음날 알람 등록
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    item.alarmCalendar.timeInMillis,
                    pendingIntent
                )
            }
            else{
                // 하루 알람은 알람이 실행되었다면 무조건 알람 해제
                item.isRing = true
                item.isOn = false
            }

            // 재설정된 item으로 업데이트
            dao.updateAlarm(item)

            // 알람이 울리는 액티비티로 유튜브 id를 가져간다
            val youtubeIntent = Intent(context, AlarmActivity::class.java)
            // Needed because a receiver context has no activity task to start into.
            youtubeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            youtubeIntent.putExtra("youtubeID", item.youtubeId)
            youtubeIntent.putExtra("alarmTime", timeFormat)

            context.startActivity(youtubeIntent)
            wakeLock.release()

        }
    }
}
