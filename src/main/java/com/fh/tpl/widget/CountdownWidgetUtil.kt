/*
 * Works out the countdown number shown for an exam timestamp, and gaokaoBeforeExam is read from
 * that same number. Also maps a style index to a background drawable, splits a day count into
 * digit strings, and builds a provider class name by appending an index.
 */
package com.fh.tpl.widget

import com.fh.tpl.R

object CountdownWidgetUtil {
    /** 剩余天数；考后 1~2 天内返回 0，之后整体后移 3 天 */
    fun calcGaokaoDaysLeft(examTimeMs: Long): Int {
        // An unset time, such as the snapshot's default of 0, shows 0 days.
        if (examTimeMs <= 0L) return 0
        val diffMs = examTimeMs - System.currentTimeMillis()
        val seconds = diffMs / 1000
        val minutes = diffMs / 60000
        val hours = diffMs / 3600000
        val days = (diffMs / 86400000).toInt()
        // Days truncate toward zero and a second or more left adds one, so 1.5 days left gives 2
        // and exactly 2 days gives 3.
        val roundedDays = if (seconds > 0 || minutes > 0 || hours > 0) days + 1 else days
        // After the exam no second is added, so 1.5 days past truncates to -1 and gives 0, 3.5
        // days past gives -3 and then 0, and 5.2 days past gives -5 and then -2.
        return when {
            roundedDays > 0 -> roundedDays
            roundedDays in -2..-1 -> 0
            roundedDays <= -3 -> roundedDays + 3
            else -> roundedDays
        }
    }

    /**
     * This is also true for an unset time and for up to just under four days after the exam,
     * because all of those map to 0.
     */
    fun gaokaoBeforeExam(examTimeMs: Long): Boolean = calcGaokaoDaysLeft(examTimeMs) >= 0

    fun widgetBgRes(index: Int): Int =
        when (index) {
            0 -> R.drawable.xzj_bg_0
            1 -> R.drawable.xzj_bg_1
            2 -> R.drawable.xzj_bg_2
            3 -> R.drawable.xzj_bg_3
            4 -> R.drawable.xzj_bg_4
            5 -> R.drawable.xzj_bg_5
            6 -> R.drawable.xzj_bg_6
            7 -> R.drawable.xzj_bg_7
            8 -> R.drawable.xzj_bg_8
            9 -> R.drawable.xzj_bg_9
            10 -> R.drawable.xzj_bg_10
            else -> R.drawable.xzj_bg_11
        }

    /** 拆分为数字位（不含负号，至少两位） */
    fun digitChars(day: Int): List<String> {
        val abs = kotlin.math.abs(day)
        return buildList {
            // For example, 1234 gives "1","2","3","4", 7 gives "0","7", and 12345 gives
            // "12","3","4","5", because the leading part is not reduced.
            if (abs >= 1000) add((abs / 1000).toString())
            if (abs >= 100) add(((abs % 1000) / 100).toString())
            add(((abs % 100) / 10).toString())
            add((abs % 10).toString())
        }
    }

    /**
     * For example, index 3 gives "com.fh.tpl.widget.CountdownWidgetProvider3".
     */
    fun qualifiedProviderName(index: Int): String = "com.fh.tpl.widget.CountdownWidgetProvider$index"
}
