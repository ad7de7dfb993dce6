/*
 * Converts between epoch milliseconds and date strings in several fixed patterns, compares dates
 * and counts the gaps between them. Every method builds its own SimpleDateFormat in the default
 * time zone and locale, so no formatter is shared between calls or threads. Patterns without a
 * time part parse to local midnight, which makes comparisons and differences work at day level.
 * Parse failures are mostly printed and then fall back to a default: the input string, 0 or false.
 */
package com.alroro.upclspotbilling.mUtil;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {


    /**
     * Formats in the device's default time zone, so the same timestamp can show a different day on
     * devices in different zones.
     */
    public static String convertLongDateToString(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(date);
    }

    public static String convertLongDateToStringDDMMYYYY(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(date);
    }

    public static String convertLongDateToStringYYYYMMDD(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static String convertLongDateToStringddMMYYYY(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(date);
    }

    /**
     * Unlike the date-only converters, this puts the month first and uses a 24-hour clock.
     */
    public static String convertLongDateTimeToString(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        return formatter.format(date);
    }

    /**
     * Calendar.add rolls over month and year boundaries: day 31 of a 31-day month plus 1 gives day
     * 1 of the next month. A negative count moves backwards.
     */
    public static String addDaysToDate(String time, int days) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable input is returned unchanged rather than reformatted.
            return time;
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.DATE, days);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Uses month-first strings, unlike addDaysToDate, and subtracts the count, so a negative count
     * moves forwards.
     */
    public static String removeDaysToDate(String time, int days) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.DATE, -days);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Turns month-first input into day-first output. A string that fails to parse is returned
     * unchanged.
     */
    public static String changeDateFromat(String time) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                d = format.parse(time);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return time;
            }
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Turns ISO-style year-month-day input into day-first output with a four-digit year.
     */
    public static String changeDateFromat1(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Produces the same conversion as changeDateFromat1.
     */
    public static String changeDateFromat2(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        return sdf2.format(calendar.getTime());
    }

    /**
     * The reverse of changeDateFromat: day-first input becomes month-first output.
     */
    public static String changeDateFromat3(String time) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Like changeDateFromat1, but the output year has only two digits.
     */
    public static String changeDateFromat4(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Both patterns use SimpleDateFormat syntax. Because parsing is lenient, out-of-range fields
     * roll over instead of failing.
     */
    public static String changeDateFromat(String fromFormat, String toFormat, String time) {
        SimpleDateFormat format = new SimpleDateFormat(fromFormat);

        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat(toFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Parses with two-digit years, which SimpleDateFormat places within a window around the
     * current year. Returns whole 24-hour periods from string1 to string2, truncated toward zero,
     * so the result is negative when string2 is earlier. Either unparsable string gives 0.
     */
    public static int dateDifferenceInDays(String string1, String string2) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(string1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            d2 = sdf.parse(string2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if ((d1 == null) || (d2 == null))
            return 0;

        long diff = d2.getTime() - d1.getTime();

        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    /**
     * Approximates months as 30-day blocks and never returns zero. For example, 10 days gives 1,
     * 45 days gives 1 and 75 days gives 2; a gap between -29 and 29 days is raised to 1.
     */
    public static int dateDifferenceInMonths(String refReadingDate, String newReadingDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(refReadingDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            d2 = sdf.parse(newReadingDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = d2.getTime() - d1.getTime();
        long days = diff / (24 * 60 * 60 * 1000);

        long months = (days / 30);
        if (months == 0) {
            months = 1;
        }
        Logger.d("----------->" + days + "," + (months / 30));

        return (int) months;
    }

    /**
     * Counts calendar months and ignores the day of month. Day 31 of one month to day 1 of the
     * next gives 1, and two days in the same month give 0. Either unparsable string gives 0.
     */
    public static Integer differenceInMonths(String sDate1, String sDate2) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = dateFormat.parse(sDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = dateFormat.parse(sDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if ((date1 == null) || (date2 == null))
            return 0;

        Calendar d1 = new GregorianCalendar();
        d1.setTime(date1);
        Calendar d2 = new GregorianCalendar();
        d2.setTime(date2);

        return differenceInMonths(d1, d2);
    }

    private static Integer differenceInMonths(Calendar d1, Calendar d2) {

        if ((d1 == null) || (d2 == null)) {
            return 0;
        }

        // year*12 + month gives one month index per calendar month, so subtracting works across
        // year boundaries.
        int dif1 = d1.get(Calendar.YEAR) * 12 + d1.get(Calendar.MONTH);
        int dif2 = d2.get(Calendar.YEAR) * 12 + d2.get(Calendar.MONTH);

        return dif2 - dif1;

    }

    /**
     * Steps the start forward one day at a time until it is no longer before the end. An end on or
     * before the start gives 0. Both dates parse to midnight, so the count equals the whole days
     * between them. A parse failure is caught, and the method returns 0.
     */
    public static long daysBetween(String startDate, String endDate) {

        long daysBetween = 0;
        try {

            SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");

            Date date1 = myFormat.parse(startDate);
            Date date2 = myFormat.parse(endDate);

            Calendar sDate = Calendar.getInstance();
            sDate.setTime(date1);

            Calendar eDate = Calendar.getInstance();
            eDate.setTime(date2);

            while (sDate.before(eDate)) {
                sDate.add(Calendar.DAY_OF_MONTH, 1);
                daysBetween++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("", "" + daysBetween);
        return daysBetween;
    }

    /**
     * An unparsable string gives false, the same result as a weekday.
     */
    public static boolean isDaySaturdayOrSunday(String dateStr) {
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        c.setTime(date);
        int dow = c.get(Calendar.DAY_OF_WEEK);
        if ((dow == Calendar.SATURDAY) || (dow == Calendar.SUNDAY)) {
            return true;
        } else
            return false;
    }

    /**
     * True only when the second date is strictly later than the first. Either string failing to
     * parse gives false.
     */
    public static boolean isAfter(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startD = null;
        Date endD = null;

        try {
            startD = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endD = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (startD != null && endD != null) {
            if (endD.after(startD))
                return true;
        }
        return false;
    }

    /**
     * Like isAfter, but the same day also counts as true.
     */
    public static boolean isAfterEqual(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startD = null;
        Date endD = null;

        try {
            startD = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endD = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (startD != null && endD != null) {
            if (endD.after(startD) || endD.equals(startD))
                return true;
        }

        return false;
    }

    /**
     * True only when the second date is strictly earlier than the first. A parse failure gives
     * false.
     */
    public static boolean isBefore(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startD = null;
        Date endD = null;

        try {
            startD = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endD = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (startD != null && endD != null) {
            if (endD.before(startD))
                return true;
        }
        return false;
    }

    /**
     * Like isBefore, but the same day also counts as true.
     */
    public static boolean isBeforeEqual(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startD = null;
        Date endD = null;

        try {
            startD = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endD = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (startD != null && endD != null) {
            if (endD.before(startD) || endD.equals(startD))
                return true;
        }

        return false;
    }

    /**
     * Returns local midnight of the given day in milliseconds, or 0 when the string does not
     * parse.
     */
    public static long convertDateToTimeStamp(String dateToConvert) {
        long timestamp = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = simpleDateFormat.parse(dateToConvert);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Tries the patterns in order and uses the first that parses strictly. Day-first dashed input
     * therefore wins whenever both readings are valid: "05-06-..." is read as day 5 of month 6,
     * and MM-dd-yyyy only matches when the first field exceeds 12. The result is always day-first
     * with slashes.
     */
    public static String parseDate(String date) {
        String inputPattern;

        if (isValidDate(date, "dd-MM-yyyy"))
            inputPattern = "dd-MM-yyyy";

        else if (isValidDate(date, "MM/dd/yyyy"))
            inputPattern = "MM/dd/yyyy";

        else if (isValidDate(date, "MM-dd-yyyy"))
            inputPattern = "MM-dd-yyyy";

        else if (isValidDate(date, "yyyy-MM-dd"))
            inputPattern = "yyyy-MM-dd";

        else
            // no known pattern matches, so the input is returned unchanged
            return date;

        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        Date d = null;
        try {
            d = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat(outputPattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        return sdf2.format(calendar.getTime());
    }

    /**
     * Only a ParseException counts as invalid, and surrounding whitespace is trimmed first.
     */
    private static boolean isValidDate(String inDate, String format) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // Strict parsing rejects out-of-range fields such as month 13. Without it, lenient
        // rollover would accept almost any pattern and parseDate would pick the wrong one.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(inDate.trim());
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }

    /**
     * True only when both strings parse and name different days. An unparsable end gives false
     * rather than "not equal".
     */
    public static boolean isNotEqual(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startD = null;
        Date endD = null;

        try {
            startD = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endD = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (startD != null && endD != null) {
            if (!endD.equals(startD))
                return true;
        }
        return false;
    }
}
