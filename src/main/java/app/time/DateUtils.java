/*
 * Converts between epoch milliseconds and text with SimpleDateFormat, using the default locale and
 * time zone.
 */
package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Milliseconds of the time the text gives in the pattern, e.g. "20240102030405" with
     * "yyyyMMddHHmmss". Text that does not fit the pattern gives 0.
     */
    public static long parse(String text, String pattern) {
        try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe; parse
            // needs only a matching start, so extra text at the end is accepted.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String format(long timeMillis, String pattern) {
        // Formats in the device's default time zone, so the same millis can read differently on
        // another device.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
