/*
 * Formats, parses and converts dates, times and millisecond durations. The pattern fields and
 * TIMEZONE are shared mutable settings. Each method builds its own formatter per call and sets its
 * zone from getDefTimeZone, which reads TIMEZONE; local2UTC and utc2Local choose their zones
 * themselves. The duration helpers split a millisecond count into zero-padded parts for a
 * countdown, and formatTimeFromLong turns epoch seconds into a relative age label.
 */
package com.brabedex.doufu.ui.view.countdownview

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DateUtils {
    var FORMAT_MONTH_DAY = "MM-dd"
    var FORMAT_SHORT = "yyyy-MM-dd"
    /**
     * Exposed to Java as a plain static field; it is the default pattern for format and parse.
     */
    @JvmField
    var datePattern = "yyyy-MM-dd HH:mm:ss"
    var FORMAT_LONG_NEW = "yyyy-MM-dd HH:mm"
    var FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.S"

    var FORMAT_SHORT_CN_MINI = "MM月dd日 HH:mm"
    var FORMAT_SHORT_CN = "yyyy年MM月dd日"
    var FORMAT_LONG_CN = "yyyy年MM月dd日  HH时mm分ss秒"
    var FORMAT_FULL_CN = "yyyy年MM月dd日  HH时mm分ss秒SSS毫秒"
    var FORMAT_SPEFULL_CN = "yyyy年MM月dd日  HH:mm"


    var FORMAT_SHORT_SPE = "yyyyMMdd"
    var FORMAT_SHORT_SPE_ = "HH:mm"
    /**
     * getDefTimeZone reads this on every call, so changing it affects all formatting and parsing
     * that uses the default zone.
     */
    var TIMEZONE = "GMT"


    /**
     * 获取天数
     *
     * @param ms 毫秒
     * @return String
     */
    fun getDay(ms: Long): String {
        // Whole days only, unpadded: 90,000,000 ms gives "1".
        val days = (ms / (1000 * 60 * 60 * 24)).toInt()
        return "$days"
    }

    /**
     * 获得Hour
     *
     * @param ms
     * @return String
     */
    fun getHour(ms: Long): String {
        // Total whole hours, not wrapped to a day: 90,000,000 ms (25 h) gives "25". Values under
        // 10 get a leading zero.
        val hours = (ms / (1000 * 60 * 60)).toInt()
        if (hours > 9) {
            return "$hours"
        } else {
            return "0$hours"
        }
    }

    /**
     * 获得minute
     *
     * @param ms
     * @return
     */
    fun getMinute(ms: Long): String {
        // Minutes within the current hour: 3,725,000 ms (1 h 2 min 5 s) gives "02".
        val minutes = (ms % (1000 * 60 * 60) / (60 * 1000)).toInt()
        if (minutes > 9) {
            return "" + minutes
        } else {
            return "0" + minutes
        }
    }

    /**
     * 获得second
     *
     * @param ms
     * @return
     */
    fun getSecond(ms: Long): String {
        // Seconds within the current minute: the same 3,725,000 ms gives "05".
        val seconds = (ms % (1000 * 60) / 1000).toInt()
        if (seconds > 9) {
            return "" + seconds
        } else {
            return "0" + seconds
        }
    }

    /**
     * 获得millisecond
     *
     * @param ms
     * @return
     */
    fun getMillidecond(ms: Long): String {
        // Padded only to two digits, so 5 gives "05" and 123 gives "123".
        val millis = (ms % 1000).toInt()
        if (millis > 9) {
            return "" + millis
        } else {
            return "0" + millis
        }
    }

    fun getDataString(ms: Long): String {
        val day = (ms / (1000 * 60 * 60 * 24)).toInt()
        // Unlike getHour, this takes hours within the day, so 90,000,000 ms gives "1天 01 : 00 :
        // 00".
        val hour = (ms % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)).toInt()
        return day.toString() + "天 " + (if (hour > 9) "" else "0") + hour + " : " + getMinute(ms) + " : " + getSecond(
            ms)

    }


    /**
     * 取得当前时间
     * @return
     */
    fun getNow(): String {
        val now = Date()
        return format(now)
    }

    /**
     * 取得当前时间
     * @return
     */
    fun getNow(format: String): String {
        val now = Date()
        return format(now, format)
    }

    /**
     * 获取默认时区
     * @return
     */
    fun getDefTimeZone(): TimeZone {
        // With TIMEZONE at its default, formatted times are GMT wall time, not device local time.
        return TimeZone.getTimeZone(TIMEZONE)
    }


    /**
     * 时间格式化
     * @param date
     * @param pattern
     * @return
     */
    @JvmOverloads
    fun format(date: Date?, pattern: String = DateUtils.datePattern): String {
        // A null date yields an empty string rather than an exception.
        var formatDate: String? = ""
        if (null != date) {
            val df = SimpleDateFormat(pattern)
            df.timeZone = getDefTimeZone()
            formatDate = df.format(date)
        }

        return formatDate!!
    }

    /**
     * 时间解析
     * @param strDate
     * @param pattern
     * @return
     */
    @JvmOverloads
    fun parse(strDate: String, pattern: String = DateUtils.datePattern): Date? {
        val df = SimpleDateFormat(pattern)
        df.timeZone = getDefTimeZone()
        // Returns null when the text does not match the pattern; stringToDate is the variant that
        // throws instead.
        try {
            return df.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     *  时间戳转换
     *  @param time
     *  @param format
     *  @return
     */
    fun convertTimeToString(time: Long, format: String): String {
        val sdf = SimpleDateFormat(format)
        sdf.timeZone = getDefTimeZone()
        return sdf.format(time)
    }


    fun getBeforeDay(cl: Calendar): Calendar {
        // Mutates and returns the passed Calendar itself. With the default lenient Calendar, day 0
        // rolls back to the last day of the previous month.
        cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 1) // 设置为前一天
        return cl
    }

    fun getAfterDay(cl: Calendar): Calendar {
        // Also mutates the argument; a day past the month's end rolls into the next month.
        cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) + 1) // 设置为后一天
        return cl
    }

    fun getWeek(c: Calendar): String {
        var week = ""
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday, and only the matching
        // branch appends a label.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "周天"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "周一"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "周二"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "周三"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "周四"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "周五"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "周六"
        }
        return week
    }





    /**
     * 将Date类型转换为指定格式的字符串
     *
     * @param date
     * @param formatType
     * "yyyy-MM-dd"  "yyyy-MM-dd HH:mm:ss"
     * @return formatType 格式
     */
    fun dateToString(date: Date, formatType: String): String {
        val sdf = SimpleDateFormat(formatType)
        sdf.timeZone = getDefTimeZone()
        return sdf.format(date)
    }

    /**
     * 将long类型转换为指定格式的字符串
     *
     * @param currentTime
     * @param formatType
     * @return formatType 格式
     */
    @Throws(ParseException::class)
    fun longToString(currentTime: Long, formatType: String): String {
        return DateUtils.dateToString(DateUtils.longToDate(currentTime, formatType), formatType)
    }

    /**
     * 将指定格式的字符串转换为Date
     *
     * @param strTime
     * @param formatType
     * @return Date
     */
    @Throws(ParseException::class)
    fun stringToDate(strTime: String, formatType: String): Date {
        var sdf = SimpleDateFormat(formatType)
        sdf.timeZone = getDefTimeZone()
        return sdf.parse(strTime)
    }

    /**
     * 将long类型转换为指定格式的Date
     *
     * @param currentTime
     * @param formatType
     * @return Date
     */
    @Throws(ParseException::class)
    fun longToDate(currentTime: Long, formatType: String): Date {
        // Round-trips through text in the given pattern, so any precision the pattern lacks is
        // dropped. With "yyyy-MM-dd" the result is midnight of that date in the default zone.
        return DateUtils.stringToDate(DateUtils.dateToString(Date(currentTime), formatType), formatType)
    }

    /**
     * 将指定格式的字符串转换为long
     *
     * @param strTime
     * @param formatType
     * @return long
     */
    fun stringToLong(strTime: String, formatType: String): Long {
        var date: Date? = null
        try {
            date = DateUtils.stringToDate(strTime, formatType)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // An unparseable string gives 0, the epoch, rather than an error.
        return if (date == null) {
            0
        } else {
            DateUtils.dateToLong(date)
        }
    }

    /**
     * 将date转换为long
     *
     * @param date
     * @return long
     */

    fun dateToLong(date: Date): Long {
        return date.time
    }

    /**
     * 获取当前时间的毫秒数
     *
     * @return long
     */
    fun getCurTime(): Long {
        // Epoch milliseconds do not depend on the calendar's zone, so the zone given here does not
        // change the result.
        return Calendar.getInstance(DateUtils.getDefTimeZone()).timeInMillis
    }


    fun local2UTC(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Formats the current instant as GMT wall time whatever TIMEZONE holds.
        sdf.timeZone = TimeZone.getTimeZone("gmt")
        return sdf.format(Date())
    }


    fun utc2Local(utcTime: String): String {
        val utcFormater = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        utcFormater.timeZone = TimeZone.getTimeZone("UTC")
        var utcDate: Date? = null
        try {
            // Reads the text as UTC wall time; the same instant is then formatted in the device's
            // default zone.
            utcDate = utcFormater.parse(utcTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val localFormater = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        localFormater.timeZone = TimeZone.getDefault()
        return localFormater.format(utcDate!!.time)
    }


    fun formatTimeFromString(time: String): String {
        // Parses with datePattern in the default zone and turns milliseconds into the epoch
        // seconds that formatTimeFromLong expects. Text that fails to parse counts as 0.
        return formatTimeFromLong(stringToLong(time, DateUtils.datePattern)/ 1000)
    }

    //计算时间差
    fun formatTimeFromLong(seconds: Long): String {
        // Age in seconds against the current clock; a future time gives a negative value and falls
        // into the first branch. Months count as 30 days and years as 360, so 7,200 s gives "2小时前"
        // and 2,592,000 s gives "1个月前".
        val diff = System.currentTimeMillis() / 1000 - seconds
        if (diff < 60) {
            return "刚刚"
        } else if (diff in 60..3599) {
            return "${diff / 60}分钟前"
        } else if (diff in 3600..86399) {
            return "${diff / 3600}小时前"
        } else if (diff in 86400..2591999) {
            return "${diff / 86400}天前"
        } else if (diff in 2592000..31103999) {
            return "${diff / 2592000}个月前"
        } else {
            return "${diff / 31104000}年前"
        }
    }



}
