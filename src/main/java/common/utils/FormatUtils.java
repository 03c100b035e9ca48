/*
 * Static helpers for blank-text checks and for money text in Indonesian style; formatRupiah parses
 * the text and relies on formatDecimal for grouping and two decimals.
 */
package common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text checks and Indonesian number formatting (dot for thousands, comma for decimals).
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static boolean isBlank(String s) {
        // Whitespace-only counts as blank: "  " is blank, " a " is not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** 1234567.5 -> "1.234.567,50" */
    public static String formatDecimal(BigDecimal value) {
        DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("in", "ID")));
        return format.format(value);
    }

    /** "1234567" -> "Rp 1.234.567,00" */
    public static String formatRupiah(String amount) {
        // amount must be non-null and parse as a decimal after trimming, or this throws; " 12.5"
        // gives "Rp 12,50".
        return "Rp " + formatDecimal(new BigDecimal(amount.trim()));
    }
}
