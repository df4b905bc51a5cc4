/*
 * Formats, parses and compares dates with SimpleDateFormat and Calendar in the device's default
 * locale and time zone. All text parsing goes through parseDate(String, String), which turns blank
 * or unparsable text into null, and the formatting and isToday helpers branch on that null to pick
 * a fallback. A new SimpleDateFormat is built on every call instead of being kept in a field. The
 * picker helpers derive a default, an earliest and a latest selectable time from the current
 * clock.
 */
package com.elbevik.app.library.support.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类：格式化、解析、比较和日期推算。
 * 服务端日期文本统一为 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtil {

    /** 服务端日期文本的默认格式 */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** {@link #formatDate(String)} 的显示格式（去掉秒） */
    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * This is a fixed 24-hour day, so daysBetween counts elapsed hours, not calendar days, even
     * across a clock change.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtil() {
    }

    /**
     * 按 pattern 格式化日期，例如 "MM月dd日 HH:mm"；date 为 null 时返回 ""。
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 文本转成不带秒的 "yyyy-MM-dd HH:mm"；无法解析时原样返回，null 返回 ""。
     */
    public static String formatDate(String dateStr) {
        // Seconds are required here, so text such as "2020-01-02 10:30" fails to parse and is
        // returned unchanged.
        Date date = parseDate(dateStr);
        if (date == null) {
            return dateStr == null ? "" : dateStr;
        }
        return formatDate(date, DISPLAY_PATTERN);
    }

    /**
     * 当前时间按 pattern 格式化，例如 getCurrentDate("yyyy-MM-dd")。
     */
    public static String getCurrentDate(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * 当前时间戳（毫秒）。
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 当前 Unix 时间（秒）。
     */
    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前年份，例如 2024。
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12（不是 Calendar.MONTH 的 0-11）。
     */
    public static int currentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 当前是本月的第几天，1-31。
     */
    public static int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 按 pattern 解析日期文本；文本可以比 pattern 长，多余部分忽略（例如用 "yyyy-MM-dd HH:mm"
     * 解析 "2020-01-02 10:30:15" 得到 10:30）。为空或无法解析时返回 null。
     */
    public static Date parseDate(String dateStr, String pattern) {
        if (dateStr == null || dateStr.trim().length() == 0) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; for example, month 13 of 2020 parses as January 2021.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按默认格式 "yyyy-MM-dd HH:mm:ss" 解析；为空或无法解析时返回 null。
     */
    public static Date parseDate(String dateStr) {
        return parseDate(dateStr, DEFAULT_PATTERN);
    }

    /**
     * "yyyy-MM-dd..." 文本是否是今天；为空或无法解析时返回 false。
     */
    public static boolean isToday(String dateStr) {
        // Only the leading date part is read, so "2024-05-01" and "2024-05-01 23:59:59" give the
        // same day.
        Date date = parseDate(dateStr, "yyyy-MM-dd");
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Comparing year and day-of-year, rather than milliseconds, makes any time within the
        // current local calendar day count as today.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 从 start 到 end 经过的整天数（按 24 小时截断，end 早于 start 时为负）；null 表示当前时间。
     * 例如昨天 23:00 到今天 10:00 为 0。
     */
    public static int daysBetween(Date start, Date end) {
        long startMillis = start == null ? System.currentTimeMillis() : start.getTime();
        long endMillis = end == null ? System.currentTimeMillis() : end.getTime();
        // Integer division truncates toward zero. For example, 01-01 23:00 to 01-03 10:00 is 35
        // hours, which gives 1, and the reverse order gives -1.
        return (int) ((endMillis - startMillis) / DAY_MILLIS);
    }

    /**
     * 比较两个时间：first 晚于 second 返回正数，相同返回 0，早于返回负数。
     */
    public static int compare(Date first, Date second) {
        // Unlike daysBetween, null is not read as the current time here.
        return first.compareTo(second);
    }

    /**
     * second 减 first 的毫秒数，second 较早时为负。
     */
    public static long diffMillis(Date first, Date second) {
        return second.getTime() - first.getTime();
    }

    /**
     * 在 date 上加 days 天（可为负），时分秒不变；date 不会被修改。
     */
    public static Date offsetDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into the month and year, so January 31 plus 1 day gives February 1.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 毫秒时长转成 "mm:ss"，满一小时时为 "H:mm:ss"；负数按 0 处理。例如 65000 得到 "01:05"。
     */
    public static String formatDuration(long millis) {
        // Any leftover milliseconds are dropped. For example, 3,725,400 ms becomes 3725 s, which
        // is 1 h, 2 min and 5 s, and is shown as "1:02:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 时间选择器默认选中的时间：当前时间。
     */
    public static Date getDefaultDate() {
        return new Date();
    }

    /**
     * 时间选择器可选的最早时间：今天 00:00:00。
     */
    public static Date getMinDate() {
        Calendar calendar = Calendar.getInstance();
        // Only the time of day is cleared, so the date remains today's date in the default time
        // zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 时间选择器可选的最晚时间：明年 12 月 31 日 23:59:59。
     */
    public static Date getMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31, 23, 59, 59);
        // The six-field set leaves the milliseconds from the current time, so they are zeroed
        // separately here.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
