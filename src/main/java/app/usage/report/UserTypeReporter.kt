/*
 * Builds a cold flow of (user type, phase end time in epoch millis, icon) triples. It suspends
 * after each emission until that phase's end, so a collector sees the phase change as time passes.
 * The order is: the new-user first day, then a purchased check that ends the flow. Next come
 * two-day windows before New Year and Christmas, then an endless nine-day cycle. That cycle's next
 * end time is kept in PromotionPrefs and updated under PromotionLock.
 */
package app.usage.report

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import promotion.PromotionIcon
import promotion.PromotionPrefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.time.Duration.Companion.days

fun createUserTypeFlow(context: Context): Flow<Triple<String, Long?, Int?>> = flow {
    val firstInstallTime = withContext(Dispatchers.IO) {
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    }
    // 安装后一天内为新用户
    val firstInstallTimeValue = firstInstallTime + 1.days.inWholeMilliseconds
    // Example: installed at time T, the first day ends at T + 86,400,000 ms, and "newuser" is
    // emitted only while now is before that.
    if (firstInstallTimeValue > System.currentTimeMillis()) {
        emit(
            Triple("newuser", firstInstallTimeValue, PromotionIcon.NEW_USER)
        )
        // Waits until the first day is over; skipped when it is already over.
        delay(firstInstallTimeValue - System.currentTimeMillis())
    }

    // Purchased users get a single "normal" triple with no end time or icon, and the flow
    // completes without the holiday or cycle phases.
    if (PromotionPrefs.getInstance().isPurchased()) { // 普通用戶
        emit(
            Triple("normal", null, null)
        )
        return@flow
    }

    // 元旦前两天
    val newYearIcon = PromotionIcon.NEW_YEAR
    val now = System.currentTimeMillis()
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    val yearOfData = Calendar.getInstance().get(Calendar.YEAR)
    val newYearDay = simpleDateFormat.parse("${yearOfData}0101")!!.time + 1.days.inWholeMilliseconds
    val nextNewYearDay = simpleDateFormat.parse("${yearOfData + 1}0101")!!.time + 1.days.inWholeMilliseconds
    // Dates parse to local midnight, so an end time is the start of January 2. If this year's has
    // passed, next year's is used. Example: on December 31, the end is January 2 of the next year,
    // and the window spans December 31 and January 1.
    val newYearEnd = if (newYearDay > now) {
        newYearDay
    } else {
        nextNewYearDay
    }

    val newYearStart = newYearEnd - 2.days.inWholeMilliseconds
    // Both ends of the range are inclusive, and a negative delay below returns at once.
    if (now in newYearStart..newYearEnd) {
        emit(Triple("olduser", newYearEnd, newYearIcon))
        delay(newYearEnd - System.currentTimeMillis())
    }

    // 圣诞节前两天
    val christmasIcon = PromotionIcon.CHRISTMAS
    val christmasNow = System.currentTimeMillis()
    val christmasFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    val christmasYear = Calendar.getInstance().get(Calendar.YEAR)
    val christmasDay = christmasFormat.parse("${christmasYear}1225")!!.time + 1.days.inWholeMilliseconds
    val nextChristmasDay = christmasFormat.parse("${christmasYear + 1}1225")!!.time + 1.days.inWholeMilliseconds
    // Same scheme as New Year: the window covers December 24 and 25 and ends at the start of
    // December 26.
    val christmasEnd = if (christmasDay > christmasNow) {
        christmasDay
    } else {
        nextChristmasDay
    }

    val christmasStart = christmasEnd - 2.days.inWholeMilliseconds
    if (christmasNow in christmasStart..christmasEnd) {
        emit(Triple("olduser", christmasEnd, christmasIcon))
        delay(christmasEnd - System.currentTimeMillis())
    }

    // 老用户优惠每隔9天循环一次
    while (currentCoroutineContext().isActive) {
        var nextTime: Long
        // The read, advance and write of the stored time run under PromotionLock, so code holding
        // the same lock cannot interleave with it.
        synchronized(PromotionLock) {
            nextTime = PromotionPrefs.getInstance().getNextPromotionTime(firstInstallTimeValue)
            val currentTimeMillis = System.currentTimeMillis()
            if (nextTime < currentTimeMillis) {
                nextTime += 9.days.inWholeMilliseconds
                // A stored time more than nine days stale is reset. Example: 20 days past plus 9
                // is still 11 days past, so the end becomes the next local midnight.
                if (nextTime < currentTimeMillis) {
                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val today = format.parse(format.format(Date(currentTimeMillis)))!!
                    nextTime = today.time + 1.days.inWholeMilliseconds
                }
                PromotionPrefs.getInstance().setNextPromotionTime(nextTime)
            }
        }
        // Each cycle is "normal" until one day before nextTime, then "olduser" for that final day.
        val startTime = nextTime - 1.days.inWholeMilliseconds
        emit(Triple("normal", startTime, null))
        delay(startTime - System.currentTimeMillis())
        emit(Triple("olduser", nextTime, PromotionIcon.OLD_USER))
        delay(nextTime - System.currentTimeMillis())
    }
}
