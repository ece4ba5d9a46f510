/*
 * Static helpers that parse and format dates with SimpleDateFormat pattern strings and turn the
 * gap between two Calendars into whole minutes or a text duration; dateFormatConvert chains
 * parsing and formatting to move a string between patterns.
 */
package org.garvotra.trains.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static Date getDateFromString(String date, String format) throws ParseException {
        DateFormat formatDate = new SimpleDateFormat(format);
        return formatDate.parse(date);
    }

    public static String getStringFromDate(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static String getDifferenceBetweenDate(Calendar startTime, Calendar endTime) {

        // Millisecond gap divided to whole minutes, truncated toward zero.
        long diff = endTime.getTime().getTime() - startTime.getTime().getTime();
        diff = diff / (60 * 1000);
        // An end time at or before the start, or a gap under one minute, gives an empty string.
        if (diff <= 0) {
            return "";
        } else {
            String res = "";
            int hours = (int) diff / 60;
            if (diff / 60 >= 1) {
                res += Integer.toString((int) diff / 60) + "h";
            }
            int minutes = (int) diff % 60;
            // Minutes are zero-padded only after an hour part, so 125 minutes gives "2h05min" and
            // 45 gives "45min".
            res += minutes < 10 && hours > 0 ? "0" + minutes + "min" : minutes + "min";
            return res;
        }
    }

    /**
     * Truncated whole minutes, negative when endTime precedes startTime.
     */
    public static int getMinBetweenDate(Calendar startTime, Calendar endTime) {

        long diff = endTime.getTime().getTime() - startTime.getTime().getTime();
        diff = diff / (60 * 1000);
        return (int) diff;
    }

    /**
     * A date that fails to parse prints a stack trace and returns the empty string.
     */
    public static String dateFormatConvert(String date, String inputFormat, String outputFormat) {

        String newDateStr = "";
        Calendar cTime = Calendar.getInstance();


        try {
            cTime.setTime(DateUtils.getDateFromString(date, inputFormat));
            SimpleDateFormat format = new SimpleDateFormat(outputFormat);
            newDateStr = format.format(cTime.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDateStr;
    }
}
