/*
 * Picks and orders templates that suit a selection of a given size. filterTemplates drops
 * image-only templates and checks each remaining one against the selection count using its
 * templateType. Dated templates are kept only inside their month-day window. Survivors go into
 * four buckets, joined in a fixed order: plain type 0 picks shuffled, then common-id picks
 * shuffled, then the rest sorted by replaceCount, then type 2 templates. getMonthAndDay turns any
 * date into the month and day numbers the window test compares.
 */
package simple.template

import android.text.TextUtils
import com.fenvaro.template.editor.data.CommonIdData
import com.fenvaro.template.editor.data.TemplateModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SimpleTemplateLocalDataSource {
    /**
     * startTime and endTime must match this pattern; a string that fails to parse drops its
     * template.
     */
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private val monthFormat = SimpleDateFormat("MM", Locale.US)
    private val dayFormat = SimpleDateFormat("dd", Locale.US)

    /**
     * Formats the date with two-digit month and day patterns in the default time zone and parses
     * the digits back, so 7 March gives (3, 7).
     */
    fun getMonthAndDay(date: Date): Pair<Int, Int> {
        return Pair(
            Integer.parseInt(monthFormat.format(date)),
            Integer.parseInt(dayFormat.format(date))
        )
    }

    /**
     * Returns an empty list when data or list is empty, since every bucket stays empty. Only
     * list's size is read, never its values, and a null commonIds just leaves the common bucket
     * empty.
     */
    suspend fun filterTemplates(
        data: List<TemplateModel>, list: List<Int>, currentId: Long, commonIds: List<CommonIdData>?
    ): List<TemplateModel> {
        val templateList = ArrayList<TemplateModel>()
        val reservedTemplateList = ArrayList<TemplateModel>()
        val grayTemplateList = ArrayList<TemplateModel>()
        val resList = ArrayList<TemplateModel>()
        val commonTemplateIds = ArrayList<Long>()
        commonIds?.let {
            for (commonId in it) {
                commonTemplateIds.add(commonId.id)
            }
        }

        if (data.isNotEmpty() && list.isNotEmpty()) {

            val count = list.size
            for (templateModel in data) {
                if (templateModel.isOnlyImage) {
                    continue
                }
                // Types 0 to 3 each have their own count rule, and any other type stays invalid
                // unless it is the current template. With count 3, a type 1 template with
                // minSection 2 and replaceCount 4 is kept, but a type 0 template with replaceCount
                // 4 is not.
                var isValid = false
                when (templateModel.templateType) {
                    0 -> {

                        if (count == templateModel.replaceCount) {
                            isValid = true
                        }
                    }

                    1 -> {

                        if (count >= templateModel.minSection && count <= templateModel.replaceCount) {
                            isValid = true
                        }
                    }

                    2 -> {

                        isValid = true
                    }

                    3 -> {

                        if (count >= 2) {
                            isValid = true
                        }
                    }
                }

                // The currently selected template is always kept
                if (currentId == templateModel.id) {
                    isValid = true
                }

                if (!isValid) {
                    continue
                }

                // Templates missing either time, and the current template, skip the date window
                // entirely. Bucket checks run in order, so a type 2 template listed in commonIds
                // still goes to reservedTemplateList.
                if (TextUtils.isEmpty(templateModel.startTime) || TextUtils.isEmpty(templateModel.endTime) || currentId == templateModel.id) {
                    when {
                        templateModel.templateType == 2 ->
                            reservedTemplateList.add(templateModel)

                        commonTemplateIds.contains(templateModel.id) ->
                            grayTemplateList.add(templateModel)

                        count < 3 && templateModel.templateType == 0 ->
                            templateList.add(templateModel)

                        else ->
                            resList.add(templateModel)
                    }
                } else {
                    try {
                        // A parse failure or a null result is caught below, so only that template
                        // is dropped and the loop goes on.
                        val startTime = dateTimeFormat.parse(templateModel.startTime!!)
                        val endTime = dateTimeFormat.parse(templateModel.endTime!!)
                        val startMonthDay = getMonthAndDay(startTime!!)
                        val startMonth = startMonthDay.component1()
                        val startDay = startMonthDay.component2()
                        val endMonthDay = getMonthAndDay(endTime!!)
                        val endMonth = endMonthDay.component1()
                        val endDay = endMonthDay.component2()
                        val currentMonthDay = getMonthAndDay(Date(System.currentTimeMillis()))
                        val currentMonth = currentMonthDay.component1()
                        val currentDay = currentMonthDay.component2()
                        // Only month and day are compared; the year is ignored
                        val hasStarted = startMonth < currentMonth || startMonth == currentMonth && startDay <= currentDay
                        val hasNotEnded = endMonth > currentMonth || endMonth == currentMonth && endDay >= currentDay
                        // An end before the start means the window runs across New Year, so either
                        // side holding is enough. With start 12-20, end 01-10 and today 01-05,
                        // hasStarted is false and hasNotEnded is true, so the template is kept; a
                        // 03-01 to 03-31 window needs both.
                        val wrapsYear = endMonth < startMonth || endMonth == startMonth && endDay < startDay
                        if (if (wrapsYear) hasStarted || hasNotEnded else hasStarted && hasNotEnded) {
                            if (templateModel.templateType == 2) {
                                reservedTemplateList.add(templateModel)
                                continue
                            }
                            if (commonTemplateIds.contains(templateModel.id)) {
                                grayTemplateList.add(templateModel)
                                continue
                            }
                            if (count < 3 && templateModel.templateType == 0) {
                                templateList.add(templateModel)
                                continue
                            }
                            resList.add(templateModel)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Gives ascending replaceCount, so 3 comes before 5 because 3 - 5 is negative.
            // sortWith is stable, so equal counts keep their input order.
            val compareValue = { first: TemplateModel, second: TemplateModel ->
                first.replaceCount - second.replaceCount
            }
            resList.sortWith(compareValue)
        }

        // Only the first two buckets are shuffled; resList keeps its sort, and
        // reservedTemplateList keeps input order at the end.
        val finalList = ArrayList<TemplateModel>()
        finalList.addAll(templateList.shuffled())
        finalList.addAll(grayTemplateList.shuffled())
        finalList.addAll(resList)
        finalList.addAll(reservedTemplateList)
        return finalList
    }
}
