package com.pelvalio.classified.json;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text rules the pages share: money and number formats, masked phone numbers, the HTML form in
 * which multi-line content is sent to the server (shown again with Html.fromHtml or decode),
 * joins and splits, string-list edits, and input watchers for money and phone fields.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    // ---- money and numbers ----

    /** Two decimals, half up: 12.5 gives "12.50". Blank or unparsable text gives "0.00". */
    public static String formatMoney(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(String value) {
        return formatMoney(parseMoney(value));
    }

    public static String formatPrice(double value) {
        return formatMoney(value);
    }

    public static String formatPrice(String value) {
        return formatMoney(value);
    }

    public static String formatAmount(Double value) {
        return formatMoney(value == null ? 0 : value);
    }

    public static String formatAmount(String value) {
        return formatMoney(value);
    }

    public static String formatDecimal(double value) {
        return formatMoney(value);
    }

    public static String formatDecimal(String value) {
        return formatMoney(value);
    }

    public static String formatNumber(double value) {
        return formatMoney(value);
    }

    public static String formatDouble(double value) {
        return formatMoney(value);
    }

    public static String toAmountString(double value) {
        return formatMoney(value);
    }

    public static String roundAmount(String value) {
        return formatMoney(value);
    }

    /** Drops trailing zeros after the point: "1.50" gives "1.5", "2.00" gives "2". */
    public static String trimZero(String value) {
        if (value == null || !value.contains(".")) return value;
        return value.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** Two decimals at most, trailing zeros dropped: 1.456 gives "1.46", 3.0 gives "3". */
    public static String round(double value) {
        return trimZero(formatMoney(value));
    }

    /** A yuan amount typed by the user, as a number; blank or unparsable text gives 0. */
    public static double parseMoney(String value) {
        try {
            return value == null || value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A yuan amount in fen (cents): "12.34" gives 1234. */
    public static long toFen(String yuan) {
        return BigDecimal.valueOf(parseMoney(yuan)).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** Counts of ten thousand and more in 万: "12345" gives "1.2万"; other text is kept. */
    public static String formatCount(String count) {
        try {
            long n = Long.parseLong(count.trim());
            return n < 10000 ? String.valueOf(n) : String.format(Locale.US, "%.1f万", n / 10000.0);
        } catch (RuntimeException e) {
            return orEmpty(count);
        }
    }

    /** A timestamp (seconds or ms) as yyyy-MM-dd; a date-time text keeps its date part. */
    public static String formatDate(String date) {
        if (date == null) return "";
        if (date.matches("\\d{9,}")) return TimeUtils.format(Long.parseLong(date), "yyyy-MM-dd");
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    // ---- plain text ----

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String format(String text) {
        return orEmpty(text);
    }

    public static String formatText(String text) {
        return orEmpty(text);
    }

    public static String toDisplayText(String text) {
        return orEmpty(text);
    }

    public static String formatContact(String text) {
        return orEmpty(text).trim();
    }

    /** Takes out every blank, e.g. the spaces of a phone number typed as "138 0000 0000". */
    public static String removeSpaces(String text) {
        return orEmpty(text).replaceAll("\\s", "");
    }

    public static String filterText(String text) {
        return orEmpty(text).trim();
    }

    public static boolean containsChinese(String text) {
        return text != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    /** True when the text holds anything but Chinese characters, letters and digits. */
    public static boolean hasIllegalChars(String text) {
        return text != null && !text.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]*");
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** The file suffix of a path or URL without the dot ("a/b.JPG?x=1" gives "jpg"), else "". */
    public static String getSuffix(String path) {
        if (path == null) return "";
        String name = path.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    // ---- phone numbers ----

    /** An 11-digit mobile with its middle four digits hidden: "13812345678" gives "138****5678". */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) return orEmpty(phone);
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String formatMobile(String phone) {
        return maskPhone(phone);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static String hidePhone(String phone) {
        return maskPhone(phone);
    }

    /**
     * Shows certifiedView while the field holds the user's verified mobile, and hides it once the
     * number is changed.
     */
    public static void watchPhone(EditText phoneEdit, String verifiedMobile, TextView certifiedView) {
        Runnable update = () -> certifiedView.setVisibility(verifiedMobile != null && !verifiedMobile.isEmpty()
                && verifiedMobile.equals(removeSpaces(phoneEdit.getText().toString())) ? View.VISIBLE : View.GONE);
        update.run();
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                update.run();
            }
        });
    }

    public static void watchPhoneCertification(EditText phoneEdit, String verifiedMobile, TextView certifiedView) {
        watchPhone(phoneEdit, verifiedMobile, certifiedView);
    }

    public static void bindPhoneStatus(EditText phoneEdit, String verifiedMobile, TextView certifiedView) {
        watchPhone(phoneEdit, verifiedMobile, certifiedView);
    }

    // ---- money input fields ----

    /**
     * Keeps a money field to two decimals: a third decimal is cut off and a leading point becomes
     * "0.".
     */
    public static void limitDecimal(EditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int dot = text.indexOf('.');
                if (dot == 0) {
                    s.insert(0, "0");
                } else if (dot > 0 && text.length() - dot - 1 > 2) {
                    s.delete(dot + 3, text.length());
                }
            }
        });
    }

    public static void formatAmountInput(EditText edit) {
        limitDecimal(edit);
    }

    public static void formatPrice(EditText edit) {
        limitDecimal(edit);
    }

    public static void formatPriceInput(EditText edit) {
        limitDecimal(edit);
    }

    public static void filterMoneyInput(EditText edit) {
        limitDecimal(edit);
    }

    // ---- content sent as HTML ----

    /**
     * Multi-line user text in the form the server stores and Html.fromHtml shows: &amp;, &lt;,
     * &gt; and &quot; escaped, line breaks as &lt;br&gt;.
     */
    public static String encode(String text) {
        return orEmpty(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static String encodeContent(String text) {
        return encode(text);
    }

    public static String escape(String text) {
        return encode(text);
    }

    public static String convert(String text) {
        return encode(text);
    }

    public static String filterContent(String text) {
        return encode(text);
    }

    public static String formatForUpload(String text) {
        return encode(text);
    }

    /** The inverse of encode, for editing or plain display; plain text passes unchanged. */
    public static String decode(String html) {
        return orEmpty(html).replaceAll("(?i)<br\\s*/?>", "\n").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public static String decodeContent(String html) {
        return decode(html);
    }

    public static String unescape(String html) {
        return decode(html);
    }

    public static String formatForDisplay(String html) {
        return decode(html);
    }

    public static String formatContent(String html) {
        return decode(html);
    }

    // ---- joins, splits and parts ----

    /** The items in order with separator between them; a null list gives "". */
    public static String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) sb.append(separator);
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /** Splits text at separator, leaving out items equal to skip: ("a,,b", ",", "") gives [a, b]. */
    public static List<String> splitToList(String text, String separator, String skip) {
        List<String> list = new ArrayList<>();
        if (text == null) return list;
        for (String part : text.split(Pattern.quote(separator))) {
            if (!part.equals(skip)) list.add(part);
        }
        return list;
    }

    public static List<String> split(String text, String separator, String skip) {
        return splitToList(text, separator, skip);
    }

    public static String replace(String text, String target, String replacement) {
        return orEmpty(text).replace(target, replacement);
    }

    /** The part before the first separator, or the whole text when there is none. */
    public static String substringBefore(String text, String separator) {
        int i = orEmpty(text).indexOf(separator);
        return i < 0 ? orEmpty(text) : text.substring(0, i);
    }

    /** The part after the first separator, or "" when there is none. */
    public static String substringAfter(String text, String separator) {
        int i = orEmpty(text).indexOf(separator);
        return i < 0 ? "" : text.substring(i + separator.length());
    }

    /** The last part after separator: ("2020-05", "-") gives "05". */
    public static String segment(String text, String separator) {
        int i = orEmpty(text).lastIndexOf(separator);
        return i < 0 ? orEmpty(text) : text.substring(i + separator.length());
    }

    // ---- string lists ----

    /** Keeps the first of each repeated value, in order, in the list itself. */
    public static void removeDuplicates(List<String> list) {
        List<String> unique = new ArrayList<>(new LinkedHashSet<>(list));
        list.clear();
        list.addAll(unique);
    }

    /** Takes every copy of value out of the list. */
    public static void removeValue(List<String> list, String value) {
        list.removeIf(item -> item.equals(value));
    }

    public static void removeItem(List<String> list, String value) {
        removeValue(list, value);
    }

    public static void remove(List<String> list, String value) {
        removeValue(list, value);
    }
}
