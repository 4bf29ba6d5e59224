/*
 * Converts timestamps between text formats with SimpleDateFormat, using the device's default time
 * zone and locale.
 */
package com.evrevex.lichdialect.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static long getTime(){
        return new Date().getTime();
    }

    public static String getTime(String time) {
        // Parses the text as epoch milliseconds and formats it as year-month-day hour:minute;
        // non-numeric text throws NumberFormatException.
        long lTime = Long.parseLong(time);
        Date date = new Date(lTime);
        String sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        return sDate;
    }

    public static String getMonthDayTime(String date) {
        try {
            // Keeps only the month and day of a yyyy-MM-dd HH:mm:ss string; unparseable input
            // gives an empty string.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            String sDate = new SimpleDateFormat("MM-dd").format(parsed);
            return sDate;
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getYearMonthDayHourTime(String date) {
        try {
            // The input uses dashes throughout, including between hour, minute and second, and the
            // output drops the seconds.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(date);
            String sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(parsed);
            return sDate;
        } catch (ParseException e) {
            return "";
        }
    }
}
