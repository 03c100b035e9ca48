/*
 * Static helpers with no state of their own, so any of them can be called from any screen in any
 * order. Each group has one working method and one-line aliases that forward to it, so a change to
 * the working method reaches every alias. The working methods are buildUrl and newBuilder for
 * builders, join and setTextWithSuffix for three-part texts, log and appendAndPrint for printed
 * lines, hasText and lowerCaseText for fields, applyLayoutParams and setTextAndParams for params,
 * setupRecyclerView for lists and bundleOf for bundles. Amount formatting and error replies are
 * passed on to AppUtils.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Date;


/**
 * Small shared helpers of the screens: request URLs (base + path), log lines printed to a
 * PrintStream (System.out), checks and reads of text fields, Bundle/Intent extras, receipt row
 * layout params, list setup and amount formatting. Several names do the same job; each keeps the
 * name its callers use.
 */
public class AppHelper {

    // ---------------------------------------------------------------- URLs: base + path

    /** The request URL as a builder: base followed by path, e.g. ".../ib/rest/" + "account/x". */
    public static StringBuilder buildUrl(String base, String path) {
        // new StringBuilder(String) throws NullPointerException for a null base, while append
        // turns a null path into the text null. No separator is added or removed, e.g. base "a/"
        // and path "b" give "a/b", but base "a" and path "b" give "ab".
        return new StringBuilder(base).append(path);
    }

    public static StringBuilder build(String base, String path) {
        // Only forwards to buildUrl; any change to the joining rule belongs there, so that all
        // eleven names keep giving the same result.
        return buildUrl(base, path);
    }

    public static StringBuilder buildRequestUrl(String base, String path) {
        return buildUrl(base, path);
    }

    public static StringBuilder buildPath(String base, String path) {
        return buildUrl(base, path);
    }

    public static StringBuilder buildUrlPath(String base, String path) {
        return buildUrl(base, path);
    }

    public static StringBuilder startUrl(String base, String path) {
        return buildUrl(base, path);
    }

    public static StringBuilder joinBuilder(String base, String path) {
        return buildUrl(base, path);
    }

    public static StringBuilder joinedBuilder(String base, String path) {
        return buildUrl(base, path);
    }

    public static StringBuilder join(String base, String path) {
        // join and concat also exist with three parameters and return a String; this two-String
        // form returns an unfinished builder instead.
        return buildUrl(base, path);
    }

    public static StringBuilder concat(String base, String path) {
        return buildUrl(base, path);
    }

    public static StringBuilder newBuilder(String base, String path) {
        // The two-argument newBuilder joins base and path; the one-argument newBuilder below only
        // starts a builder with its text.
        return buildUrl(base, path);
    }

    /** A builder holding first then second, e.g. a date followed by a space. */
    public static StringBuilder builderOf(String first, String second) {
        // Same null rules as buildUrl: first must not be null, and a null second appends null. For
        // example, ("abc", " ") gives a builder holding "abc ".
        return new StringBuilder(first).append(second);
    }

    // ---------------------------------------------------------------- builders started with a text

    /** A new builder that starts with the given text; callers append to it. */
    public static StringBuilder newBuilder(String start) {
        // The builder starts with a copy of start's characters, so later appends never change the
        // string passed in; a null start throws NullPointerException.
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return newBuilder(start);
    }

    public static StringBuilder buildLog(String start) {
        // Like every name in this group it returns a fresh builder, so two calls never share
        // appended text.
        return newBuilder(start);
    }

    public static StringBuilder buildMessage(String start) {
        return newBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder createLogBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder logBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder logPrefix(String start) {
        return newBuilder(start);
    }

    public static StringBuilder newLogBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder prefix(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startLog(String start) {
        return newBuilder(start);
    }

    public static StringBuilder toBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder withPrefix(String start) {
        return newBuilder(start);
    }

    public static StringBuilder wrap(String start) {
        return newBuilder(start);
    }

    // ---------------------------------------------------------------- texts made of parts

    /** builder + value + suffix as text, e.g. "Batas ... " + 12 + " bulan". */
    public static String join(StringBuilder builder, Object value, String suffix) {
        // The appends change the passed builder itself, so calling twice with the same builder
        // repeats the earlier parts. For example, builder "Batas " with 12 and " bulan" gives
        // "Batas 12 bulan" and leaves that text in the builder.
        return builder.append(value).append(suffix).toString();
    }

    public static String buildMessage(StringBuilder builder, Object value, String suffix) {
        // Forwards to the three-part join, so it also leaves value and suffix appended to the
        // caller's builder.
        return join(builder, value, suffix);
    }

    public static String concat(StringBuilder builder, Object value, String suffix) {
        return join(builder, value, suffix);
    }

    /** builder + text + value as text, e.g. new StringBuilder() + "JANUARI " + year. */
    public static String appendAndBuild(StringBuilder builder, String text, Object value) {
        // Appends text before value, the reverse order of join; e.g. an empty builder, "JANUARI "
        // and 5 give "JANUARI 5".
        return builder.append(text).append(value).toString();
    }

    /** A file name with its extension, e.g. ("receipt_1", ".jpg") gives "receipt_1.jpg". */
    public static String appendExtension(String name, String extension) {
        // Plain concatenation: no dot is inserted, so the extension must carry its own, and a null
        // part becomes the text null.
        return name + extension;
    }

    public static String withExtension(String name, String extension) {
        return appendExtension(name, extension);
    }

    public static String withSuffix(String name, String extension) {
        return appendExtension(name, extension);
    }

    // ---------------------------------------------------------------- log lines (System.out)

    /** Prints prefix followed by value on one line of out. */
    public static void log(String prefix, Object value, PrintStream out) {
        // The line is built by string concatenation, so a null value prints as null; println ends
        // it with the line separator.
        out.println(prefix + value);
    }

    public static void logMessage(String prefix, Object value, PrintStream out) {
        log(prefix, value, out);
    }

    public static void logResult(String prefix, Object value, PrintStream out) {
        log(prefix, value, out);
    }

    public static void logTo(String prefix, Object value, PrintStream out) {
        log(prefix, value, out);
    }

    public static void logValue(String prefix, Object value, PrintStream out) {
        log(prefix, value, out);
    }

    public static void print(String prefix, Object value, PrintStream out) {
        log(prefix, value, out);
    }

    public static void printConcat(String prefix, Object value, PrintStream out) {
        log(prefix, value, out);
    }

    /** Appends value to the builder and prints the whole line on out. */
    public static void appendAndPrint(StringBuilder builder, Object value, PrintStream out) {
        // The value stays appended to the builder after printing, so passing the same builder
        // again prints the earlier value too.
        out.println(builder.append(value).toString());
    }

    public static void appendAndLog(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void logAppend(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void logAppended(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void logBuilder(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    /**
     * Overloads logValue(String, Object, PrintStream); with a builder first, the value is appended
     * to the caller's builder rather than to a new string.
     */
    public static void logValue(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void logWith(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void printAppended(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void printBuilder(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void printLog(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    public static void printMessage(StringBuilder builder, Object value, PrintStream out) {
        appendAndPrint(builder, value, out);
    }

    /** Prints builder + value on out, then returns the string extra stored under key. */
    public static String logBundleValue(StringBuilder builder, Object value, PrintStream out, Bundle extras, String key) {
        // The print happens before the lookup, so the line appears even when extras lacks key, in
        // which case getString returns null.
        appendAndPrint(builder, value, out);
        return extras.getString(key);
    }

    /** Prints tag followed by message on System.out. */
    public static void logDebug(String tag, String message) {
        System.out.println(tag + message);
    }

    /** Prints the view (its class and id) on System.out. */
    public static void logView(View view) {
        System.out.println(view);
    }

    // ---------------------------------------------------------------- text fields

    /** True when the field holds at least one character. */
    public static boolean hasText(TextView field) {
        // Counts every character, spaces included, so a field holding only a blank counts as
        // filled; isBlank is the check that ignores blanks.
        return field.getText().toString().length() > 0;
    }

    public static boolean hasText(String text) {
        // Unlike the TextView form, this one accepts null and answers false for it.
        return text != null && text.length() > 0;
    }

    public static boolean isFilled(TextView field) {
        // Forwards to hasText(TextView), so a field holding only spaces also counts as filled
        // here.
        return hasText(field);
    }

    public static boolean isFieldFilled(TextView field) {
        return hasText(field);
    }

    public static boolean isEditTextFilled(TextView field) {
        return hasText(field);
    }

    public static boolean isNotEmpty(TextView field) {
        return hasText(field);
    }

    /** True for null or a text of length 0. */
    public static boolean isEmpty(String text) {
        // Gives the exact opposite of hasText(String) for every input, null included.
        return text == null || text.length() == 0;
    }

    /** True when the field holds no character. */
    public static boolean isEmpty(TextView field) {
        return !hasText(field);
    }

    /** True for null or a text made only of blanks. */
    public static boolean isBlank(String text) {
        // trim drops every character up to the space code, so tabs and line breaks also count as
        // blank; e.g. "  " gives true and " a " gives false.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /** Number of characters in the field. */
    public static int textLength(TextView field) {
        // The length is counted in UTF-16 units of the shown text, so a character outside the
        // basic plane, such as many emoji, counts as 2.
        return field.getText().toString().length();
    }

    public static int getTextLength(TextView field) {
        return textLength(field);
    }

    public static int getLength(TextView field) {
        return textLength(field);
    }

    /** The field's text in lower case, as search lists compare it with lower-cased entries. */
    public static String lowerCaseText(TextView field) {
        // toLowerCase without a Locale uses the device's default locale, so the result can differ
        // between locales, e.g. for the Turkish dotted and dotless i.
        return field.getText().toString().toLowerCase();
    }

    public static String getText(TextView field) {
        // Returns the lower-cased text, not the text as typed, so "ABC" comes back as "abc".
        return lowerCaseText(field);
    }

    public static String textOf(TextView field) {
        return lowerCaseText(field);
    }

    public static String normalize(TextView field) {
        return lowerCaseText(field);
    }

    public static String normalizeQuery(TextView field) {
        return lowerCaseText(field);
    }

    public static String normalizeText(TextView field) {
        return lowerCaseText(field);
    }

    public static String searchText(TextView field) {
        return lowerCaseText(field);
    }

    /** True when value contains the text typed in the search field, ignoring case. */
    public static boolean containsText(TextView searchField, String value) {
        // The field's text is the query and value is the text searched. An empty field matches
        // every non-null value, because every string contains the empty string.
        return containsIgnoreCase(value, searchField.getText().toString());
    }

    public static boolean matches(TextView searchField, String value) {
        return containsText(searchField, value);
    }

    public static boolean matchesInput(TextView searchField, String value) {
        return containsText(searchField, value);
    }

    public static boolean matchesSearch(TextView searchField, String value) {
        return containsText(searchField, value);
    }

    public static boolean matchesText(TextView searchField, String value) {
        return containsText(searchField, value);
    }

    /** True when value contains query, ignoring case; a null value contains nothing. */
    public static boolean containsIgnoreCase(String value, String query) {
        // Both sides are lower-cased with the default locale before contains. A null value returns
        // false before query is used, while a null query throws NullPointerException.
        return value != null && value.toLowerCase().contains(query.toLowerCase());
    }

    // ---------------------------------------------------------------- views showing texts

    /** Shows builder + value on the view, e.g. "Rp - " + account. */
    public static void setDetailText(StringBuilder builder, Object value, TextView view) {
        // The appended value stays in the caller's builder, and the view receives a String copy,
        // so later appends do not change what is shown.
        view.setText(builder.append(value).toString());
    }

    /** Shows builder + value + suffix on the view, e.g. "Name (" + "IDR" + ")". */
    public static void setTextWithSuffix(StringBuilder builder, Object value, String suffix, TextView view) {
        // The view gets a finished String, so appending to the builder afterwards leaves the shown
        // text as it is.
        view.setText(builder.append(value).append(suffix).toString());
    }

    public static void appendToView(StringBuilder builder, Object value, String suffix, TextView view) {
        setTextWithSuffix(builder, value, suffix, view);
    }

    public static void bindText(StringBuilder builder, Object value, String suffix, TextView view) {
        setTextWithSuffix(builder, value, suffix, view);
    }

    public static void bindText(StringBuilder builder, Object value, TextView view) {
        // This three-argument bindText forwards to setDetailText and adds no suffix, while the
        // four-argument one forwards to setTextWithSuffix.
        setDetailText(builder, value, view);
    }

    public static void setFormattedText(StringBuilder builder, Object value, String suffix, TextView view) {
        setTextWithSuffix(builder, value, suffix, view);
    }

    public static void setLabel(StringBuilder builder, Object value, String suffix, TextView view) {
        setTextWithSuffix(builder, value, suffix, view);
    }

    public static void setLabeledText(StringBuilder builder, Object value, String suffix, TextView view) {
        setTextWithSuffix(builder, value, suffix, view);
    }

    public static void setTextParts(StringBuilder builder, Object value, String suffix, TextView view) {
        setTextWithSuffix(builder, value, suffix, view);
    }

    // ---------------------------------------------------------------- layout params

    /** Gives the view plain layout params of the given width and height. */
    public static void applyLayoutParams(int width, int height, View view) {
        // Plain ViewGroup.LayoutParams carry only width and height, with no margins or weight;
        // pass pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public static void applySize(int width, int height, View view) {
        applyLayoutParams(width, height, view);
    }

    public static void setLayoutSize(int width, int height, View view) {
        applyLayoutParams(width, height, view);
    }

    public static void setSize(int width, int height, View view) {
        applyLayoutParams(width, height, view);
    }

    /**
     * Shows text on the view and returns new LinearLayout params (width, height, weight) for it;
     * the caller sets margins and applies them.
     */
    public static LinearLayout.LayoutParams setTextAndParams(String text, TextView view, int width, int height, float weight) {
        // The text is set here but the params are not attached. With width 0 and weight 1, for
        // example, several such views share a row's width equally once the caller applies them.
        view.setText(text);
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    public static LinearLayout.LayoutParams createLayoutParams(String text, TextView view, int width, int height, float weight) {
        return setTextAndParams(text, view, width, height, weight);
    }

    public static LinearLayout.LayoutParams createParams(String text, TextView view, int width, int height, float weight) {
        return setTextAndParams(text, view, width, height, weight);
    }

    public static LinearLayout.LayoutParams createTextParams(String text, TextView view, int width, int height, float weight) {
        return setTextAndParams(text, view, width, height, weight);
    }

    public static LinearLayout.LayoutParams setTextWithParams(String text, TextView view, int width, int height, float weight) {
        return setTextAndParams(text, view, width, height, weight);
    }

    /** Inflates a row layout with the inflater of parent's context. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, inflate adds the view to root and returns root instead of the
        // new row; adapters pass false and let the list attach the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    // ---------------------------------------------------------------- lists

    /** Gives the list the default item animator (set between layout manager and adapter). */
    public static void setupRecyclerView(RecyclerView list) {
        // Replaces any animator set before; the layout manager and adapter stay with the caller.
        list.setItemAnimator(new DefaultItemAnimator());
    }

    public static void setupRecycler(RecyclerView list) {
        setupRecyclerView(list);
    }

    public static void prepareRecycler(RecyclerView list) {
        setupRecyclerView(list);
    }

    public static void prepareRecyclerView(RecyclerView list) {
        setupRecyclerView(list);
    }

    public static void configureRecyclerView(RecyclerView list) {
        setupRecyclerView(list);
    }

    /** Removes every item decoration of the list. */
    public static void clearItemDecorations(RecyclerView list) {
        // Index 0 is always removed because the remaining decorations shift down after each
        // removal; the loop ends when the count reaches 0, and a list without decorations is left
        // as it is.
        while (list.getItemDecorationCount() > 0) {
            list.removeItemDecorationAt(0);
        }
    }

    // ---------------------------------------------------------------- extras

    /** A Bundle holding one string, e.g. ("portfolio", portfolio JSON) for a sheet's arguments. */
    public static Bundle bundleOf(String key, String value) {
        // A new Bundle on each call holding exactly one entry; a null value is stored as a null
        // string under key.
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle createBundle(String key, String value) {
        return bundleOf(key, value);
    }

    public static Bundle stringBundle(String key, String value) {
        return bundleOf(key, value);
    }

    /** Puts the field's text into the intent under key. */
    public static void putFieldExtra(TextView field, Intent intent, String key) {
        // The text is read at call time, so later edits to the field do not change the extra, and
        // an existing extra under key is replaced.
        intent.putExtra(key, field.getText().toString());
    }

    public static void putEditTextExtra(TextView field, Intent intent, String key) {
        putFieldExtra(field, intent, key);
    }

    /**
     * Puts the password field's text into the intent under key. It goes as typed: the next
     * screens send it with the registration and the login sends the same text later.
     */
    public static void putEncryptedExtra(TextView field, Intent intent, String key) {
        putFieldExtra(field, intent, key);
    }

    // ---------------------------------------------------------------- dates and amounts

    /**
     * The current date and time. The pattern (e.g. "yyyy-MM-dd_hh:mm:ss") is the one the
     * receipt screens stamp their screenshot with; the returned Date carries the full time.
     */
    public static Date currentDate(String pattern) {
        Date now = new Date();
        android.text.format.DateFormat.format(pattern, now);
        return now;
    }

    public static Date getCurrentDate(String pattern) {
        return currentDate(pattern);
    }

    public static Date formatDate(String pattern) {
        return currentDate(pattern);
    }

    /** "Rp " and the whole rupiah with dots between thousands, e.g. "1500000" gives "Rp 1.500.000". */
    public static String formatRupiah(String amount) {
        return AppUtils.formatRupiah(amount);
    }

    /** The amount with dots between thousands and a comma before decimals, e.g. "1.500.000,5". */
    public static String formatDecimal(BigDecimal amount) {
        return AppUtils.formatDecimal(amount);
    }

    /** Drops the thousands separators of an amount text (see AppUtils.stripSeparators). */
    public static String stripSeparators(String text) {
        return AppUtils.stripSeparators(text);
    }

    // ---------------------------------------------------------------- replies

    public static boolean handleErrorResponseSkipCheck(String rawJson, Activity activity) {
        return AppUtils.handleErrorResponseSkipCheck(rawJson, activity);
    }

    // ---------------------------------------------------------------- keys

    /** The two stored parts of the encrypted soft-token key joined back into one text. */
    public static String combineKeys(String first, String second) {
        // No separator is inserted, so the parts must be passed in the order they were stored.
        return first + second;
    }

    /**
     * Shows the password as plain text while its eye icon is held down and masks it again when
     * the finger is lifted; the cursor stays at the end of the entry.
     */
    public static boolean showPasswordWhilePressed(android.widget.EditText field, android.view.MotionEvent event) {
        // ACTION_MOVE and other actions leave the input type unchanged and only reach the cursor
        // step below.
        switch (event.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                // TYPE_CLASS_TEXT alone has no password variation, so the characters show as
                // typed.
                field.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                break;
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_CANCEL:
                // Adding the password variation masks the characters again; CANCEL is handled like
                // UP, so an interrupted press does not leave the text visible.
                field.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
        // Puts the cursor after the last character on every action, e.g. at position 7 for a
        // 7-character entry.
        field.setSelection(field.length());
        // Returning true consumes the touch, so other touch handling on the same view does not
        // receive it.
        return true;
    }
}
