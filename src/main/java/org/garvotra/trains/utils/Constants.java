/*
 * Pattern strings for SimpleDateFormat date and time formatting, plus fixed web address strings.
 */
package org.garvotra.trains.utils;

public class Constants {
    public static final String DATE_FORMAT = "dd/MM/yyyy";

    public static final String DATE_SHORT_FORMAT = "dd/MM/yy";

    public static final String DATE_SERVICE_FORMAT = "yyyy-MM-dd";

    /**
     * Single-quoted letters are literal text, so 14:05 formats as "14h05min".
     */
    public static final String TIME_FORMAT = "HH'h'mm'min'";

    public static final String TIME_SERVICE_FORMAT = "HH:mm";

    /**
     * Same as TIME_SERVICE_FORMAT with seconds added, e.g. "14:05:30".
     */
    public static final String TIME_SERVICE_FORMAT_2 = "HH:mm:ss";

    public static final String TIME_SHORT_FORMAT = "HH'h'mm";

    public static final String URL_CGU = "http://www.garvotra.org/app/train-retard/cgu.php";

    public static final String URL_FAQ = "http://www.garvotra.org/app/train-retard/faq.php";

    public static final String URL_SHARE = "http://url.garvotra.org/applitrain";

    public static final String URL_PETITION = "http://url.garvotra.org/petition/transports";
}
