/*
 * Classifies a millisecond timestamp or Date against the current device time (today, yesterday,
 * within n days, this month, week or year) and converts dates to and from strings. Short display
 * text uses four shared formatters in the default locale. Full day and month names use new
 * German-locale formatters. The machine format comes from getDateParser, which both now and parse
 * use.
 */
package org.caltavio.android.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * Shared instances, reused by formatDay, formatDate, formatTime and formatYear through format.
     */
    private static final SimpleDateFormat DAY_FORMATTER = new SimpleDateFormat("EE", Locale.getDefault());  // Abreviated day e.g. ("Di.")
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("d MMM", Locale.getDefault());  // "21 Nov."
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm", Locale.getDefault());  // "15:21"
    private static final SimpleDateFormat YEAR_FORMATTER = new SimpleDateFormat("MMM yyyy", Locale.getDefault());  // "Nov. 2017"

    private DateUtils() {
    }

    public static boolean isToday(long date) {
        return android.text.format.DateUtils.isToday(date);
    }

    public static boolean isYesterday(long date) {
        Calendar yesterday = Calendar.getInstance();
        // Moving back one day before reading the year makes the check work across a year boundary:
        // on the first day of a year, yesterday has the previous year and that year's last
        // day-of-year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        Calendar comparableDate = Calendar.getInstance();
        comparableDate.setTimeInMillis(date);

        boolean sameYear = yesterday.get(Calendar.YEAR) == comparableDate.get(Calendar.YEAR);
        boolean sameDay = yesterday.get(Calendar.DAY_OF_YEAR) == comparableDate.get(Calendar.DAY_OF_YEAR);

        return sameYear && sameDay;
    }

    public static boolean isWithinDays(long date, int days) {
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, -days);

        Date daysAgo = calendar.getTime();
        Date itemDate = new Date(date);

        // Both bounds are exclusive and measured from this instant, so with days = 7 a timestamp
        // exactly 7 days old, or any future timestamp, gives false.
        return itemDate.after(daysAgo) && itemDate.before(now);
    }

    public static boolean isWithinCurrentMonth(long date) {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(date);
        return currentMonth == calendar.get(Calendar.MONTH);
    }

    public static boolean isCurrentWeek(Date d1) {
        Calendar calendar = java.util.Calendar.getInstance();
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // getWeekYear is used instead of YEAR so that a week spanning the year change, where late
        // December already counts as week 1, compares equal.
        int currentYear = calendar.getWeekYear();

        Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.setTime(d1);
        int week2 = calendar2.get(Calendar.WEEK_OF_YEAR);
        int year2 = calendar2.getWeekYear();

        return currentWeek == week2 && currentYear == year2;
    }

    public static boolean isCurrentYear(long date) {
        return isCurrentYear(new Date(date));
    }

    public static boolean isCurrentYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.setTime(date);
        int year = calendar2.get(Calendar.YEAR);

        return currentYear == year;
    }

    public static String getDay(long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("EEEE", Locale.GERMAN).format(date);
    }

    public static String getMonth(long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("MMMM", Locale.GERMAN).format(date);
    }

    public static String getMonthAndYear(long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("MMMM yyyy", Locale.GERMAN).format(date);
    }

    public static String now() {
        return getDateParser().format(new Date());
    }

    public static boolean moreThanSecondsAgo(int threshold, long timestamp) {
        // threshold is in seconds and the difference in milliseconds. With threshold 60, a
        // timestamp 90,000 ms old gives 90000 > 60000, true, while exactly 60,000 ms gives false.
        return (new Date().getTime() - timestamp) > (threshold * 1000);
    }

    public static Date parse(String date) {
        // Null or empty input and text that does not match the parser's pattern both return null;
        // parse failures are only logged.
        Date parsedDate = null;
        if (!TextUtils.isEmpty(date) ) {
            try {
                parsedDate = getDateParser().parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return parsedDate;
    }

    public static String formatDay(Date date) {
        return format(date, DAY_FORMATTER);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_FORMATTER);
    }

    public static String formatTime(Date date) {
        return format(date, TIME_FORMATTER);
    }

    public static String formatYear(Date date) {
        return format(date, YEAR_FORMATTER);
    }

    private static String format(Date date, SimpleDateFormat formatter) {
        // A null date gives an empty string rather than an exception.
        if (date == null || formatter == null) return "";
        return formatter.format(date);
    }

    public static DateFormat getDateParser() {
        // A fresh instance on each call. Z expects a numeric offset such as +0100 after
        // three-digit milliseconds, and Locale.US keeps formatting and parsing independent of the
        // device locale.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    }
}
