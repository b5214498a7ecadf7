/*
 * Converts dates to and from ISO-8601-style strings and compares two dates by day and month only.
 */
package br.com.zendemex.core.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateTimeHelper {

    public static String toIsoString(Date date) {
        // The default time zone applies, and Z writes the offset as +hhmm with no colon.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String timestamp = formatter.format(date);
        // Index 22 falls inside the offset after the 19-character date-time, so "…T03:04:05-0300"
        // becomes "…T03:04:05-03:00".
        return timestamp.substring(0, 22) + ":" + timestamp.substring(22);
    }

    public static String toIsoString(Calendar calendar) {
        return toIsoString(calendar.getTime());
    }

    public static String now() {
        return toIsoString(GregorianCalendar.getInstance());
    }

    public static Date toDate(String date) throws ParseException {
        // Cutting to 19 characters drops any offset or fraction, so the text is read as local
        // time; shorter text is passed to parse as it is.
        if (date.length() > 19) {
            date = date.substring(0, 19);
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");

        // Throws ParseException when the text does not match the pattern.
        return df.parse(date);
    }

    public static Calendar toCalendar(String date) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(toDate(date));
        return calendar;
    }

    /**
     * Either date being null gives 0. Otherwise the sign comes from String.compareTo on the "ddMM"
     * texts, and year and time are ignored.
     */
    public static int compareDayMonth(Date first, Date second) {
        if(first == null || second == null) return 0;

        SimpleDateFormat format = new SimpleDateFormat("ddMM");

        String strFirst = format.format(first);
        String strSecond = format.format(second);

        return strFirst.compareTo(strSecond);
    }
}
