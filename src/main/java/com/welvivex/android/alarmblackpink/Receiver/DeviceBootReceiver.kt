/*
 * After the device finishes booting, re-registers with AlarmManager every stored alarm that has
 * both isOn and isRing set, because registered alarms do not survive a reboot. Each alarm is
 * scheduled for its stored time with the same extra and request code that AlarmReceiver uses, so
 * AlarmReceiver handles it when it fires.
 */
package com.welvivex.android.alarmblackpink.Receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.welvivex.android.alarmblackpink.DB.AlarmDB

import java.util.Calendar

class DeviceBootReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast is ignored.
        if(intent.action == "android.intent.action.BOOT_COMPLETED") {
            // 디바이스 리부팅시 울려야 하지만 놓친 알람을 다시 구성하기 위한 receiver

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val db = AlarmDB.getInstance(context)
            val dao = db!!.alarmDAO()
            val listItem = dao.getFailAlarm()
            listItem.forEach {
                if (it.alarmCalendar.timeInMillis > Calendar.getInstance().timeInMillis)
                    dao.setIsRing(it.alarmIndex, true)
                // Handed on as AlarmReceiver registers it: alarmIndex as extra and request code.
                val alarmIntent = Intent(context, AlarmReceiver::class.java)
                alarmIntent.putExtra("alarmIndex", it.alarmIndex)
                val pendingIntent = PendingIntent.getBroadcast(context, it.alarmIndex, alarmIntent, 0)
                // If the stored time has already passed, AlarmManager delivers the broadcast right
                // away.
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        it.alarmCalendar.timeInMillis,
                        pendingIntent
                )
            }
        }
    }
}
