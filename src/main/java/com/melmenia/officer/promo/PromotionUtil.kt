/*
 * Reports whether the current moment lies strictly between a fixed promotion start and end, both
 * built on one Calendar. Only year, month and day are set, so both bounds keep the present time of
 * day.
 */
package com.melmenia.officer.promo

import java.util.Calendar
import java.util.Date

fun isDateBetweenPromotion(): Boolean {
    val c = Calendar.getInstance()
    c.set(Calendar.YEAR, 2019)
    c.set(Calendar.MONTH, Calendar.DECEMBER)
    c.set(Calendar.DATE, 1)
    val promo_start_date = c.time

    c.set(Calendar.MONTH,Calendar.FEBRUARY)
    c.set(Calendar.DATE,28)
    c.set(Calendar.YEAR,2020)
    val promo_end_date  =c.time
    val  current_date = Date(System.currentTimeMillis()) // Get current date
    return current_date.after(promo_start_date)&&current_date.before(promo_end_date)
}
