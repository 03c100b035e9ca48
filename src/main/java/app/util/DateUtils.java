/*
 * Date helpers. getFormatter hands back one shared SimpleDateFormat that is retargeted to the
 * requested pattern on each call, while createFormatter builds a fresh locale-specific instance.
 * The two predicates compare a Calendar with the current moment, one by calendar day and one to
 * the millisecond.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    private static final String DEFAULT_DATE_TIME_FORMAT = "dd MM yyyy HH:mm:ss";

    public static SimpleDateFormat cachedFormatter;

    static {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Des"};
    }

    /**
     * Because the same instance is reused, a formatter returned earlier changes pattern when this
     * is called again. SimpleDateFormat is not thread-safe, so callers should use the result at
     * once and on one thread.
     */
    public static SimpleDateFormat getFormatter(String format) {
        // A null pattern selects the default: day, month and year, then 24-hour time.
        if (format == null) {
            format = DEFAULT_DATE_TIME_FORMAT;
        }

        if (cachedFormatter == null) {
            cachedFormatter = new SimpleDateFormat(format);
        } else {
            cachedFormatter.applyPattern(format);
        }

        return cachedFormatter;
    }

    public static SimpleDateFormat createFormatter(String format, Locale locale) {
        return new SimpleDateFormat(format, locale);
    }

    public static boolean isNotEarlierThanToday(Calendar date) {
        Calendar currentDate = Calendar.getInstance();

        // Packs each date into year*10000 + month*100 + day so a single integer comparison orders
        // them. For year Y, MONTH 2 (zero-based, so March) and day 5, the value is Y*10000 + 205.
        // Months at most 11 and days at most 31 both stay under 100, so calendar order is kept.
        if ((date.get(Calendar.YEAR) * 10000 + date.get(Calendar.MONTH) * 100 + date.get(Calendar.DATE))
                < (currentDate.get(Calendar.YEAR) * 10000 + currentDate.get(Calendar.MONTH) * 100 + currentDate
                    .get(Calendar.DATE))) {
            return false;
        }

        return true;
    }

    public static boolean isNotInFuture(Calendar calendar) {
        final Calendar current = Calendar.getInstance();
        // True when calendar is the current instant or earlier, down to the millisecond.
        return !current.before(calendar);
    }
}
